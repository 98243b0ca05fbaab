/*
 * Base DialogFragment for modal dialogs. Subclasses supply a layout and initialisation, and may
 * override hooks that the base reads at fixed points. onCreate sets the style and reads arguments;
 * onCreateDialog builds a SafetyDialog; onCreateView inflates, binds and calls handleInitialize;
 * onStart applies window parameters and then calls preparedInitialize. onShow removes any earlier
 * instance and adds this one with commits that tolerate state loss. Dismissing the SafetyDialog
 * calls back into onDismiss(), and the fragment's onDismiss(DialogInterface) hides the keyboard
 * and notifies the optional listener.
 */
package com.brivelin.sixfootMax.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ArrayRes;
import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfootMax.base.common.ButterKnifeHelper;
import com.brivelin.sixfootMax.utils.KeyboardHelper;
import com.brivelin.sixfootMax.utils.ResHelper;

import java.lang.ref.WeakReference;

/**
 * 基础modal实现
 *
 */
@NBSInstrumented
public abstract class BaseMaxDialog extends DialogFragment {
    protected static final String TAG_BOTTOM_MODAL = "bottom_modal";
    protected static final String TAG_ALERT_MODAL = "alert_modal";
    static final String TAG_FULL_MODAL = "full_modal";

    /**
     * These widths are computed once, when the class loads, from the application screen width. For
     * example, 1080 px gives 810 here.
     */
    protected static final int ALERT_STYLE_MAX_WIDTH = (int) (ResHelper.getScreenWidth(SixfootLibApplication.getInstance()) * 0.75);

    /**
     * With a 1080 px screen this gives 918.
     */
    protected static final int ALERT_MIDDLE_STYLE_MAX_WIDTH = (int) (ResHelper.getScreenWidth(SixfootLibApplication.getInstance()) * 0.85);

    /**
     * With a 1080 px screen this gives 1026; the cast truncates the product.
     */
    protected static final int ALERT_LARGE_STYLE_MAX_WIDTH = (int)(ResHelper.getScreenWidth(SixfootLibApplication.getInstance()) * 0.95);

    /**
     * Resolved once to pixels from a dimension resource at class load, so it does not change
     * later.
     */
    protected static final int ALERT_SYSTEM_STYLE_WIDTH = ResHelper.getDimensionPixelSize(SixfootLibApplication.getInstance(), R.dimen.dp_270);

    protected static final int ALERT_NORMAL_STYLE_WIDTH = ResHelper.getDimensionPixelSize(SixfootLibApplication.getInstance(), R.dimen.dp_345);


    /**
     * Set to the inflated layout root in onCreateView.
     */
    protected View mView;
    /**
     * Optional; cleared in onDestroy.
     */
    private OnModalDismissListener mOnModalDismissListener;
    /**
     * dismiss时是否关闭软键盘
     */
    protected boolean closeKeyboardWhenDismiss = true;

