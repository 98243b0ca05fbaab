package com.brivelin.sixfoot.databinding;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Every binding class in the build inflates its own layout: a view binding finds each view it
 * binds (bind() throws on a missing one), a data binding gets its layout's tagged root from the
 * binder mapper and every view field it declares. None is skipped: a view class missing from the
 * build fails the layout's binding.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(sdk = 35)
public class BindingInflateTest {
  private static final String PACKAGE = "com/brivelin/sixfoot/databinding/";

  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static Collection<Object[]> bindings() throws Exception {
    TreeSet<String> names = new TreeSet<>();
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      File file = new File(entry);
      if (file.isDirectory()) {
        String[] classes = new File(file, PACKAGE).list();
        if (classes != null) {
          for (String c : classes) {
            addBinding(names, c);
          }
        }
      } else if (entry.endsWith(".jar") && file.isFile()) {
        try (ZipFile jar = new ZipFile(file)) {
          Enumeration<? extends ZipEntry> entries = jar.entries();
          while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            if (name.startsWith(PACKAGE) && name.indexOf('/', PACKAGE.length()) < 0) {
              addBinding(names, name.substring(PACKAGE.length()));
            }
          }
        }
      }
    }
    List<Object[]> out = new ArrayList<>();
    for (String n : names) {
      out.add(new Object[] {n});
    }
    return out;
  }

  private static void addBinding(TreeSet<String> names, String classFile) {
    if (classFile.endsWith("Binding.class") && classFile.indexOf('$') < 0) {
      names.add(classFile.substring(0, classFile.length() - ".class".length()));
    }
  }

  private final String bindingName;

  public BindingInflateTest(String bindingName) {
    this.bindingName = bindingName;
  }

  @Test
  public void inflatesEveryBoundView() throws Throwable {
    Class<?> type = Class.forName("com.brivelin.sixfoot.databinding." + bindingName);
    // Inflated in an activity, so a layout's <fragment> tags are served by its fragment manager.
    ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
    controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
    Context context = controller.create().get();
    LayoutInflater inflater = LayoutInflater.from(context);
    Object binding;
    try {
      try {
        binding = type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
      } catch (NoSuchMethodException mergeLayout) {
        // a <merge> layout needs the parent it is inflated into
        Method inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
        binding = inflate.invoke(null, inflater, new FrameLayout(context));
      }
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
    assertNotNull(bindingName, binding);
    for (Field field : type.getDeclaredFields()) {
      int mod = field.getModifiers();
      if (Modifier.isPublic(mod) && Modifier.isFinal(mod) && !Modifier.isStatic(mod)
          && (View.class.isAssignableFrom(field.getType()) || field.getType().getName().endsWith("Binding"))) {
        assertNotNull(bindingName + "." + field.getName(), field.get(binding));
      }
    }
  }
}
