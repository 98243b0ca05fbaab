/*
 * Builds a fixed icon-and-label badge in code: a LinearLayoutCompat that centers its children and
 * adds an ImageView with a default drawable, then a TextView with a fixed label, so no XML layout
 * is needed. After construction only the image can change, through setRes.
 */
package com.brivelin.sixfoot.lib.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.showutil.SixFootViewUtils;

public class IconFont2TextView extends LinearLayoutCompat {

    private final ImageView mImageView;

    public IconFont2TextView(Context context) {
        this(context, null);
    }

    public IconFont2TextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public IconFont2TextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.icon_life_line_gray);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padding = SixFootViewUtils.dip2px(context,12f);
        // Left, top and right padding is 12dp but bottom padding is only 6dp, and both go through
        // dip2px's rounding to pixels.
        mImageView.setPadding(padding,padding,padding,SixFootViewUtils.dip2px(context,6f));
        this.addView(mImageView,params);
        TextView textView = new TextView(context);
        // The label text, its snow color, 10sp size and gray background are all set here, and no
        // attribute or setter changes them later.
        textView.setText("生命线");
        textView.setTextColor(context.getResources().getColor(R.color.snow));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        textView.setBackgroundResource(R.color.gray);
        this.addView(textView,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRes(int redId){
        mImageView.setImageResource(redId);
    }
}