    /**
     * dismiss时延迟关闭软键盘
     */
    public final void closeKeyboard() {
        // The activity may be null once the fragment is detached. Any exception is only printed so
        // that dismissal continues.
        if (closeKeyboardWhenDismiss) {
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null) {
                        // The keyboard is hidden 150 ms later rather than at once.
                        KeyboardHelper.hideSoftInputDelayed(window.getDecorView(), 150);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The keyboard hide is scheduled before the superclass runs, and the listener is notified
        // only after the superclass has run.
        closeKeyboard();
        super.onDismiss(dialogInterface);
        if (mOnModalDismissListener != null) {
            mOnModalDismissListener.onDismissed();
        }
    }

    /**
     * modal类型，如果要在dismiss的时候特殊处理，就重写此方法
     */
    public void onDismiss() {
        // SafetyDialog.dismiss calls this, so dismissing the dialog itself also removes the
        // fragment. Overrides that skip this call leave the fragment attached.
        dismissAllowingStateLoss();
    }

    /**
     * Receives getArguments() from onCreate, which may be null.
     */
    @CallSuper
    public void argumentInitialize(Bundle arguments) {

    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            // Exceptions from the superclass are printed and swallowed, so callers never see them.
            super.dismissAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 窗口相关设置
     */
    public final void applyWindowParams(Window window) {
        if (null == window) {
            return;
        }

        // Width and height are written into the attributes object and take effect only when
        // setAttributes runs at the end.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = setWindowWidth();
        params.height = setWindowHeight();

        int gravity = setWindowGravity();
        window.setGravity(gravity);

        int animationRes = setWindowAnimation();
        // A value of 0 means no animation is set here, so the theme's animation stays.
        if (animationRes != 0) {
            window.setWindowAnimations(animationRes);
        }

        window.setAttributes(params);
    }

    /**
     * 弹框背景变暗程度
     */
    public float setDimAmount() {
        // Read once in onCreateDialog; 0.4 dims the background to 40%.
        return 0.4f;
    }

    public String[] getArr(@ArrayRes int res) {
        return ResHelper.getStringArray(SixfootLibApplication.getInstance(), res);
    }
    @ColorInt
    public int getCr(@ColorRes int res) {
        return ResHelper.getColor(SixfootLibApplication.getInstance(), res);
    }
    public final Drawable getDraw(@DrawableRes int res) {
        return ResHelper.getDrawable(SixfootLibApplication.getInstance(), res);
    }

    /**
     * Uses the fragment's own resources, so the fragment must be attached. getStr below uses the
     * application context and also works when detached.
     */
    public String getResString(@StringRes int res) {
        return getString(res);
    }

    public String getStr(@StringRes int res) {
        return ResHelper.getStringRes(SixfootLibApplication.getInstance(), res);
    }

    /**
     * Called from onCreateView after views are bound, so bound fields are ready to use here.
     */
    public abstract void handleInitialize(Bundle saveInstance);

    @LayoutRes
    public abstract int layoutInitialize();

    /**
     * 主题的重写在这里设置,详情查看style文件中modal相关配置
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setStyle and argumentInitialize; subclasses may override setCancelable to
        // change this.
        setCancelable(false);
        // The theme must be chosen here, before onCreateDialog reads it through getTheme().
        setStyle(STYLE_NO_TITLE, setTheme());
        argumentInitialize(getArguments());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // SafetyDialog keeps only a weak reference to this fragment.
        SafetyDialog safetyDialog = new SafetyDialog(requireContext(), getTheme());
        safetyDialog.setOwner(this);
        safetyDialog.getWindow().setDimAmount(setDimAmount());
        return safetyDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // With a non-null container, inflate attaches the layout to it and returns the container;
        // with null it returns the inflated root.
        this.mView = inflater.inflate(layoutInitialize(), container);
        // Binding happens before handleInitialize, so subclasses can use bound fields there.
        ButterKnifeHelper.bindTo(this, mView);
        handleInitialize(savedInstanceState);
        View mView = this.mView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener stops a destroyed fragment from holding on to it.
        if (mOnModalDismissListener != null) {
            mOnModalDismissListener = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * 显示弹窗，已添加时先移除,非特殊情况下,此处不要重写此方法
     */
    public void onShow(@Nullable FragmentManager fragmentManager) {
        // With no manager, nothing is shown.
        if (fragmentManager == null) return;
        // If the fragment is already added, the removal is committed as a separate transaction
        // before the new add.
        if (isAdded()) {
            FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
            removeTransaction.remove(this).commitAllowingStateLoss();
        }
        FragmentTransaction addTransaction = fragmentManager.beginTransaction();
        addTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // The tag comes from setTransactionTag, null by default, so base instances are added
        // without a tag.
        addTransaction.add(this, setTransactionTag());
        addTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog there is no window to configure. The end hook runs before returning so
        // the begin/end pair stays balanced.
        if (dialog == null) {
            NBSFragmentSession.fragmentStartEnd(this);
            return;
        }
        final Window window = dialog.getWindow();
        applyWindowParams(window);
        // Runs on every onStart, after the window parameters are applied.
        preparedInitialize();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 在onStart中、窗口设置之后执行
     */
    public void preparedInitialize() {

    }

    /**
     * 设置dialog是否可以取消
     *
     * @param cancelable 可取消的
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Called from onDismiss(DialogInterface) after the superclass handling.
     */
    public void setOnModalDismissListener(OnModalDismissListener onModalDismissListener) {
        mOnModalDismissListener = onModalDismissListener;
    }

    /**
     * 对话框主题
     */
    public int setTheme() {
        return R.style.MaxAlertDialogTheme;
    }

    public String setTransactionTag() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    public int setWindowAnimation() {
        // A value of 0 keeps the theme's animation; see applyWindowParams.
        return 0;
    }

    public int setWindowGravity() {
        return Gravity.CENTER;
    }

    public int setWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int setWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Its listener and message setters do nothing, so nothing can be attached to this dialog, and
     * dismissal reaches the fragment only through the dismiss override below.
     */
    public static class SafetyDialog extends Dialog {
        /**
         * Held weakly so the dialog does not keep the fragment alive.
         */
        public WeakReference<BaseMaxDialog> ownerRef;

        public SafetyDialog(@NonNull Context context, int theme) {
            super(context, theme);
        }

        public void setOwner(BaseMaxDialog owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void setCancelMessage(@Nullable Message msg) {

        }

        @Override
        public void setDismissMessage(@Nullable Message msg) {

        }

        @Override
        public void setOnCancelListener(@Nullable OnCancelListener listener) {

        }

        @Override
        public void setOnDismissListener(@Nullable OnDismissListener listener) {

        }

        @Override
        public void setOnShowListener(@Nullable OnShowListener listener) {

        }

        @Override
        public void dismiss() {
            super.dismiss();
            // If the owner was never set or has been collected, only the dialog itself is
            // dismissed.
            if (ownerRef != null && ownerRef.get() != null) {
                ownerRef.get().onDismiss();
            }
        }
    }
}
