/*
 * Holds two lists: the letters drawn down the bar (the whole alphabet plus "#" by default) and the
 * caller's items, which setmSourceDatas sorts in place. A touch turns its height into a letter
 * slot, shows that letter in the optional hint view and scrolls the first item with that tag to
 * the top, shifted by the header count. setNeedRealIndex(true) must come before setmSourceDatas
 * for the bar to shrink to the tags present. The setters return the bar so calls can be chained.
 */
package com.belvivex.circlelib.ui.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivex.circlelib.ui.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Side letter bar of a pinyin-indexed list. setmSourceDatas gives each item its pinyin (of
 * getTarget) and its index tag (the pinyin's first letter, "#" for anything else), and sorts the
 * list by them; touching a letter shows it in the hint view and scrolls the list to the first item
 * of that tag. With setNeedRealIndex(true) the bar shows only the tags the data has.
 */
public class IndexBar extends View {

    /**
     * Drawing order; "#" comes last to match the sort, which puts "#" items after all letters.
     */
    private static final String[] ALL_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A mutable copy, since setNeedRealIndex and setmSourceDatas replace this list.
     */
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(ALL_INDEX));
    /**
     * The caller's own list, sorted in place; scrollTo's positions match the adapter only if the
     * adapter shows this same list.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private boolean isNeedRealIndex;
    private int mHeaderViewCount;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp in pixels, following the user's font scale.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        // Turning it off restores the full alphabet at once; turning it on changes nothing until
        // the next setmSourceDatas.
        if (!needRealIndex) {
            mIndexDatas = new ArrayList<>(Arrays.asList(ALL_INDEX));
        }
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        // Han characters become Latin, then accents are dropped: 北京 gives "bei jing", then
        // "beijing", stored as "BEIJING" with tag "B". android.icu.text.Transliterator needs API
        // level 29.
        Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        for (BaseIndexPinyinBean bean : sourceDatas) {
            // A null target is treated as empty, which ends with tag "#".
            String target = bean.getTarget() == null ? "" : bean.getTarget();
            String pinyin = bean.isNeedToPinyin() ? toPinyin.transliterate(target).replace(" ", "") : target;
            bean.setBaseIndexPinyin(pinyin.toUpperCase(Locale.ROOT));
            // Anything not an A–Z letter after upper-casing, such as digits, symbols or leftover
            // non-ASCII, is tagged "#".
            String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
        }
        // "#" items sort after every letter item; the rest go by upper-case pinyin in String
        // order, and equal pinyin keep their input order because the sort is stable.
        Collections.sort(sourceDatas, (a, b) -> {
            boolean aOther = "#".equals(a.getBaseIndexTag());
            boolean bOther = "#".equals(b.getBaseIndexTag());
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
        });
        if (isNeedRealIndex) {
            // The list is already sorted, so tags are collected in bar order without duplicates.
            List<String> tags = new ArrayList<>();
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (!tags.contains(bean.getBaseIndexTag())) {
                    tags.add(bean.getBaseIndexTag());
                }
            }
            mIndexDatas = tags;
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndexDatas.isEmpty()) {
            return;
        }
        // Each letter gets an equal slot; the baseline sits a third of the text size below the
        // slot centre to centre the glyph. Height 540 with 27 letters gives slots of 20.
        float gap = (float) getHeight() / mIndexDatas.size();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, gap * i + gap / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndexDatas.isEmpty() || getHeight() == 0) {
            return false;
        }
        // Height 540, 27 letters, y 100: 100 / 540 × 27 = 5, the sixth letter "F". The clamp keeps
        // drags above or below the bar on the first or last letter.
        int index = (int) (event.getY() / getHeight() * mIndexDatas.size());
        index = Math.max(0, Math.min(mIndexDatas.size() - 1, index));
        // Down and move update the hint and scroll; up, cancel and every other action hide the
        // hint.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String tag = mIndexDatas.get(index);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                scrollTo(tag);
                break;
            default:
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /** Scrolls the list to the first item of the tag. */
    private void scrollTo(String tag) {
        // Nothing scrolls until both the layout manager and the data are set.
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        // A tag with no items, possible in full-alphabet mode, leaves the list where it is.
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                // Offset 0 puts the item at the top; adding the header count turns a data position
                // into an adapter position.
                mLayoutManager.scrollToPositionWithOffset(i + mHeaderViewCount, 0);
                return;
            }
        }
    }
}
