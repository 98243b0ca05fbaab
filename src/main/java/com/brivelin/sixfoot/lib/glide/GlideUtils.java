/*
 * Wraps Glide loads into an ImageView. Each static method builds one request from a single source
 * (URL string, file, byte array or drawable id), turns animation off and runs it into the view.
 * Most methods set a placeholder drawable; some fix the decoded size, skip both caches or crop to
 * a circle. Except for the first overload, the Glide context comes from the target view. The
 * private helper builds a GlideUrl whose headers depend on whether UserInfoInstance reports a
 * guest user.
 */
package com.brivelin.sixfoot.lib.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.common_lib.tools.MyBuildConfig;
import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;

import java.io.File;

public class GlideUtils {
    /**
     * loadImage
     *
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImage(Context context, String imgUrl, ImageView imageView) {
        // Uses the caller's context rather than the view's, so the request follows the lifecycle
        // Glide finds for that context.
        Glide.with(context)
                .load(imgUrl)
                .dontAnimate()
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .into(imageView);
    }

    /**
     * loadImage
     *
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImage(String imgUrl, ImageView imageView) {
        // Takes the context from the view, so the caller only needs the view and the address.
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .dontAnimate()
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .into(imageView);
    }

    /**
     * loadImage
     *
     * @param imgUrl       图片地址
     * @param imageView    目标ImageView
     * @param defaultImage 默认图片
     */
    public static void loadImage(String imgUrl, ImageView imageView, @DrawableRes int defaultImage) {
        // Like the overload above, but the caller picks the placeholder resource.
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .dontAnimate()
                .placeholder(defaultImage)
                .into(imageView);
    }

    /**
     * loadImageWithoutDefault
     *
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutDefault(String imgUrl, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * loadImageWithoutDefault
     *
     * @param imgId     图片id
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutDefault( @DrawableRes int imgId, ImageView imageView) {
        // Loads a drawable resource through Glide with no placeholder.
        Glide.with(imageView.getContext())
                .load(imgId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * @param file      图片文件
     * @param imageView 目标ImageView
     */
    public static void loadImage(File file, ImageView imageView) {
        // A null file returns before any request starts, so the view keeps whatever it already
        // shows.
        if (file == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(file)
                .dontAnimate()
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .into(imageView);
    }

    /**
     * loadImage
     *
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     * @param width     宽
     * @param height    高
     */
    public static void loadImage(String imgUrl, ImageView imageView, int width, int height) {
        // override makes Glide decode to the given pixel size, for example 200 by 200, instead of
        // the view's measured size.
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .override(width, height)
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载原图，byte[]格式的图片
     *
     * @param bytes     图片字节流
     * @param imageView 目标ImageView
     */
    public static void loadImage(byte[] bytes, ImageView imageView) {
        // A null array returns early. A non-null array uses a different placeholder from the other
        // overloads.
        if (bytes == null) {
            return;
        }
        Glide.with(imageView.getContext())
                .load(bytes)
                .dontAnimate()
                .placeholder(R.drawable.default_sketch_image)
                .into(imageView);
    }

    /**
     * 加载资源图片
     *
     * @param id        图片id
     * @param imageView 目标ImageView
     */
    public static void loadImage(@DrawableRes int id, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(id)
                .dontAnimate()
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .into(imageView);
    }


    /**
     * loadImageWithoutCache
     *
     * @param bytes     图片字节流
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutCache(byte[] bytes, ImageView imageView) {
        if (bytes == null) {
            return;
        }
        // Skips both the memory cache and the disk cache, so each call decodes the bytes again and
        // nothing is stored.
        Glide.with(imageView.getContext())
                .load(bytes)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .into(imageView);
    }

    /**
     * loadImageWithoutCache
     * 不使用缓存
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutCache(String imgUrl, ImageView imageView) {
        // Same cache bypass for a URL: the image is fetched again on every call.
        Glide.with(imageView.getContext())
                .load(imgUrl)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param imgUrlStr 图片地址
     * @param imageView 目标ImageView
     */
    public static void loadRoundImage(String imgUrlStr, ImageView imageView) {
        // The image is cropped to a circle by circleCropTransform, not given rounded corners.
        Glide.with(imageView.getContext())
                .load(imgUrlStr)
                .centerCrop()
                .dontAnimate()
                .apply(RequestOptions.circleCropTransform())
                .placeholder(R.drawable.sixfoot_lib_default_drawable)
                .into(imageView);
    }

    /**
     * 加载圆角头像
     *
     * @param imgUrlStr 图片档状地址
     * @param imageView 目标ImageView
     */
    public static void loadRoundAvatarImage(String imgUrlStr, ImageView imageView) {
        if (TextUtils.isEmpty(imgUrlStr)) {
            imgUrlStr = "https://";
        }
        Glide.with(imageView.getContext())
                .load(imgUrlStr)
                .centerCrop()
                .dontAnimate()
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.sixfoot_lib_default_user_portrait_round)
                .placeholder(R.drawable.sixfoot_lib_default_user_portrait_round)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide carries on with its normal handling:
                    // it shows the error drawable on failure or the loaded image on success.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 构建带请求头的图片地址，非游客用户附带会话信息
     *
     * @param imgUrlStr 图片地址
     */
    private static GlideUrl getGlideUrl(String imgUrlStr) {
        // Empty input is handled the same way as in loadRoundAvatarImage.
        if (TextUtils.isEmpty(imgUrlStr)) {
            imgUrlStr = "https://";
        }
        // Guest users get only the User-Agent and referer headers. Other users also send the
        // session id, both as a cookie and as a separate header.
        if (UserInfoInstance.instance.isGuestUser()) {
            return new GlideUrl(imgUrlStr, new LazyHeaders.Builder()
                    .addHeader("User-Agent", "sixfoot/" + MyBuildConfig.INSTANCE.getVersionName())
                    .addHeader("Refer", "www.hikingsite.example")
                    .build());
        }
        // The session id is read from getUserInfo() on each call, and LazyHeaders attaches it to
        // the GlideUrl.
        String sessionId = UserInfoInstance.instance.getUserInfo().session_id;
        return new GlideUrl(imgUrlStr, new LazyHeaders.Builder()
                .addHeader("Cookie", "sessionid=" + sessionId)
                .addHeader("sessionid", sessionId)
                .addHeader("User-Agent", "sixfoot/" + MyBuildConfig.INSTANCE.getVersionName())
                .addHeader("Refer", "www.hikingsite.example")
                .build());
    }
}
