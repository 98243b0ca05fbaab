/*
 * Maps the lib module's layout ids to their binding classes. getDataBinder first turns a layout id
 * into a local index through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against
 * the layout's key before building the binding. getLayoutId maps tags back to layout ids, and
 * collectDependencies chains in the base-adapters mapper.
 */
package com.brivelin.sixfoot.lib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarBindingImpl;
import com.brivelin.sixfoot.lib.databinding.SixfootLibViewToolbarDarkBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lib module's binder mapper: its two data-bound layouts, the light and the dark toolbar. The
 * app module's mapper names it as a dependency.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_SIXFOOTLIBVIEWTOOLBAR = 1;

  public static final int LAYOUT_SIXFOOTLIBVIEWTOOLBARDARK = 2;

  /**
   * SparseIntArray.get returns 0 for an absent key, so local indexes start at 1 and 0 means "not a
   * layout of this module".
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivelin.sixfoot.lib.R.layout.sixfoot_lib_view_toolbar, LAYOUT_SIXFOOTLIBVIEWTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivelin.sixfoot.lib.R.layout.sixfoot_lib_view_toolbar_dark, LAYOUT_SIXFOOTLIBVIEWTOOLBARDARK);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the dark toolbar's resource id gives 2. An id from another module gives 0, the
    // check fails, and null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A missing tag throws RuntimeException, and a tag other than the layout's key throws
      // IllegalArgumentException, so no binding is built over the wrong views.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_SIXFOOTLIBVIEWTOOLBAR: {
          if ("layout/sixfoot_lib_view_toolbar_0".equals(tag)) {
            return new SixfootLibViewToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sixfoot_lib_view_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_SIXFOOTLIBVIEWTOOLBARDARK: {
          if ("layout/sixfoot_lib_view_toolbar_dark_0".equals(tag)) {
            return new SixfootLibViewToolbarDarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sixfoot_lib_view_toolbar_dark is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null at once. For this module's layouts the switch has no cases,
    // so this form returns null after the tag check.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same "no layout" value as in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Index 0 maps to "_all". convertBrIdToString returns null for any other id.
      sKeys.put(0, "_all");
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/sixfoot_lib_view_toolbar_0", com.brivelin.sixfoot.lib.R.layout.sixfoot_lib_view_toolbar);
      sKeys.put("layout/sixfoot_lib_view_toolbar_dark_0", com.brivelin.sixfoot.lib.R.layout.sixfoot_lib_view_toolbar_dark);
    }
  }
}
