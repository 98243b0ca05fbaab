/*
 * Draws section title bars over a RecyclerView whose rows map to entries of mDatas; each entry's
 * getSuspensionTag() labels its group, and isShowSuspension() switches the bar on or off.
 * getItemOffsets reserves mTitleHeight of space above the first item of each group, and onDraw
 * paints the title into that gap beneath the rows. onDrawOver paints a bar pinned at the top for
 * the group of the first visible item, and pushes that bar upward as the group's last item scrolls
 * away. All three methods index mDatas by layout position minus mHeaderViewCount, and they share
 * one Paint and one Rect.
 */
package com.belvivex.yuebanlib.ui.indexlib.suspension;

import com.belvivex.circlelib.ui.indexlib.suspension.ISuspensionInterface;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.belvivex.circlelib.utils.CirclePixelUtil;

import java.util.List;

/**
 * 悬浮标题栏装饰器
 * <p>
 */

public class SuspensionDecoration extends RecyclerView.ItemDecoration {


    /**
     * These color fields are static, so setColorTitleBg and setColorTitleFont change the colors of
     * every instance of this decoration.
     */
    private static int COLOR_TITLE_BG = Color.parseColor("#FFF7F7F7");
    private static int COLOR_TITLE_FONT = Color.parseColor("#FF666666");
    private static int mTitleFontSize;

    private Paint mPaint;
    private int mTitleHeight;//title的高
    private Rect mBounds;

    private List<? extends ISuspensionInterface> mDatas;
    private android.view.LayoutInflater mInflater;

    //头部VIEW数目
    private int mHeaderViewCount = 0;

    public SuspensionDecoration(Context mContext, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mPaint = new Paint();
        mBounds = new Rect();
        // Converts 20 dp to pixels, so at a density of 2.0 the title bar is 40 px high.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
        mTitleFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mContext.getResources().getDisplayMetrics());

