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

/**
 * Static helpers that start Glide image loads into an ImageView. All overloads except the first
 * take the context from the target view.
 */
public class GlideUtils {
    /**
     * loadImage
     *
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImage(Context context, String imgUrl, ImageView imageView) {
        Glide.c(context)
                .b(imgUrl)
                .s()
                .a(R.drawable.sixfoot_lib_default_drawable)
                .a(imageView);
    }

    /**
     * loadImage
     *
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImage(String imgUrl, ImageView imageView) {
        Glide.c(imageView.getContext())
                .b(imgUrl)
                .s()
                .a(R.drawable.sixfoot_lib_default_drawable)
                .a(imageView);
    }

    /**
     * loadImage
     *
     * @param imgUrl       图片地址
     * @param imageView    目标ImageView
     * @param defaultImage 默认图片
     */
    public static void loadImage(String imgUrl, ImageView imageView, @DrawableRes int defaultImage) {
        Glide.c(imageView.getContext())
                .b(imgUrl)
                .s()
                .a(defaultImage)
                .a(imageView);
    }

    /**
     * loadImageWithoutDefault
     *
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutDefault(String imgUrl, ImageView imageView) {
        Glide.c(imageView.getContext())
                .b(imgUrl)
                .s()
                .a(imageView);
    }

    /**
     * loadImageWithoutDefault
     *
     * @param imgId     图片id
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutDefault( @DrawableRes int imgId, ImageView imageView) {
        Glide.c(imageView.getContext())
                .b(imgId)
                .s()
                .a(imageView);
    }

    /**
     * @param file      图片文件
     * @param imageView 目标ImageView
     */
    public static void loadImage(File file, ImageView imageView) {
        // A null file returns before any request is made, so the view keeps whatever it already
        // showed.
        if (file == null) {
            return;
        }
        Glide.c(imageView.getContext())
                .b(file)
                .s()
                .a(R.drawable.sixfoot_lib_default_drawable)
                .a(imageView);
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
        Glide.c(imageView.getContext())
                .b(imgUrl)
                .a(R.drawable.sixfoot_lib_default_drawable)
                .s()
                .a(imageView);
    }

    /**
     * 加载原图，byte[]格式的图片
     *
     * @param bytes     图片字节流
     * @param imageView 目标ImageView
     */
    public static void loadImage(byte[] bytes, ImageView imageView) {
        // Null bytes return early and leave the view untouched. The drawable here is
        // default_sketch_image, not the shared default.
        if (bytes == null) {
            return;
        }
        Glide.c(imageView.getContext())
                .b(bytes)
                .s()
                .a(R.drawable.default_sketch_image)
                .a(imageView);
    }

    /**
     * 加载资源图片
     *
     * @param id        图片id
     * @param imageView 目标ImageView
     */
    public static void loadImage(@DrawableRes int id, ImageView imageView) {
        Glide.c(imageView.getContext())
                .b(id)
                .s()
                .a(R.drawable.sixfoot_lib_default_drawable)
                .a(imageView);
    }


    /**
     * loadImageWithoutCache
     *
     * @param bytes     图片字节流
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutCache(byte[] bytes, ImageView imageView) {
        // Null bytes return before any request is made, so the view keeps its current image.
        if (bytes == null) {
            return;
        }
        Glide.c(imageView.getContext())
                .b(bytes)
                .d(true)
                .s()
                .a(DiskCacheStrategy.b)
                .a(R.drawable.sixfoot_lib_default_drawable)
                .a(imageView);
    }

    /**
     * loadImageWithoutCache
     * 不使用缓存
     * @param imgUrl    图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImageWithoutCache(String imgUrl, ImageView imageView) {
        Glide.c(imageView.getContext())
                .b(imgUrl)
                .d(true)
                .s()
                .a(DiskCacheStrategy.b)
                .a(R.drawable.sixfoot_lib_default_drawable)
                .a(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param imgUrlStr 图片地址
     * @param imageView 目标ImageView
     */
    public static void loadRoundImage(String imgUrlStr, ImageView imageView) {
        Glide.c(imageView.getContext())
                .b(imgUrlStr)
                .q()
                .s()
                .a(RequestOptions.d())
                .a(R.drawable.sixfoot_lib_default_drawable)
                .a(imageView);
    }

    /**
     * 加载圆角头像
     *
     * @param imgUrlStr 图片档状地址
     * @param imageView 目标ImageView
     */
    public static void loadRoundAvatarImage(String imgUrlStr, ImageView imageView) {
        // TextUtils.isEmpty also covers null. Either case becomes a bare scheme, so the request
        // always has a non-empty string.
        if (TextUtils.isEmpty(imgUrlStr)) {
            imgUrlStr = "https://";
        }
        Glide.c(imageView.getContext())
                .b(imgUrlStr)
                .q()
                .s()
                .a(RequestOptions.d())
                .c(R.drawable.sixfoot_lib_default_user_portrait_round)
                .a(R.drawable.sixfoot_lib_default_user_portrait_round)
                .b(new RequestListener<Drawable>() {
                    // Returning false in both callbacks leaves Glide's normal handling in place,
                    // so the target is still updated as usual.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .a(imageView);
    }

    /**
     * 构建带请求头的图片地址，非游客用户附带会话信息
     *
     * @param imgUrlStr 图片地址
     */
    private static GlideUrl getGlideUrl(String imgUrlStr) {
        // An empty or null address becomes a bare scheme, the same as in loadRoundAvatarImage.
        if (TextUtils.isEmpty(imgUrlStr)) {
            imgUrlStr = "https://";
        }
        // Guests send only the User-Agent and Refer headers. Any other user also sends the session
        // id, both as a cookie and as a header of its own.
        if (UserInfoInstance.instance.isGuestUser()) {
            return new GlideUrl(imgUrlStr, new LazyHeaders.Builder()
                    .a("User-Agent", "sixfoot/" + MyBuildConfig.instance.getVersionName())
                    .a("Refer", "www.hikingsite.example")
                    .a());
        }
        // For a non-guest user, getUserInfo() must return a non-null object here.
        String sessionId = UserInfoInstance.instance.getUserInfo().session_id;
        return new GlideUrl(imgUrlStr, new LazyHeaders.Builder()
                .a("Cookie", "sessionid=" + sessionId)
                .a("sessionid", sessionId)
                .a("User-Agent", "sixfoot/" + MyBuildConfig.instance.getVersionName())
                .a("Refer", "www.hikingsite.example")
                .a());
    }
}
