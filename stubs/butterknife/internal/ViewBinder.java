/*
 * Stand-in for butterknife.internal.ViewBinder (ButterKnife 8.0/8.1): what an 8.0
 * Host$$ViewBinder implements; ButterKnife.bind runs it and hands back its Unbinder.
 */
package butterknife.internal;

import butterknife.Unbinder;

public interface ViewBinder<T> {
    Unbinder bind(Finder finder, T target, Object source);
}
