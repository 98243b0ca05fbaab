/*
 * Final subclass of UnPeekLiveData that adds no members or behaviour.
 */
package com.brivelin.sixfootMax.base.viewmodel;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;

public final class EventLiveData<T> extends UnPeekLiveData<T> {}
