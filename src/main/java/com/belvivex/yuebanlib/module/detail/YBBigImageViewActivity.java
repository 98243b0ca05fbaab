/*
 * Shows a swipeable full-screen gallery of image URLs passed in through the launch intent, with a
 * "current/total" counter. launch packs the list into the extras, and onCreate reads it back
 * through parseIntent and finishes at once when it is missing or empty. Otherwise initView hands
 * String copies of the entries to TouchImageAdapter, which backs the ViewPager. Each page is a
 * PhotoView that Glide loads and that closes the activity when tapped, and onPageSelected rewrites
 * the counter through updatePositionText as the user swipes.
 */
package com.belvivex.yuebanlib.module.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.utils.YBSpannableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 外链查看大图
 */
public class YBBigImageViewActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    ViewPager mViewPager;
    TextView mPositionTxt;

    private TouchImageAdapter mAdapter;
    /**
     * Holds the intent-supplied URLs; it is non-null and non-empty whenever initView or
     * onPageSelected runs, since onCreate finishes the activity otherwise.
     */
    private ArrayList<CharSequence> mImageList;

    /**
     * The context must be a BaseActivity, because it is cast to one to apply the fade transition
     * after the start; the list travels under the "imageArray" key that parseIntent reads.
     */
    public static void launch(Context context, ArrayList<CharSequence> imageList) {
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArrayList("imageArray", imageList);

        Intent intent = new Intent(context, YBBigImageViewActivity.class);
        // NEW_TASK lets the start work from a non-activity context, and REORDER_TO_FRONT brings an
        // existing instance forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_act_big_images_page);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mPositionTxt = findViewById(R.id.tv_position_num);
        // Without a usable list there is nothing to page through, so the activity closes before
        // any pager setup.
        if (parseIntent()) {
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        // we got the list of images should be shown
        mAdapter = new TouchImageAdapter(null);

        // Converts each CharSequence by string concatenation, so a null entry becomes the text
        // "null" rather than throwing.
        List<String> list = new ArrayList<>();
        for (int i = 0, size = mImageList.size(); i < size; i++) {
            list.add(mImageList.get(i) + "");
        }
        mAdapter.setImages(list);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Keeps up to six pages on each side of the current one alive, so nearby images are not
        // inflated and reloaded when the user swipes back and forth.
        mViewPager.setOffscreenPageLimit(6);

        mPositionTxt.setTextColor(Color.WHITE);
        // The pager opens on index 0, so the counter starts at 1, e.g. "1/5" for five images.
        String content = 1 + "/" + mImageList.size();
        updatePositionText(content);
    }

    private boolean parseIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return false;
        }

        mImageList = extras.getCharSequenceArrayList("imageArray");
        // An empty list is treated like a missing one, so onCreate finishes the activity.
        return mImageList != null && mImageList.size() != 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions are 0-based, so index 2 of 5 images displays as "3/5".
        String content = (position + 1) + "/" + mImageList.size();
        updatePositionText(content);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The string must contain '/', as both callers build it that way. Characters before the slash
     * go to YBSpannableUtil with size 14, and the slash and total get a 10 dip AbsoluteSizeSpan.
     * For "3/12", indexOf gives 1, so "3" is one range and "/12" the other.
     */
    private void updatePositionText(String string) {
        int index = string.indexOf('/');
        SpannableString spannableString = YBSpannableUtil.getSizeSpanUseDip(string, 0, index, 14);
        spannableString.setSpan(new AbsoluteSizeSpan(10, true), index, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPositionTxt.setText(spannableString);
    }

    /**
     * Pager adapter over its own copy of the URL list. Each page's root view doubles as its key
     * object, which isViewFromObject and destroyItem rely on.
     */
    class TouchImageAdapter extends PagerAdapter {
        private List<String> mImages = new ArrayList<>();

        TouchImageAdapter(ArrayList<String> images) {
            setImages(images);
        }

        /**
         * Replaces the contents instead of keeping the caller's list, treats null as empty, then
         * notifies the pager so it re-reads getCount.
         */
        public void setImages(List<String> images) {
            mImages.clear();
            if (images != null) {
                mImages.addAll(images);
            }
            notifyDataSetChanged();
        }

        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false so it can be added below with an explicit
            // MATCH_PARENT size.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.yb_vw_image_item,
                    container, false);

            // For an out-of-range position, the returned view is never added to the container.
            if (position >= 0 && position < mImages.size()) {
                PhotoView image =  view.findViewById(R.id.image_preview);
                // A tap anywhere on the photo closes the whole gallery.
                image.setOnPhotoTapListener(new OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(ImageView view, float x, float y) {
                        finish();
                    }
                });
                if (position < mImages.size()) {
                    RequestBuilder<Drawable> requestBuilder = Glide.with(YBBigImageViewActivity.this)
                            .load(mImages.get(position))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e,
                                                            Object model,
                                                            Target<Drawable> target,
                                                            boolean isFirstResource) {
                                    // Puts the library's default drawable in place of the image
                                    // that failed to load.
                                    image.setImageResource(R.drawable.sixfoot_lib_default_drawable);
                                    // Returning true keeps Glide from running its normal failure
                                    // handling on the target.
                                    return true;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource,
                                                               Object model,
                                                               Target<Drawable> target,
                                                               DataSource dataSource,
                                                               boolean isFirstResource) {
                                    // Returning false lets Glide set the loaded drawable on the
                                    // PhotoView itself.
                                    return false;
                                }
                            });
                    requestBuilder.into(image);
                } else {
                    image.setImageResource(R.drawable.sixfoot_lib_default_drawable);
                }
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returned the page view itself as the key object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
