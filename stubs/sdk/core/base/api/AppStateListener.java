/* Stand-in for the ad SDK core module sdk.core.base.api (not served): the interface its callers implement. */
package sdk.core.base.api;

/** Told when the app comes to the foreground or goes to the background. */
public interface AppStateListener {
    void onForeground();

    void onBackground();
}
