/*
 * Static helpers for photos and other media files. They write bytes or size-capped JPEGs to disk,
 * decode a downsampled bitmap turned upright from its EXIF orientation, and read EXIF position and
 * capture time into an ImageInfo. Others create uniquely named image and video files in a
 * footprint's directories, tint bitmaps, draw QR codes and download a URL into a file. The methods
 * share no state; getImageInfo relies on getPhotoDate, which relies on parseExifDateTime, and
 * decodeSampledBitmap relies on rotateBitmap. Most failures are printed and end in null or a
 * partial file, while createVideoFile and downloadFile throw IOException.
 */
package com.brivelin.sixfoot.utils;

import org.velrolor.osm.views.util.StreamUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.brivelin.sixfoot.beans.ImageInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.obverio.maps.applib.utils.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.TimeZone;

public class ImageUtils {

    /**
     * Overwrites the file at path. A failed open or write is only printed, so the caller cannot
     * tell success from failure, and a partly written file may remain.
     */
    public static void writeBytesToFile(byte[] bytes, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(path));
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Throwable ignored) {
                // failures while closing are ignored
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG, lowering quality until the result is at most sizeInKb
     * kilobytes or quality reaches 0, then writes it to filePath. Once past the null and
     * empty-path checks, the bitmap is always recycled, even when writing fails, so the caller
     * must not use it afterwards.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath, int sizeInKb) {
        if (bitmap == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is compared in whole kilobytes by integer division, so up to 1023 extra bytes pass.
        // Each pass encodes at the current quality before lowering it: the first pass repeats 100,
        // then 95, 90 and on down to 5, and a final pass at 0 ends with the break.
        while (baos.toByteArray().length / 1024 > sizeInKb) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            if (quality < 5) {
                break;
            }
            quality -= 5;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(filePath));
            baos.writeTo(fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (Throwable ignored) {
                // failures while closing are ignored
            } finally {
                bitmap.recycle();
            }
        }
    }

    /**
     * Decodes twice: first bounds only, to learn the size, then the pixels with a sample size
     * taken from the longer side. A 4000×3000 file with reqWidth 1000 gets inSampleSize 4, about
     * 1000×750. A square image is never downsampled, because neither branch applies. Returns null
     * when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        //横图时，根据宽度压缩，否则根据高度压缩
        if (width > height && width > reqWidth) {
            inSampleSize = options.outWidth / reqWidth;
        } else if (width < height && height > reqHeight) {
            inSampleSize = options.outHeight / reqHeight;
        }

        options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null && bitmap != null) {
            // EXIF orientations 6, 8 and 3 are turned by 90, 270 and 180 degrees so the bitmap
            // shows upright; other values, including the mirrored ones, are left as decoded.
            if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = rotateBitmap(bitmap, 90);
            } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = rotateBitmap(bitmap, 270);
            } else if ("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                bitmap = rotateBitmap(bitmap, 180);
            }
        }

        return bitmap;
    }

    /**
     * The photo's EXIF position and altitude (0 when absent) and its time as getPhotoDate gives it.
     */
    public static ImageInfo getImageInfo(String photoPath) {
        ImageInfo info = new ImageInfo();
        info.path = photoPath;
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            float[] latLong = new float[2];
            // getLatLong returns false when the GPS tags are missing, leaving latitude and
            // longitude at the ImageInfo defaults; even if the EXIF read fails entirely,
            // createTime is still filled below.
            if (exif.getLatLong(latLong)) {
                info.latitude = latLong[0];
                info.longitude = latLong[1];
            }
            info.altitude = exif.getAltitude(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        info.createTime = getPhotoDate(photoPath);
        return info;
    }

    /**
     * Capture time in milliseconds. It is the EXIF time passed through TimeFormat.toUtcMillis when
     * that time parses to a positive value; otherwise it is the file's last-modified time, which
     * is 0 for a missing file.
     */
    public static long getPhotoDate(String photoPath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            long date = parseExifDateTime(exifInterface);
            // parseExifDateTime signals failure with -1 or 0, and both fail this test.
            if (date > 0) {
                return TimeFormat.toUtcMillis(date);
            }
        }
        File file = new File(photoPath);
        return file.lastModified();
    }

    /**
     * Reads the EXIF date-time, whose date parts are separated by colons, as if it were UTC, then
     * adds any sub-second tag as milliseconds.
     */
    private static long parseExifDateTime(ExifInterface exifInterface) {
        String dateTimeString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        if (dateTimeString == null)
            return -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date datetime = sdf.parse(dateTimeString);
            if (datetime == null) {
                return -1;
            }
            long msecs = datetime.getTime();

            String subSecs = exifInterface.getAttribute(ExifInterface.TAG_SUBSEC_TIME);
            if (subSecs != null) {
                try {
                    // The digits are a fraction of a second, read as three digits of
                    // milliseconds, e.g. 12345 → 123 and 5 → 500.
                    long sub = Long.parseLong((subSecs.trim() + "000").substring(0, 3));
                    msecs += sub;
                } catch (NumberFormatException e) {
                    // Ignored
                }
            }
            return msecs;
        } catch (IllegalArgumentException e) {
            return -1;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Returns a new bitmap and does not recycle the source; filtering smooths the rotated
        // pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * createTempFile puts random digits between the prefix and .jpg, so two calls in the same
     * second still get different names, and the file is created empty. Returns null if creation
     * fails, for example when the footprint directory does not exist.
     */
    public static File createImageFile(Context context, long footprintId) {
        File imageFile = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(StorageUtils.getFootprintDir(context, footprintId));
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * The video twin of createImageFile: an .mp4 in the footprint's directory.
     */
    public static File createVideoFile(Context context, long footprintId) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoFileName = "VID_" + timeStamp + "_";
        File storageDir = new File(StorageUtils.getFootprintDir(context, footprintId));
        return File.createTempFile(videoFileName, ".mp4", storageDir);
    }

    /**
     * Same as createImageFile, but the file goes in the directory given by getFootprintFilesDir.
     */
    public static File createImageFileInDir(Context context, long footprintId) {
        File imageFile = null;

	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = new File(StorageUtils.getFootprintFilesDir(context, footprintId));
	    try {
		    imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
	    } catch (IOException e) {
		    e.printStackTrace();
	    }
	    return imageFile;
    }

	/**
	 * LightingColorFilter multiplies each color channel by tintColor's channel, then adds
	 * tintColor's channel, clamped to 255, and leaves alpha alone. With opaque red 0xFFFF0000,
	 * every visible pixel becomes pure red while its transparency is kept.
	 */
	public static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new LightingColorFilter(tintColor, tintColor));
		paint.setColor(tintColor);
		Canvas canvas = new Canvas(outputBitmap);
		canvas.drawBitmap(inputBitmap, 0, 0, paint);
		return outputBitmap;
	}

	/**
	 * Builds a black-and-white QR bitmap through BarcodeEncoder, with error correction level Q and
	 * a quiet zone of padding modules; returns null when the content cannot be encoded.
	 */
	public static Bitmap createQrCode(String content, int size, int padding) {
		Bitmap bitmap = null;

		MultiFormatWriter writer = new MultiFormatWriter();
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
		hints.put(EncodeHintType.MARGIN, padding);
		try {
			BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
			bitmap = barcodeEncoder.createBitmap(bitMatrix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	/**
	 * A QR code of content, size × size pixels, its modules in color on a transparent ground (the
	 * share cards lay it over their picture). Null when encoding fails.
	 */
	public static Bitmap createQRCodeBitmap(String content, int size, int color) {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 0);
		try {
			BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			// A new int array is all zeros, which is fully transparent in ARGB_8888, so only dark
			// modules are painted; pixels are stored row by row at y * size + x.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					if (bitMatrix.get(x, y)) pixels[y * size + x] = color;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Streams the URL's body into the file through a 30 KB buffer, replacing any existing content.
	 * The nested finally blocks close the output and then the input even if copying fails; the
	 * exception still reaches the caller, and a partial file may be left.
	 */
	public static void downloadFile(String uri, File file) throws IOException {
		InputStream in = new URL(uri).openStream();
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file, false), 30 * 1024);
			try {
				StreamUtils.copy(in, out);
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
