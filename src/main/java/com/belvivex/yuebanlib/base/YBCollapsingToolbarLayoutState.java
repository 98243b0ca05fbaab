package com.belvivex.yuebanlib.base;

/**
 * Names are used as declared; renaming INTERNEDIATE would change its name() string.
 */
public enum  YBCollapsingToolbarLayoutState {
    EXPANDED,//展开状态
    COLLAPSED,   //折叠状态
    INTERNEDIATE   //中间状态
}
