/* Stand-in for JPush (cn.jpush, not served): replaces the push client. Registers nothing: there is
 * no registration id and no message ever arrives. */
package cn.jpush.android.api;

public class JPushMessage {}
