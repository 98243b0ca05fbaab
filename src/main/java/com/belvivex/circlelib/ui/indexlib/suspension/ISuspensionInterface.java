/*
 * Lets an item say whether its suspended title shows, and give its tag.
 */
package com.belvivex.circlelib.ui.indexlib.suspension;

/**
 * 该接口用于控制标题是否需要显示
 */
public interface ISuspensionInterface {

    boolean isShowSuspension();

    String getSuspensionTag();

}
