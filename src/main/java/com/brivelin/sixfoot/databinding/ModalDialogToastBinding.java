/*
 * View binding for the modal_dialog_toast layout, whose root is a QMUIRoundLinearLayout from the
 * QMUI library holding a single TextView for the toast's content.
 */
package com.brivelin.sixfoot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;
import com.brivelin.sixfoot.R;

public final class ModalDialogToastBinding implements ViewBinding {
    @NonNull
    public final QMUIRoundLinearLayout rootView;
    @NonNull
    public final TextView toastContent;

    public ModalDialogToastBinding(@NonNull QMUIRoundLinearLayout rootView,@NonNull TextView toastContent) {
        this.rootView = rootView;
        this.toastContent = toastContent;
    }

    @NonNull
    @Override
    public QMUIRoundLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModalDialogToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModalDialogToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for its layout params and adds the root to parent only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.modal_dialog_toast, parent, false);
        if (attachToParent) {
              parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModalDialogToastBinding bind(@NonNull View rootView) {
        // The content view's ID is modal_toast_content, which does not match the field name. If
        // that view is missing, the NullPointerException carries this resource name.
        TextView toastContent = ViewBindings.findChildViewById(rootView, R.id.modal_toast_content);
        if (toastContent == null) {
            String missingId = rootView.getResources().getResourceName(R.id.modal_toast_content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a QMUIRoundLinearLayout; any other root type throws ClassCastException
        // here.
        return new ModalDialogToastBinding((QMUIRoundLinearLayout) rootView, toastContent);
    }
}
