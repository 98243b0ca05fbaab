/*
 * Bottom, full-width dialog that lists YBLikeType options in a grid through YBLikeTypeAdapter,
 * using the same layout and flow as the comment dialog. Tapping a cell toggles it through
 * selectOne, which allows at most three. Sure hands the rebuilt selection to the listener, then
 * closes the dialog. Options must be set before the dialog is first shown, because onCreate reads
 * them once.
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

public class YBLikeTypeDialog extends Dialog {

    private List<YBLikeType> likeTypes;
    private onSureListener mOnSureListener;
    private YBLikeTypeAdapter mAdapter;

    public static YBLikeTypeDialog create(Context context) {
        return new YBLikeTypeDialog(context, R.style.yb_dialog_common);
    }

    public YBLikeTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected YBLikeTypeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Takes effect only if set before onCreate runs.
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
            // The list passed on belongs to the adapter and is cleared on its next getSelectList
            // call.
            if(mOnSureListener != null) mOnSureListener.onSure(mAdapter.getSelectList());
            dismiss();
        });
        GridView gridView = findViewById(R.id.grid_type);
        mAdapter = new YBLikeTypeAdapter(getContext());
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            mAdapter.selectOne(position);
        });
        // Also seeds the selection with any items whose isSelect flag is already set.
        mAdapter.setList(likeTypes);
    }
    public void cancelSelect(int id){
        // A null adapter means onCreate has not run yet, so there is nothing to clear.
        if(mAdapter == null)return;
        mAdapter.cancelSelcet(id);
    }

    public interface onSureListener{
        void onSure(List<YBLikeType> datas);
    }
}
