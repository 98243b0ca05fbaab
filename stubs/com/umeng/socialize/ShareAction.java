/* Stand-in for Umeng share (com.umeng.socialize, both SDK generations; not served): replaces the
 * share/login SDK. No platform app is installed here: a share or login to a platform answers
 * "not installed" through the callback (asynchronously, on the main looper); the system share
 * sheet (SHARE_MEDIA.MORE) is handed on to the app's own UMMoreHandler. */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfigInternal;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * One share: content, target platform (or a board listing several), callback. The board is a
 * plain list dialog of the platforms given.
 */
public class ShareAction {
    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.MORE};
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
        if (DeviceConfigInternal.context == null && activity != null) DeviceConfigInternal.context = activity.getApplicationContext();
    }

    public ShareAction withText(String text) { content.mText = text; return this; }

    public ShareAction withSubject(String subject) { content.subject = subject; return this; }

    public ShareAction withTitle(String title) { content.mTitle = title; return this; }

    public ShareAction withTargetUrl(String url) { content.mTargetUrl = url; return this; }

    public ShareAction withMedia(UMImage image) { content.mMedia = image; return this; }

    public ShareAction withMedia(UMWeb web) { content.mMedia = web; return this; }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) { displayList = platforms; return this; }

    public ShareAction setCallback(UMShareListener callback) { this.callback = callback; return this; }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) { boardListener = listener; return this; }

    /** Where the board shows; the list dialog always shows centred. */
    public ShareAction withShareBoardDirection(View anchor, int gravity) { return this; }

    /** Shares to the platform set. */
    public void share() {
        SHARE_MEDIA target = platform;
        UMShareListener listener = callback;
        if (target == null) return;
        if (listener != null) listener.onStart(target);
        if (target == SHARE_MEDIA.MORE) {
            UMSSOHandler handler = moreHandler();
            if (handler != null) {
                handler.a(activity, PlatformConfig.getPlatform(SHARE_MEDIA.MORE));
                handler.a(content, listener != null ? listener : SILENT);
                handler.l();
                return;
            }
        }
        if (listener != null) ShareCallbacks.post(() -> listener.onError(target, ShareCallbacks.notInstalled(target)));
    }

    public void open() { open(null); }

    /** Shows the board; picking an entry shares to it (or tells the board listener). */
    public void open(ShareBoardConfig config) {
        SHARE_MEDIA[] platforms = displayList;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) names[i] = platforms[i].name();
        board = new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    SHARE_MEDIA picked = platforms[which];
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(picked), picked);
                    } else {
                        setPlatform(picked).share();
                    }
                })
                .create();
        if (config != null && config.getOnDismissListener() != null) {
            board.setOnDismissListener(d -> config.getOnDismissListener().onDismiss());
        }
        board.show();
    }

    public void close() {
        if (board != null && board.isShowing()) board.dismiss();
        board = null;
    }

    /** The app's handler of the system share sheet, found by name as the SDK finds handlers. */
    private static UMSSOHandler moreHandler() {
        try {
            return (UMSSOHandler) Class.forName("com.umeng.socialize.handler.UMMoreHandler").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    private static final UMShareListener SILENT = new UMShareListener() {
        @Override public void onResult(SHARE_MEDIA platform) {}

        @Override public void onError(SHARE_MEDIA platform, Throwable t) {}

        @Override public void onCancel(SHARE_MEDIA platform) {}
    };
}
