/* Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, not served): replaces the hot-fix host.
 * SophixApplication hands the process on to the real Application named by @SophixEntry (creates it,
 * attaches it, makes it the process application, forwards onCreate); SophixManager loads no patch. */
package com.taobao.sophix;

import android.app.Application;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the real Application class, on a nested class of the SophixApplication subclass. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<? extends Application> value();
}
