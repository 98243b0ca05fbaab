/*
 * Wraps a content view under a title bar with left, middle and right slots. init adds the inflated
 * bar at the top, places the content below the view with id title_bar, and hides the bar; the
 * first setTitleLeft, setTitleMiddle or setTitleRight call makes it visible. Each slot view is
 * tagged with its TAG_ constant and routed through onClick, which maps the tag to the matching
 * BarClickListener method. Only the constructors taking a layout id or a view run init.
 */
package com.belvivex.circlelib.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belvivex.circlelib.R;
import com.belvivex.circlelib.utils.CirclePixelUtil;

public class CircleTitleBarLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Tags stored on slot views so onClick can tell which slot was tapped.
     */
    public static final int TAG_LEFT = 1;
    public static final int TAG_MIDDLE = 2;
    public static final int TAG_RIGHT = 3;

    private BarClickListener mBarClickListener = null;

    private FrameLayout mLeft;
    private FrameLayout mRight;
    private FrameLayout mMiddle;
    private Context mContext;
    private View mTitleBar;
    private View mTitleBg;

    /**
     * Skips init, so no title bar or slots are created.
     */
    public CircleTitleBarLayout(Context context) {
        super(context);
    }

    /**
     * Inflates layoutId with a null parent, so the root's own layout params are dropped and
     * replaced by the match-parent params set in init.
     */
    public CircleTitleBarLayout(Context context, int layoutId) {
        super(context);

        init(context, getInflater(context).inflate(layoutId, null));
    }

    public CircleTitleBarLayout(Context context, View view) {
        super(context);

        init(context, view);
    }

    private LayoutInflater getInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void init(Context context, View view) {
        mContext = context;

        setBackgroundColor(context.getResources().getColor(R.color.circle_window_background));

        mTitleBar = getInflater(context).inflate(R.layout.circle_vw_title_bar, null);
        mTitleBg = mTitleBar.findViewById(R.id.title_layout);
        mTitleBg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_bg_titlebar));
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(ALIGN_PARENT_TOP);
        addView(mTitleBar, param);

        LayoutParams paramContent = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Content fills the remaining space below the view whose id is title_bar.
        paramContent.addRule(RelativeLayout.BELOW, R.id.title_bar);
        addView(view, paramContent);

        mLeft = mTitleBar.findViewById(R.id.title_left);
        mRight = mTitleBar.findViewById(R.id.title_right);
        mMiddle = mTitleBar.findViewById(R.id.title_middle);

        //默认不显示标题栏
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * Adds a 1 dp divider below the title bar; it is added after the content, so it is drawn over
     * the content's top edge.
     */
    public void setDivider(int height) {
        View v = new View(getContext());
        v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_bg_divider));
        LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CirclePixelUtil.dp2px(1.0F));
        param.addRule(RelativeLayout.BELOW, R.id.title_bar);
        addView(v, param);
    }

    /**
     * Shows the bar even when v is null; a non-null view replaces whatever the left slot held and
     * sets the slot container's tag to true, which onClick checks.
     */
    public void setTitleLeft(View v) {
        if (mTitleBar.getVisibility() == GONE)
            mTitleBar.setVisibility(View.VISIBLE);

        if (v != null) {
            mLeft.removeAllViews();
            v.setOnClickListener(this);
            v.setTag(TAG_LEFT);
            mLeft.addView(v);
            mLeft.setTag(true);
        }
    }

    public void setTitleRight(View v) {
        if (mTitleBar.getVisibility() == GONE)
            mTitleBar.setVisibility(View.VISIBLE);
        if (v != null) {
            mRight.removeAllViews();
            v.setOnClickListener(this);
            v.setTag(TAG_RIGHT);
            mRight.addView(v);
            mRight.setTag(true);
        }
    }

    public void setTitleMiddle(View v) {
        if (mTitleBar.getVisibility() == GONE)
            mTitleBar.setVisibility(View.VISIBLE);
        if (v != null) {
            mMiddle.removeAllViews();
            // Middle views are centered in their slot at wrap-content size, overriding any layout
            // params they carried.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;
            v.setTag(TAG_MIDDLE);
            v.setLayoutParams(param);
            v.setOnClickListener(this);
            mMiddle.addView(v);
            mMiddle.setTag(true);

        }
    }

    public void setBarClickListener(BarClickListener v) {
        mBarClickListener = v;
    }

    /**
     * The argument goes straight to setBackgroundColor, so it must be a color value, not a
     * resource id.
     */
    public void setTitleBgBackgroundColor(int ResId) {
        mTitleBg.setBackgroundColor(ResId);
    }

    @Override
    public void onClick(View v) {
        // Views added by the setTitle methods carry a TAG_ constant as an Integer; a tap on the
        // left view, tag 1, checks mLeft's true flag and then calls onClickLeft.
        int tag = (int) v.getTag();
        switch (tag) {
            case TAG_LEFT:
                if (!(boolean) mLeft.getTag())
                    return;
                mBarClickListener.onClickLeft();
                break;
            case TAG_MIDDLE:
                if (!(boolean) mMiddle.getTag())
                    return;
                mBarClickListener.onClickMiddle();
                break;
            case TAG_RIGHT:
                if (!(boolean) mRight.getTag())
                    return;
                mBarClickListener.onClickRight();
                break;
        }
    }

    public interface BarClickListener {

        void onClickLeft();

        void onClickMiddle();

        void onClickRight();
    }
}
