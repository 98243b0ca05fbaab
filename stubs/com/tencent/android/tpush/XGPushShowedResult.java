/* Stand-in for Tencent XG push (com.tencent.android.tpush, not served): replaces the push client.
 * Registers nothing: no message ever arrives. */
package com.tencent.android.tpush;

public class XGPushShowedResult {}
