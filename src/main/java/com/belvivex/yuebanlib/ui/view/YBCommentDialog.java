/*
 * Bottom, full-width dialog that shows YBLikeType options in a grid backed by YBLikeTypeAdapter. A
 * tap toggles an item through selectOne, which caps the selection at three. Sure passes the
 * adapter's rebuilt selection to the listener and then dismisses. The option list is read only
 * once, inside onCreate, so setLikeTypes must come before the dialog is shown.
 */
package com.belvivex.yuebanlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.model.YBLikeType;
import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.List;

public class YBCommentDialog extends Dialog {

    private List<YBLikeType> likeTypes;
    private onSureListener mOnSureListener;
    private YBLikeTypeAdapter mAdapter;

    public static YBCommentDialog create(Context context) {
        return new YBCommentDialog(context, R.style.yb_dialog_common);
    }

    public YBCommentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected YBCommentDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Must be called before the dialog is first shown; initView reads this field once.
     */
    public void setLikeTypes(List<YBLikeType> likeTypes) {
        this.likeTypes = likeTypes;
    }

    public void setOnSureListener(onSureListener onSureListener) {
        mOnSureListener = onSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_dialog_view_like_type);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = CirclePixelUtil.getScreenSize(getContext()).x;
        getWindow().setAttributes(p);
        initView();
    }
    private void initView(){
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // getSelectList returns the adapter's own list, which is cleared and refilled on its
            // next call.
            if(mOnSureListener != null) mOnSureListener.onSure(mAdapter.getSelectList());
            dismiss();
        });
        GridView gridView = findViewById(R.id.grid_type);
        mAdapter = new YBLikeTypeAdapter(getContext());
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener((parent,view,position,id) -> {
            mAdapter.selectOne(position);
        });
        // Runs after the adapter is attached; setList also collects items whose isSelect flag is
        // already true.
        mAdapter.setList(likeTypes);
    }
    public void cancelSelect(int id){
        // The adapter exists only after onCreate, so earlier calls do nothing.
        if(mAdapter == null)return;
        mAdapter.cancelSelcet(id);
    }

    public interface onSureListener{
        void onSure(List<YBLikeType> datas);
    }
}
