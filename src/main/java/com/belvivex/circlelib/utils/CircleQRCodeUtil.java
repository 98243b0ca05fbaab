/*
 * Renders text as a square QR code Bitmap with ZXing. Each overload fills in defaults and
 * delegates to the ten-argument method, which builds encoder hints, encodes to a BitMatrix, paints
 * each pixel from that matrix with solid colours or a scaled fill image, and can stamp a logo
 * through addLogo. Empty content, a non-positive size or a WriterException yields null instead of
 * a bitmap.
 */
package com.belvivex.circlelib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class CircleQRCodeUtil {

    /**
     * 生成二维码图
     *
     * @param content 二维码的内容
     * @param size    二维码的尺寸
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(@Nullable String content, int size) {
        // Defaults shared by the simple overloads: UTF-8, ZXing's highest error-correction level
        // "H", a four-module quiet zone, and fixed on/off colours with no fill image or logo.
        return createQRCodeBitmap(content, size, "UTF-8", "H", "4", -16777216, -1, null, null, 0);
    }

    /**
     * 生成彩色二维码
     *
     * @param content    二维码的内容
     * @param size       二维码的尺寸
     * @param onColor    设置二维码和某点对应时的颜色值
     * @param offColor   设置二维码和某点不对应时的颜色值
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(@Nullable String content, int size,
                                            @ColorInt int onColor, @ColorInt int offColor) {
        // Same defaults as above, but dark and light modules take the caller's colours.
        return createQRCodeBitmap(content, size, "UTF-8", "H", "4", onColor, offColor, null, null, 0);
    }

    /**
     * 生成带logo的二维码
     *
     * @param content       二维码的内容
     * @param size          二维码的尺寸
     * @param logo          中间的logo图片
     * @param logoPercent   中间logo图片在二维码图片中的比例大小,范围在(0-1)
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int size,
                                            @Nullable Bitmap logo, float logoPercent) {
        // logoPercent reaches addLogo unchanged, and addLogo replaces values outside 0..1 with
        // 0.2.
        return createQRCodeBitmap(content, size, "UTF-8", "H", "4", -16777216, -1, null, logo, logoPercent);
    }

    /**
     * 生成带logo且可配置边距属性的二维码
     *
     * @param content       二维码的内容
     * @param size          二维码的尺寸
     * @param logo          中间的logo图片
     * @param margin        边距的空白区域宽度
     * @param logoPercent   中间logo图片在二维码图片中的比例大小,范围在(0-1)
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int size,
                                            @Nullable Bitmap logo, String margin, float logoPercent) {
        // margin is a string handed straight to the encoder hint; null or empty leaves that hint
        // unset.
        return createQRCodeBitmap(content, size, "UTF-8", "H", margin, -16777216, -1, null, logo, logoPercent);
    }

    /**
     * 用自定义图片生成二维码
     *
     * @param content       二维码的内容
     * @param size          二维码的尺寸
     * @param fillBitmap    来自绘制的自定义颜色的图片
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int size,
                                            Bitmap fillBitmap) {
        // With fillBitmap set, dark modules copy its pixels instead of onColor, while light
        // modules still get offColor.
        return createQRCodeBitmap(content, size, "UTF-8", "H", "4", -16777216, -1, fillBitmap, null, 0);
    }

    /**
     * 生成彩色二维码
     *
     * @param content         二维码的内容
     * @param size            二维码的尺寸
     * @param onColor         设置二维码和某点对应时的颜色值
     * @param offColor        设置二维码和某点不对应时的颜色值
     * @param fillBitmap      来自绘制的自定义颜色的图片
     * @param logo            二维码中间的图片
     * @param logoPercent     中间logo图片在二维码图片中的比例大小,范围在(0-1)
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(
            @Nullable String content,
            int size,
            @Nullable String character_set,
            @Nullable String error_correction,
            @Nullable String margin,
            @ColorInt int onColor,
            @ColorInt int offColor,
            @Nullable Bitmap fillBitmap,
            @Nullable Bitmap logo,
            float logoPercent) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            // TextUtils.isEmpty treats null and zero-length content alike, so both return null
            // here.
            return null;
        }

        // 宽和高>0
        if (size <= 0) {
            return null;
        }

        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();

            // Each hint is added only when given, so a null or empty argument falls back to the
            // encoder's own default.
            if(!TextUtils.isEmpty(character_set)){
                //字符转码格式设置
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if(!TextUtils.isEmpty(error_correction)){
                //容错率设置
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            if(!TextUtils.isEmpty(margin)){
                //空白边距设置
                hints.put(EncodeHintType.MARGIN, margin);
            }

            /** 2.将配置参数传入二维码编码器生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat
                    .QR_CODE, size, size, hints);

            // Scaling to size×size keeps getPixel(x, y) within bounds for every coordinate the
            // loop below visits; filter=false keeps hard pixel edges.
            if (fillBitmap != null){
                //将fillBitmap宽高缩放至二维码宽高
                fillBitmap = Bitmap.createScaledBitmap(fillBitmap, size, size, false);
            }

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[size * size];
            // Pixels are stored row by row: with size 3, the point x=2, y=1 lands at index 1*3+2 =
            // 5.
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        //判断是否需要填充颜色
                        if (fillBitmap != null) {
                            pixels[y * size + x] = fillBitmap.getPixel(x, y);
                        } else {
                            pixels[y * size + x] = onColor;
                        }
                    } else {
                        pixels[y * size + x] = offColor;
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            Bitmap qrCodeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config
                    .ARGB_8888);

            // Stride equals size because each row occupies exactly size entries in the array.
            qrCodeBitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            //5.将logo添加到二维码中
            if (logo != null) {
                // addLogo returns a new bitmap, so the reference is replaced with the composited
                // image.
                qrCodeBitmap = addLogo(qrCodeBitmap, logo, logoPercent);
            }

            return qrCodeBitmap;
        } catch (WriterException e) {
            // Only WriterException is caught and becomes a null result; other exceptions propagate.
            e.printStackTrace();
        }
        // Reached only when encoding threw WriterException.
        return null;
    }


    /**
     * 在二维码中间添加Logo图案
     *
     * @param qrCodeBitmap  生成好的二维码
     * @param logoBitmap    添加的logo图片
     * @param logoPercent  中间logo图片在二维码图片中的比例大小,范围在(0-1),超出范围时取0.2
     */
    @Nullable
    private static Bitmap addLogo(@Nullable Bitmap qrCodeBitmap, @Nullable Bitmap logoBitmap
            ,float logoPercent) {
        // A missing QR image gives null; a missing logo returns the QR image as it is.
        if (qrCodeBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrCodeBitmap;
        }

        // Only a value outside 0..1 is replaced; exactly 0 is kept and scales the logo to nothing.
        if (logoPercent < 0 || logoPercent > 1){
            logoPercent = 0.2f;
        }

        int qrCodeWidth = qrCodeBitmap.getWidth();
        int qrCodeHeight = qrCodeBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        //创建画布
        Bitmap blankBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight,
                Bitmap.Config.ARGB_8888);

        // The QR image is drawn first so the logo painted afterwards covers its centre.
        Canvas canvas = new Canvas(blankBitmap);
        //先把生成的二维码画到空白的Bitmap对象中
        canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
        //然后把logo图片画到生成的二维码图片的中间
        // 缩放logo图片到二维码(qrCodeBitmap)的 logoPercent容积中
        int tempLeft = qrCodeWidth / 2;
        int tempTop = qrCodeHeight / 2;
        //设置logo放大或缩小的比例
        float scaleX = qrCodeWidth * logoPercent / logoWidth;
        float scaleY = qrCodeHeight * logoPercent / logoHeight;
        //以二维码图片的正中间为中心缩放画布
        canvas.scale(scaleX, scaleY, tempLeft, tempTop);
        //再将logo画到画布上
        canvas.drawBitmap(logoBitmap, tempLeft - logoWidth / 2, tempTop - logoHeight / 2,
                null);

        // Continuing the example, the logo placed at 150..250 shrinks about the pivot 200 to
        // 160..240, an 80 px logo centred in the code.
        return blankBitmap;
    }
}
