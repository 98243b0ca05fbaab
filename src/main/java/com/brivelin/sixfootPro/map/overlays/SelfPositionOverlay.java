package com.brivelin.sixfootPro.map.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;

import com.brivelin.sixfootPro.map.overlays.compass.IOrientationConsumer;
import com.brivelin.sixfootPro.map.overlays.compass.IOrientationProvider;
import com.obverio.maps.applib.utils.GPSPositionConvertUtils;
import com.obverio.maps.applib.view.TileView;
import com.obverio.maps.applib.view.TileViewOverlay;

import java.util.Locale;

import org.velrolor.osm.util.GeoPoint;

/**
 * The user's own position on the tile map: an arrow turned by the compass heading inside a circle
 * of the fix's accuracy. With the line to GPS on, a line joins the map centre to the position and
 * shows the distance. A Location is converted to the map's datum when the shown map (or the scale
 * given by setScale) is in GCJ-02; a GeoPoint is taken as already converted.
 */
public class SelfPositionOverlay extends TileViewOverlay implements IOrientationConsumer {

    private final IOrientationProvider orientationProvider;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint accuracyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private final float density;

    private Location location;
    private GeoPoint position;
    private Location originLocation;
    private float accuracy;
    private float heading;
    private boolean lineToGPS;
    private float iconScale = 1f;
    private Boolean googleScale;
    private TileView view;

    public SelfPositionOverlay(final Context context, final IOrientationProvider orientationProvider) {
        this.orientationProvider = orientationProvider;
        this.density = context.getResources().getDisplayMetrics().density;
        arrowPaint.setColor(Color.rgb(33, 150, 243));
        accuracyPaint.setColor(Color.argb(48, 33, 150, 243));
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(14 * density);
    }

    /** Icon scale (the map's tile scale) and whether positions must be shifted to GCJ-02. */
    public void setScale(final double tileScale, final boolean googleScale) {
        this.iconScale = (float) Math.max(0.5, tileScale * 2);
        this.googleScale = googleScale;
    }

    /** A GPS fix (WGS-84). */
    public void setLocation(final Location location) {
        this.location = location;
        this.position = null;
        this.accuracy = location.getAccuracy();
        if (location.hasBearing() && orientationProvider == null) heading = location.getBearing();
        onRefresh();
    }

    /** A position already in the map's datum. */
    public void setLocation(final GeoPoint point) {
        this.position = point;
        this.location = null;
        this.accuracy = point.getAccuracy();
        onRefresh();
    }

    /** The unconverted fix the shown position came from. */
    public void setOriginLocation(final Location location) {
        this.originLocation = location;
    }

    public Location getOriginLocation() {
        return originLocation != null ? originLocation : location;
    }

    /** The shown position in the map's datum (null before the first fix). */
    public GeoPoint getLastPosition() {
        if (position != null) return position;
        if (location == null) return null;
        return toMap(location.getLatitude(), location.getLongitude());
    }

    public GeoPoint getLocation() {
        return getLastPosition();
    }

    public boolean getLineToGPS() {
        return lineToGPS;
    }

    public void setLineToGPS(final boolean lineToGPS) {
        this.lineToGPS = lineToGPS;
        onRefresh();
    }

    public void onResume() {
        if (orientationProvider != null) orientationProvider.startOrientationProvider(this);
    }

    public void onPause() {
        if (orientationProvider != null) orientationProvider.stopOrientationProvider();
    }

    @Override
    public void Free() {
        onPause();
    }

    @Override
    public void onOrientationChanged(final float orientation, final IOrientationProvider source) {
        heading = orientation;
        onRefresh();
    }

    private boolean shifted() {
        if (googleScale != null) return googleScale;
        return view != null && view.isGpsOffsetEnabled();
    }

    private GeoPoint toMap(final double latitude, final double longitude) {
        return shifted() ? GPSPositionConvertUtils.wgs84ToGcj02(latitude, longitude) : GeoPoint.fromDouble(latitude, longitude);
    }

    @Override
    protected void onDraw(final Canvas canvas, final TileView tileView) {
        view = tileView;
        final GeoPoint point = getLastPosition();
        if (point == null) return;
        final TileView.OpenStreetMapViewProjection pj = tileView.getProjection();
        final Point screen = pj.toPixels(point);

        if (accuracy > 0) {
            // metres to pixels at this latitude: one degree of latitude is about 111 km
            final Point north = pj.toPixels(GeoPoint.fromDouble(point.getLatitude() + accuracy / 111_320.0, point.getLongitude()));
            final float radius = Math.abs(screen.y - north.y);
            if (radius > 1) canvas.drawCircle(screen.x, screen.y, radius, accuracyPaint);
        }

        if (lineToGPS) {
            final float cx = tileView.getWidth() / 2f;
            final float cy = tileView.getHeight() / 2f;
            canvas.drawLine(cx, cy, screen.x, screen.y, linePaint);
            final GeoPoint center = tileView.getMapCenter();
            final float[] result = new float[1];
            Location.distanceBetween(center.getLatitude(), center.getLongitude(), point.getLatitude(), point.getLongitude(), result);
            canvas.drawText(String.format(Locale.getDefault(), "%.2fkm", result[0] / 1000f), cx, cy, textPaint);
        }

        final float size = 12 * density * iconScale;
        arrow.reset();
        arrow.moveTo(0, -size);
        arrow.lineTo(size * 0.7f, size);
        arrow.lineTo(0, size * 0.5f);
        arrow.lineTo(-size * 0.7f, size);
        arrow.close();
        canvas.save();
        canvas.translate(screen.x, screen.y);
        canvas.rotate(heading);
        canvas.drawPath(arrow, arrowPaint);
        canvas.restore();
    }
}
