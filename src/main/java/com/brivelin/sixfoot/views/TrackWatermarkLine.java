/*
 * Draws a track's way points as a line into a fixed-size bitmap and stores it, as PNG bytes, on
 * the Track along with the line color. loadTrack records the track and, if no pass is running,
 * submits the single reusable compute task to a one-thread executor. A pass reads the track's
 * coordinate bounds, searches for a zoom and tile size at which both corners fit the watermark,
 * builds a Path from the way points, then renders and saves. track and computing are guarded by
 * the instance lock; zoom, centerLat, centerLon and path are written by the pass and read by
 * toScreenPoint and renderWatermark.
 */
package com.brivelin.sixfoot.views;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.obverio.maps.applib.utils.NamedThreadFactory;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.dao.Track;
import com.brivelin.sixfoot.dao.WayPointDao;
import com.brivelin.sixfoot.utils.TrackHelper;

import org.b.a.a.a_2;
import org.b.a.a.b_2;
import org.b.a.b.a.c_2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackWatermarkLine {
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;

    /**
     * linePaint strokes the path in renderWatermark, and its color is what gets stored on the
     * track.
     */
    Paint linePaint;
    Paint outlinePaint;
    /**
     * Built by a compute pass and drawn by renderWatermark on that same thread.
     */
    Path path;

    private WatermarkCallback listener;
    /**
     * One thread, so passes never overlap; the same computeTask object is submitted each time and
     * run as a plain Runnable.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("TrackLine"));

    /**
     * Starting zoom. A pass lowers it until the track fits, and each pass starts again from 22.
     */
    private int zoom = 22;

    /**
     * Track center in degrees times a million, set by each pass before toScreenPoint reads it.
     */
    private int centerLat;
    private int centerLon;

    private PathComputeThread computeTask;
    /**
     * Screen position of the center at the chosen tile size; every way point is placed relative to
     * it.
     */
    private Point anchorPoint;
    private int watermarkWidth;
    private int watermarkHeight;
    private int lineColor = Color.GREEN;
    private Track track;

    /**
     * True from submission until a pass renders; while true, loadTrack only swaps the track and
     * the running pass picks it up.
     */
    private boolean computing = false;

    public interface WatermarkCallback {
        void onWatermarkReady();
    }

    /**
     * Shares the lock with the pass's snapshot and final check, so a track set during a pass makes
     * that pass resubmit itself instead of starting a second one.
     */
    public synchronized void loadTrack(Track track) {
        this.track = track;

        if (!computing){
            computing = true;
            executor.execute(computeTask);
        }
    }


    public void setListener(WatermarkCallback listener){
        this.listener = listener;
    }

    /**
     * Each run works on a snapshot of track taken under the lock, so a later loadTrack cannot
     * change the track mid-pass.
     */
    private class PathComputeThread extends Thread {

        public void run() {
            super.run();

            final Track current;
            synchronized (TrackWatermarkLine.this) {
                current = track;
            }
            zoom = 22;

            int minLat = 0;
            int minLon = 0;
            int maxLat = 0;
            int maxLon = 0;

            // Bounds over the track's way points; Locale.US keeps the formatted id in plain ASCII
            // digits.
            String sqlMM = String.format(Locale.US,
                    "select min(%s) as minLat, min(%s) as minLon,max(%s) as maxLat, max(%s) as maxLon from %s where %s=%d",
                    WayPointDao.Properties.Latitude.columnName,
                    WayPointDao.Properties.Longitude.columnName,
                    WayPointDao.Properties.Latitude.columnName,
                    WayPointDao.Properties.Longitude.columnName,
                    "WAY_POINT",
                    WayPointDao.Properties.TrackId.columnName,
                    current.getId());

            Cursor c2 = TrackHelper.getInstance().getTrackDao().o().rawQuery(sqlMM, null);

            // Degrees become ints scaled by a million and truncated, e.g. 47.5 gives 47500000;
            // with no row the bounds stay 0.
            if (c2.moveToFirst()){
                minLat = (int)(c2.getDouble(c2.getColumnIndex("minLat")) * 1E6);
                minLon = (int)(c2.getDouble(c2.getColumnIndex("minLon")) * 1E6);
                maxLat = (int)(c2.getDouble(c2.getColumnIndex("maxLat")) * 1E6);
                maxLon = (int)(c2.getDouble(c2.getColumnIndex("maxLon")) * 1E6);
            }

            if (!c2.isClosed())
                c2.close();

            // Integer midpoint, e.g. 47000000 and 47500001 give 47250000; the sum stays inside int
            // range since coordinates are at most 180000000 in magnitude.
            centerLat = (minLat + maxLat) / 2;
            centerLon = (minLon + maxLon) / 2;

            // Shrink the tile size, then the zoom, until the whole track fits into the watermark
            while(true) {
                // Sizes run from 256 down to 2, so the largest size at which both corners fit
                // wins; the enclosing loop exits only through the return below.
                for (int m = 256; m != 1; --m) {
                    int[] centerIxy = c_2.a(centerLat, centerLon, zoom, null, 1);
                    int[] minIxy = c_2.a(minLat, minLon, zoom, null, 1);
                    int[] maxIxy = c_2.a(maxLat, maxLon, zoom, null, 1);

                    Point minP = toScreenPoint(minIxy, m, null);
                    Point maxP = toScreenPoint(maxIxy, m, null);

                    // Bounds are inclusive: a corner with x equal to watermarkWidth still fits.
                    if (minP.x >= 0 && minP.y >= 0
                            && minP.x <= watermarkWidth
                            && minP.y <= watermarkHeight
                            && maxP.y <= watermarkHeight
                            && maxP.x <= watermarkWidth
                            && maxP.x >= 0
                            && maxP.y >= 0) {

                        // The center's point at the chosen size becomes the anchor for all way
                        // points.
                        anchorPoint = toScreenPoint(centerIxy, m, null);

                        String sql = String.format(Locale.US,
                                "select %s, %s from %s where %s=%d",
                                WayPointDao.Properties.Latitude.columnName,
                                WayPointDao.Properties.Longitude.columnName,
                                "WAY_POINT",
                                WayPointDao.Properties.TrackId.columnName,
                                current.getId());

                        Cursor c = TrackHelper.getInstance().getTrackDao().o().rawQuery(sql, null);

                        // A fresh Path per pass replaces the previous one.
                        path = new Path();
                        boolean first = true;


                        if(c.moveToFirst()) {
                            do {
                                int lat = (int) (c.getDouble(0) * 1E6);
                                int lon = (int) (c.getDouble(1) * 1E6);

                                // Each point gets its tile indices and a fractional offset r
                                // within that tile; whether r comes from b or a depends on zoom
                                // being below 7.
                                int[] ixy = c_2.a(lat, lon, zoom, null, 1);
                                a_2 projection = c_2.a(ixy, zoom, 1);
                                float[] r;
                                if (zoom < 7) {
                                    r = projection.b(lat, lon, null);
                                } else {
                                    r = projection.a(lat, lon, null);
                                }

                                // Whole-tile distance from the center tile, scaled by m; index 1
                                // feeds the horizontal value and index 0 the vertical, as in
                                // toScreenPoint, and the variables named y and x hold, in that
                                // order, the horizontal and vertical values passed to Path.
                                int otmY = centerIxy[1] - ixy[1];
                                int otmX = centerIxy[0] - ixy[0];

                                int pointX = anchorPoint.x - otmY * m;
                                int pointY = anchorPoint.y - otmX * m;

                                final float y = pointX + r[1] * m;
                                final float x = pointY + r[0] * m;
                                // The first way point starts the path with setLastPoint; each
                                // later one adds a straight segment.
                                if (first) {
                                    path.setLastPoint(y, x);
                                    first = false;
                                } else {
                                    path.lineTo(y, x);
                                }
                            } while (c.moveToNext());
                        }

                        if (!c.isClosed())
                            c.close();

                        // If loadTrack replaced the track during this pass, the task is
                        // resubmitted with computing still true and nothing is rendered for the
                        // old track; otherwise computing is cleared and rendering happens before
                        // the lock is released.
                        synchronized (TrackWatermarkLine.this) {
                            if (track != current) {
                                executor.execute(computeTask);
                                return;
                            }
                            computing = false;
                            renderWatermark();
                        }
                        return;
                    }
                }
                zoom--;
            }


        }
    }



    /**
     * Sets up the paints and reads the watermark size from dimension resources; the fit test and
     * bitmap both depend on that size.
     */
    public TrackWatermarkLine() {
        sampleStep = 1;
        samples = new ArrayList<Float>();
        geoPoints = new ArrayList<b_2>();

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeMiter(1f);

        // The copy takes linePaint's settings as they are now, green included; both then get the
        // same width, and outlinePaint turns yellow.
        outlinePaint = new Paint(linePaint);
        int strokeWidth = SixfootApp.getInstance2().getResources().getDimensionPixelSize(R.dimen.track_watermark_line_width);
        linePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setColor(Color.YELLOW);

        computeTask = new PathComputeThread();
        watermarkWidth = SixfootApp.getInstance2().getResources()
                .getDimensionPixelSize(R.dimen.water_mark_width);
        watermarkHeight = SixfootApp.getInstance2().getResources()
                .getDimensionPixelSize(R.dimen.water_mark_height);
    }

    /**
     * Maps a tile to a watermark point: the watermark middle minus the center's offset within that
     * tile, scaled by tileSize and rounded. It uses zoom, centerLat and centerLon, so they must be
     * set first. Example: a 200 by 100 watermark, offsets 0.25 and 0.5 and size 256 give ti 128,
     * tj 64 and the point (-28, -14). A null reuse allocates a new Point.
     */
    public Point toScreenPoint(int[] tileXY, int tileSize, Point reuse) {
        if (reuse == null) {
            reuse = new Point();
        }
        int deltaLeft = 0;
        int deltaTop = 0;
        deltaLeft += watermarkWidth / 2;
        deltaTop += watermarkHeight / 2;

        float[] offsets = c_2.a(tileXY, zoom, 1).a(centerLat, centerLon, null);

        int ti = (int) (offsets[1] * tileSize + 0.5f);
        int tj = (int) (offsets[0] * tileSize + 0.5f);
        reuse.set(deltaLeft - ti, deltaTop - tj);



        return reuse;
    }

    /**
     * Same setup, then replaces the default green with the given color.
     */
    public TrackWatermarkLine(int color) {
        this();

        this.lineColor = color;
        linePaint.setColor(color);
    }

    private List<Float> samples;
    private final int sampleStep;
    private List<b_2> geoPoints;

    /**
     * Called by a pass under the instance lock: draws path with linePaint onto a transparent
     * bitmap of watermark size, encodes it as PNG, stores the bytes and line color on the track
     * and saves it through TrackHelper; with no track it returns before drawing.
     */
    protected void renderWatermark(){
        Bitmap bitmap = Bitmap
                .createBitmap(watermarkWidth, watermarkHeight, Bitmap.Config.ARGB_8888);



        Canvas canvas = new Canvas(bitmap);

        if (this.track == null){
            return;
        }

        canvas.drawPath(path, linePaint);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] data = baos.toByteArray();


        track.setWatermark(data);
        track.setTrackColor(linePaint.getColor());

        TrackHelper.getInstance().updateTrack(track);
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Applies to the next rendered watermark; watermarks already stored keep their color.
     */
    public void setLineColor(int color) {
        this.lineColor = color;
        linePaint.setColor(color);
    }
}
