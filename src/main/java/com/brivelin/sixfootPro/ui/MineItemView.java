/*
 * Menu row for the mine screen. It inflates pro_fragment_mine_part_item and fills icon, title,
 * tips and arrow visibility from XML attributes. Callers can later replace the title and tips.
 */
package com.brivelin.sixfootPro.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;

/**
 * 我的模块 item菜单样式
 */

public class MineItemView extends LinearLayout {


    private final TextView tvTips;
    private TextView tvTitle;

    public MineItemView(Context context) {
        this(context, null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.pro_fragment_mine_part_item, this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bk, 0, 0);

        tvTips = (TextView) findViewById(R.id.tvTips);

        // Any exception while reading attributes or finding views is printed and swallowed. The
        // rest of the setup is then skipped and tvTitle can stay null, which is why the setters
        // and the getter check it.
        try {

            // Attribute indices in R.styleable.bk: 0 icon text, 5 title, 2 tips, 1 icon color, 4
            // tips color, and 3 whether to hide the arrow (shown by default).
            String iconText = a.getString(0);
            String titleText = a.getString(5);
            String tipsText = a.getString(2);
            int textIconColor = a.getColor(1, Color.parseColor("#"
                    + "1A1824"));

            int tipsTextColor = a.getColor(4, Color.parseColor("#"
                    + "641A1824"));

            boolean isHideArrow = a.getBoolean(3, false);


            IconFontTextView tvIconText = (IconFontTextView) findViewById(R.id.tvIconText);

            tvTitle = (TextView) findViewById(R.id.tvTitle);

            View tvArrow = findViewById(R.id.tvArrow);

            tvArrow.setVisibility(isHideArrow ? View.GONE : View.VISIBLE);


            tvIconText.setTextWithIcon(iconText);
            tvIconText.setTextColor(textIconColor);

            tvTitle.setText(titleText);

            tvTips.setText(tipsText);

            tvTips.setTextColor(tipsTextColor);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }


    /**
     * Null or empty text is ignored, so this cannot clear the title.
     */
    public void setTitleText(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (tvTitle != null) {
            tvTitle.setText(s);
        }
    }

    /**
     * As with setTitleText, empty input leaves the current tips unchanged.
     */
    public void setTipsText(String tipsText) {

        if (TextUtils.isEmpty(tipsText)) {
            return;
        }
        if (tvTips != null) {
            tvTips.setText(tipsText);
        }
    }

    /**
     * Returns an empty string when the title view was never found.
     */
    public String getTitleText() {
        if (tvTitle != null) {
            return tvTitle.getText().toString();
        } else return "";
    }

}