        mPaint.setTextSize(mTitleFontSize);
        mPaint.setAntiAlias(true);
        mInflater = LayoutInflater.from(mContext);
    }


    //----------------------------------------------以下是可以定制的属性---------------------------------------------


    public SuspensionDecoration setmTitleHeight(int mTitleHeight) {
        // The value is taken as pixels and used as-is by the offset and drawing code, with no dp
        // conversion.
        this.mTitleHeight = mTitleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        COLOR_TITLE_BG = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        COLOR_TITLE_FONT = colorTitleFont;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int titleFontSize) {
        // Only the Paint's size changes here, and mTitleFontSize keeps the value set in the
        // constructor.
        mPaint.setTextSize(titleFontSize);
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        // The list must stay aligned with the adapter's positions after the header rows are
        // subtracted, or titles land on the wrong rows.
        mDatas = datas;
        return this;
    }

    public int getHeaderViewCount() {
        return mHeaderViewCount;
    }


    /**
     * 如果有headerView,必须设置，否则会出现index不正确的问题
     *
     * @param headerViewCount
     * @return
     */
    public SuspensionDecoration setHeaderViewCount(int headerViewCount) {
        // Every layout position is reduced by this count before mDatas is read. With 2 headers,
        // layout position 5 reads mDatas.get(3), and layout positions 0 and 1 become negative, so
        // they get no title.
        mHeaderViewCount = headerViewCount;
        return this;
    }

    //----------------------------------------------装饰器方法---------------------------------------------

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);//注意不要遮挡onDrawOver的绘制内容
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Only items that fall inside mDatas after header removal are considered, and only
            // those that opt in are considered.
            int position = params.getViewLayoutPosition() - getHeaderViewCount(); // itemPosition

            //不需要显示title则直接返回
            if (mDatas == null || mDatas.isEmpty() || !(position <= mDatas.size() - 1) || !(position >= 0))
                continue;
            if (!mDatas.get(position).isShowSuspension()) continue;


            if (position > -1) {
                if (position == 0) {
                    drawTitleArea(c, left, right, child, params, position);
                } else {
                    // A title is drawn only where the tag differs from the previous item's tag.
                    // For tags A, A, B, bars go above positions 0 and 2, and an item with a null
                    // tag gets none.
                    if (mDatas.get(position).getSuspensionTag() != null && !mDatas.get(position).getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag())) {
                        //组内最后一个view进入了header
                        drawTitleArea(c, left, right, child, params, position);
                    }
                }
            }
        }
    }

    private void drawTitleArea(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {

        // The bar fills the gap that getItemOffsets reserved above the child, from mTitleHeight
        // above the child's top margin down to it. The bar starts 24 dp right of the left padding.
        mPaint.setColor(COLOR_TITLE_BG);

        //绘制背景
        c.drawRect(left + CirclePixelUtil.dp2px(24.0F), child.getTop() - params.topMargin - (mTitleHeight), right, child.getTop() - params.topMargin, mPaint);

        //绘制文字
        if (mDatas.get(position).getSuspensionTag() == null) return;
        mPaint.setColor(COLOR_TITLE_FONT);

        mPaint.getTextBounds(mDatas.get(position).getSuspensionTag(), 0, mDatas.get(position).getSuspensionTag().length(), mBounds);
        // Baseline is the child's top minus (mTitleHeight/2 - textHeight/2). With a 40 px bar and
        // 20 px text, the baseline sits 10 px above the child, which centers the text vertically.
        // The x coordinate is a fixed 35 dp and ignores padding.
        c.drawText(mDatas.get(position).getSuspensionTag(), CirclePixelUtil.dp2px(35.0F), child.getTop() - params.topMargin - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // The cast requires the RecyclerView to use a LinearLayoutManager.
        int pos = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        int position = pos - getHeaderViewCount();

        //不需要显示title则直接返回
        if (mDatas == null || mDatas.isEmpty() || !(position <= mDatas.size() - 1) || !(position >= 0))
            return;
        if (!mDatas.get(position).isShowSuspension()) return;

        String tag = mDatas.get(position).getSuspensionTag();
        if (tag == null) return;


        // Takes the first visible item's view to measure how far it has scrolled past the top.
        View child = parent.findViewHolderForLayoutPosition(position + getHeaderViewCount()).itemView;

        boolean flag = false;//处于需要移动title时，必须出现在当前的第一个item下
        if ((position + 1) < mDatas.size()) {//防止数组溢出
            if (tag != null && !tag.equals(mDatas.get(position + 1).getSuspensionTag())) {//下一个和当前不一样,说明当前仅剩最后一个view
                Log.d("zxt", "onDrawOver() called with: c = [" + child.getTop());
                // height + top is the child's bottom edge. For example, with a 40 px title, top
                // -70 and height 100, the bottom is at 30, so the canvas shifts by 30 - 40 = -10
                // and the bar slides up.
                if (child.getHeight() + child.getTop() < mTitleHeight) {//当当前第一个可以view和title的距离小于title的高度时,就需要移动title
                    // save is made only on this path, and the flag ensures restore runs only when
                    // save did.
                    c.save();
                    flag = true;
                    //这里是先位移再绘制
                    c.translate(0, child.getHeight() + child.getTop() - mTitleHeight);
                }
            }
        }


        mPaint.setColor(COLOR_TITLE_BG);
        //绘制背景
        c.drawRect(parent.getPaddingLeft() + CirclePixelUtil.dp2px(24.0F), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + mTitleHeight, mPaint);

        //绘制文字
        mPaint.setColor(COLOR_TITLE_FONT);

        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        c.drawText(tag, CirclePixelUtil.dp2px(35.0F), parent.getPaddingTop() + mTitleHeight - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);

        if (flag)
            c.restore();//恢复画布到之前保存的状态
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int position = pos - getHeaderViewCount();
        // Header rows have negative positions and fall past the position > -1 test, so they keep
        // the default offsets.
        if (mDatas == null || mDatas.isEmpty() || !(position <= mDatas.size() - 1))
            return;
        if (position > -1) {
            if (!mDatas.get(position).isShowSuspension()) return;//不需要显示title则直接返回

            if (position == 0) {
                // Only a top inset is added, which creates the gap that onDraw paints.
                outRect.set(0, mTitleHeight, 0, 0);
            } else {
                if (mDatas.get(position).getSuspensionTag() != null) {
                    if (!mDatas.get(position).getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag())) {
                        outRect.set(0, mTitleHeight, 0, 0);
                    }
                }
            }
        }
    }

}
