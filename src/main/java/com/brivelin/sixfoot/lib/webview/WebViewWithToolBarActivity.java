/*
 * Builds launch intents that carry the page URL and title under the fragment's keys, plus optional
 * refresh and close flags, and starts this activity with them. onCreate reads the extras back,
 * sets the title and attaches the web fragment, or finds the restored one. The menu, refresh and
 * back all go through that one fragment reference.
 */
package com.brivelin.sixfoot.lib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.SixfootConstants;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

/**
 * A web page under the lib toolbar: the page (SixfootWebViewFragment) fills sixfootLib_web_container,
 * the toolbar shows the given title until the page sets its own. Back steps back in the page's
 * history first. With the refresh privilege the toolbar offers a reload; with the close sign it
 * offers to close the page at once. The login page finishes with RESULT_OK once the user is in.
 */
public class WebViewWithToolBarActivity extends BaseToolbarActivity {

    /**
     * Intent extra keys; a missing one reads as false in onCreate, so that menu entry is left out.
     */
    public static final String KEY_FOR_REFRESH = "hasRefreshPrivilege";
    public static final String KEY_FOR_CLOSE_SIGN = "hasCloseSign";
    /**
     * Request code the login page is started with, so the starter's onActivityResult can tell its
     * result apart.
     */
    public static final int REQUEST_CODE_LOGIN = 0x1f01;

    /**
     * Item ids of the entries added in onCreateOptionsMenu, matched in onOptionsItemSelected.
     */
    private static final int MENU_REFRESH = 1;
    private static final int MENU_CLOSE = 2;

    private SixfootWebViewFragment webViewFragment;
    private boolean hasRefreshPrivilege;
    private boolean hasCloseSign;

    public static void navigationTo(Context context, String url) {
        // The shortest form: empty title, refresh entry on.
        navigationTo(context, url, "");
    }

    public static void navigationTo(Context context, String url, String title) {
        navigationTo(context, url, title, true);
    }

    public static void navigationTo(Context context, String url, String title, boolean hasRefreshPrivilege) {
        Intent intent = createIntent(context, url, title);
        intent.putExtra(KEY_FOR_REFRESH, hasRefreshPrivilege);
        start(context, intent);
    }

    public static void navigationToWithCloseSign(Activity activity, String url, String title) {
        navigationToWithCloseSign(activity, url, title, true);
    }

    /**
     * Starts from the activity directly and never sets KEY_FOR_REFRESH, so these pages get the
     * close entry but no refresh entry.
     */
    public static void navigationToWithCloseSign(Activity activity, String url, String title, boolean hasCloseSign) {
        Intent intent = createIntent(activity, url, title);
        intent.putExtra(KEY_FOR_CLOSE_SIGN, hasCloseSign);
        activity.startActivity(intent);
    }

    public static void navigationToLogin(Context context) {
        Intent intent = createIntent(context, SixfootConstants.API.LOGIN, "");
        // Only an Activity can receive the login result; any other context just opens the page via
        // start, and no result comes back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_LOGIN);
        } else {
            start(context, intent);
        }
    }

    public static void navigationToLogin(Fragment fragment) {
        // Uses the fragment's own startActivityForResult so the result goes to that fragment.
        fragment.startActivityForResult(createIntent(fragment.getContext(), SixfootConstants.API.LOGIN, ""), REQUEST_CODE_LOGIN);
    }

    private static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewWithToolBarActivity.class);
        intent.putExtra(SixfootWebViewFragment.KEY_FOR_URL, url);
        intent.putExtra(SixfootWebViewFragment.KEY_FOR_TITLE, title);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity, such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.sixfoot_lib_activity_webview;
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        hasRefreshPrivilege = intent.getBooleanExtra(KEY_FOR_REFRESH, false);
        hasCloseSign = intent.getBooleanExtra(KEY_FOR_CLOSE_SIGN, false);
        String title = intent.getStringExtra(SixfootWebViewFragment.KEY_FOR_TITLE);
        // A missing title shows as empty until the page sets its own.
        setTitle(title == null ? "" : title);

        // On a fresh start the fragment is created from the URL extra. After recreation the
        // fragment manager has already restored it, so it is looked up instead, which avoids a
        // second copy and keeps refresh and back working.
        if (savedInstanceState == null) {
            webViewFragment = SixfootWebViewFragment.getInstance(intent.getStringExtra(SixfootWebViewFragment.KEY_FOR_URL));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sixfootLib_web_container, webViewFragment)
                    .commit();
        } else {
            webViewFragment = (SixfootWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.sixfootLib_web_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasRefreshPrivilege) {
            // The refresh entry has a placeholder title and the platform sync icon, always shown
            // on the bar.
            menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, android.R.string.untitled)
                    .setIcon(android.R.drawable.ic_popup_sync)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (hasCloseSign) {
            menu.add(Menu.NONE, MENU_CLOSE, Menu.NONE, R.string.close)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a fragment the refresh item falls through to the default handling.
        if (item.getItemId() == MENU_REFRESH && webViewFragment != null) {
            webViewFragment.refresh();
            return true;
        }
        if (item.getItemId() == MENU_CLOSE) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // onKeyDownBack returning true means the page used the back press for its own history, so
        // the activity stays open.
        if (webViewFragment != null && webViewFragment.onKeyDownBack()) {
            return;
        }
        super.onBackPressed();
    }
}
