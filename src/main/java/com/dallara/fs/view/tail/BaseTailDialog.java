/* Absent base of the XM SDK's end-of-video ("tail") dialogs, written from its subclasses. */
package com.dallara.fs.view.tail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import com.dallara.fs.ClickInfo;
import com.dallara.fs.core.AdSession;
import com.dallara.fs.dialog.AdDialogListener;
import com.dallara.mediation.R;

/**
 * A tail dialog: its layout (getLayoutResId), filled by setupViews. A click on the root or the
 * action view reports onClick; the close view reports onClose and dismisses.
 */
public abstract class BaseTailDialog extends Dialog implements View.OnClickListener {
    public final Activity activity;
    public final AdSession adSession;
    public final AdDialogListener listener;
    public View rootView;
    public ImageView image;
    public View clickView;
    public View contentView;
    public View closeView;

    public BaseTailDialog(Activity activity, AdSession adSession, AdDialogListener listener) {
        super(activity, R.style.XMDialogStyle);
        this.activity = activity;
        this.adSession = adSession;
        this.listener = listener;
    }

    public abstract int getLayoutResId();

    public abstract void setupViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        rootView = LayoutInflater.from(activity).inflate(getLayoutResId(), null);
        setContentView(rootView);
        image = rootView.findViewById(R.id.xm_iv_end_image);
        clickView = rootView.findViewById(R.id.xm_tv_operation);
        contentView = rootView.findViewById(R.id.xm_content);
        closeView = rootView.findViewById(R.id.xm_iv_close);
        rootView.findViewById(R.id.xm_ll_root).setOnClickListener(this);
        clickView.setOnClickListener(this);
        closeView.setOnClickListener(v -> {
            dismiss();
            listener.onClose();
        });
        setupViews();
    }

    @Override
    public void onClick(View v) {
        ClickInfo info = new ClickInfo();
        info.setWidth(v.getWidth());
        info.setHeight(v.getHeight());
        listener.onClick(info);
    }

    /** The countdown of a counting dialog ended: it may now be closed with back. */
    public void onCountdownFinished() {
        setCancelable(true);
    }
}
