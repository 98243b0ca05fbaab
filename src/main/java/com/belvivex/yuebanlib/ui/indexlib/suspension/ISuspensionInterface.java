/*
 * Contract for an item that supplies a tag string and a show flag.
 */
package com.belvivex.yuebanlib.ui.indexlib.suspension;

public interface ISuspensionInterface {
    String getSuspensionTag();
    boolean isShowSuspension();
}
