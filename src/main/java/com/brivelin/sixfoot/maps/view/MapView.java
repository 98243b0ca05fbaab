/*
 * A RelativeLayout that stacks a full-size TileView under a scale bar, two POI navigation buttons
 * and a pair of zoom buttons, and forwards map queries and changes to that TileView. Zoom button
 * clicks change the TileView's zoom level by one and then call the move listener's onZoom if one
 * is set. The navigation buttons step the PoiOverlay selection and redraw the tiles, so poiOverlay
 * must be set through setPoiOVerlay before they are shown and clicked. Center and zoom changes go
 * through the inner MapController, which centers either on the point as given or on the point
 * after OffsetDatabaseManager shifts it.
 */
package com.brivelin.sixfoot.maps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.overlays.PoiOverlay;
import com.brivelin.sixfoot.maps.tileprovider.TileSource;
import com.brivelin.sixfoot.maps.utils.ScaleBarDrawable;
import com.brivelin.sixfoot.offset.OffsetDatabaseManager;
import com.brivelin.sixfoot.utils.LogAbout;

import java.util.List;

import org.velrolor.osm.util.GeoPoint;

public class MapView extends RelativeLayout {
	// ===========================================================
	// Fields
	// ===========================================================
	private int zoomOutPadding = 0;// 加粗加大zoomout按钮的可触发范围

	/**
	 * An inner-class instance, so every call on it acts on this view's tileView.
	 */
	private final MapController controller;

	/* tile view is bottom level, contains tiles */
	final TileView tileView;
	
	/**
	 * Left-aligned and vertically centered; its click selects the previous POI.
	 */
	private ImageView forwardButton;
	/**
	 * Right-aligned and vertically centered; its click selects the next POI.
	 */
	private ImageView backwardButton;
	/**
	 * Null until setPoiOVerlay is called; the navigation click handlers dereference it without a
	 * check.
	 */
	PoiOverlay poiOverlay;
	/**
	 * Notified through onZoom after each zoom button click; setMoveListener also hands it to
	 * tileView.
	 */
	IMoveListener moveListener;
	
	private int topPadding;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	/* Constructors to create the map view programmatically or from a layout */
	
	public MapView(final Context context, final int tileSizePixels) {
		// Builds the tile view, a scale bar, the hidden navigation buttons and the zoom controls.
		// Because zoomOutPadding is still 0, the zoom-out button gets the default dp33 bottom
		// padding.
		super(context);
		topPadding =  tileSizePixels;
		
		controller = new MapController();
		tileView = new TileView(context);
		moveListener = null;
		RelativeLayout.LayoutParams tileViewLayoutParams = 
			new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// Added first so the tiles are drawn beneath every control added after them, as children
		// draw in the order they were added.
		this.addView(tileView, tileViewLayoutParams);
		ImageView scaleBar = new ImageView(getContext());
		// With no layout rules the scale bar sits at the top-left; this top padding pushes its
		// image down by tileSizePixels pixels.
		scaleBar.setPadding(0, tileSizePixels, 0, 0);
		Drawable sbm = new ScaleBarDrawable(context, this, 0);
		scaleBar.setImageDrawable(sbm);

		RelativeLayout.LayoutParams scaleBarLayoutParams = 
			new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		this.addView(scaleBar, scaleBarLayoutParams);
		
		/* Enable controls for this view. Ex. key input */
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		forwardButton = new ImageView(context);
		forwardButton.setBackgroundResource(R.drawable.selector_forward);
		forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poiOverlay.selectPrevious();
				// Redraws the tiles so the changed selection shows immediately.
				tileView.invalidate();
			}
		});
		backwardButton = new ImageView(context);
		backwardButton.setBackgroundResource(R.drawable.selector_backward);
		backwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poiOverlay.selectNext();
				tileView.invalidate();
			}
		});
		RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(forwardButton, leftLayout);
		this.addView(backwardButton, rightLayout);
		// The buttons start hidden and take no space until setNavButtonsVisible(true).
		setNavButtonsVisible(false);
		
		// Runs after the navigation buttons exist, so the zoom buttons are added last and draw
		// above them.
		this.addZoomControls();
	}
	
	/**
	 * Same as the two-argument constructor, except that zoomOrBigger becomes the zoom-out button's
	 * bottom padding in dp.
	 */
	public MapView(final Context context, final int tileSizePixels, final int zoomOrBigger) {
		super(context);
		topPadding =  tileSizePixels;
		
		controller = new MapController();
		tileView = new TileView(context);
		moveListener = null;
		RelativeLayout.LayoutParams tileViewLayoutParams = 
			new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		this.addView(tileView, tileViewLayoutParams);
		ImageView scaleBar = new ImageView(getContext());
		scaleBar.setPadding(0, tileSizePixels, 0, 0);
		Drawable sbm = new ScaleBarDrawable(context, this, 0);
		scaleBar.setImageDrawable(sbm);

		RelativeLayout.LayoutParams scaleBarLayoutParams = 
			new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		this.addView(scaleBar, scaleBarLayoutParams);
		
		/* Enable controls for this view. Ex. key input */
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		forwardButton = new ImageView(context);
		forwardButton.setBackgroundResource(R.drawable.selector_forward);
		forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poiOverlay.selectPrevious();
				tileView.invalidate();
			}
		});
		backwardButton = new ImageView(context);
		backwardButton.setBackgroundResource(R.drawable.selector_backward);
		backwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poiOverlay.selectNext();
				tileView.invalidate();
			}
		});
		RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(forwardButton, leftLayout);
		this.addView(backwardButton, rightLayout);
		setNavButtonsVisible(false);
		
		// Must come before addZoomControls, which reads zoomOutPadding once while building the
		// button.
		zoomOutPadding = zoomOrBigger;
		this.addZoomControls();
	}
	
	/**
	 * Same layout as the two-argument constructor but with no zoom buttons; a caller can still add
	 * them with addZoomControls.
	 */
	public MapView(final Context context, final int tileSizePixels, final String zoomNoBig) {
		super(context);
		topPadding =  tileSizePixels;
		
		controller = new MapController();
		tileView = new TileView(context);
		moveListener = null;
		RelativeLayout.LayoutParams tileViewLayoutParams = 
			new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		this.addView(tileView, tileViewLayoutParams);
		ImageView scaleBar = new ImageView(getContext());
		
		scaleBar.setPadding(0, tileSizePixels, 0, 0);
		Drawable sbm = new ScaleBarDrawable(context, this, 0);
		scaleBar.setImageDrawable(sbm);

		RelativeLayout.LayoutParams scaleBarLayoutParams = 
			new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		this.addView(scaleBar, scaleBarLayoutParams);
		/* Enable controls for this view. Ex. key input */
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		
		forwardButton = new ImageView(context);
		forwardButton.setBackgroundResource(R.drawable.selector_forward);
		forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poiOverlay.selectPrevious();
				tileView.invalidate();
			}
		});
		backwardButton = new ImageView(context);
		backwardButton.setBackgroundResource(R.drawable.selector_backward);
		backwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				poiOverlay.selectNext();
				tileView.invalidate();
			}
		});
		RelativeLayout.LayoutParams leftLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		leftLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams rightLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(forwardButton, leftLayout);
		this.addView(backwardButton, rightLayout);
		setNavButtonsVisible(false);
	}

	/**
	 * Constructor used when inflating from XML. It creates no navigation buttons, and it adds the
	 * scale bar only when the styled attribute asks for it, pinned top-left with no padding.
	 */
	public MapView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MapView);

		controller = new MapController();
		tileView = new TileView(context);
		RelativeLayout.LayoutParams tileViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		this.addView(tileView, tileViewLayoutParams);
		// zoomOutPadding is 0 here, so the zoom-out button uses the default dp33 padding.
		this.addZoomControls();

		// Reads index 1 of the R.styleable.MapView attribute array; the default of 0 leaves the
		// scale bar out.
		final int scaleBarType = a.getInt(1, 0);
		if (scaleBarType == 1) {
			ImageView scaleBar = new ImageView(getContext());
			final Drawable sbm = new ScaleBarDrawable(context, this, 0);
			scaleBar.setImageDrawable(sbm);
			RelativeLayout.LayoutParams scaleBarLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scaleBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			scaleBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.addView(scaleBar, scaleBarLayoutParams);
		}
		// The TypedArray must be recycled once all values are read.
		a.recycle();
	}

	/**
	 * Converts pixel coordinates within the tile view to a map position using the tile view's
	 * current projection.
	 */
	public GeoPoint toGeoPoint(int x, int y) {
		return tileView.getProjection().fromPixels(x, y);
	}
	
	/**
	 * Places zoom-out at the bottom-right and zoom-in directly above it, both with a dp10 right
	 * margin.
	 */
	public void addZoomControls() {	
		float dp = this.getResources().getDisplayMetrics().density;
		ImageView zoomInBtn = new ImageView(getContext());
		zoomInBtn.setImageResource(R.drawable.selector_track_bigger);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The drawable resource value doubles as the zoom-out button's view id (set below).
		// RelativeLayout resolves the rule at layout time, so zoom-in can be added before that
		// button exists.
		params.addRule(RelativeLayout.ABOVE, R.drawable.selector_track_small);
		float margin = getResources().getDimension(R.dimen.dp10);
		params.setMargins(0,0, (int)margin, 0);
		addView(zoomInBtn, params);
		zoomInBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raises the zoom by one with no bound applied here, then tells the listener.
				tileView.setZoomLevel(tileView.getZoomLevel() + 1);
				if (moveListener != null) {
					moveListener.onZoom();
				}
			}
		});
		
		ImageView zoomOutBtn = new ImageView(getContext());
		zoomOutBtn.setId(R.drawable.selector_track_small);
		zoomOutBtn.setImageResource(R.drawable.selector_track_small);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		float margin2 = getResources().getDimension(R.dimen.dp10);
		params2.setMargins(0,0, (int)margin2, 0);
		
		// Example: zoomOutPadding 15 on a 1.5 density screen gives 22.5, truncated to 22 px of
		// bottom padding. The padding enlarges the button's touch area.
		if (zoomOutPadding == 0) {
			LogAbout.logInfo("MapView","mZoomOutPadding为0");
			zoomOutBtn.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.dp33));
		} else {
			LogAbout.logInfo("MapView","mZoomOutPadding is not zero"+zoomOutPadding);
			zoomOutBtn.setPadding(0, 0, 0, (int)(zoomOutPadding * dp));
		}
		
		addView(zoomOutBtn, params2);
		zoomOutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers the zoom by one with no bound applied here.
				tileView.setZoomLevel(tileView.getZoomLevel() - 1);
				if (moveListener != null) {
					moveListener.onZoom();
				}
			}
		});
	}
	
	public void setNavButtonsVisible(boolean visible) {
		// Both buttons are null in the XML constructor, so the call does nothing there.
		if (forwardButton == null || backwardButton == null) {
			return;
		}
		// GONE rather than INVISIBLE, so hidden buttons take no layout space.
		forwardButton.setVisibility(visible?View.VISIBLE:View.GONE);
		backwardButton.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	public void clearOverlays() {
		if (tileView != null) {
			// Empties the tile view's overlay list without redrawing; call refresh to update the
			// screen.
			tileView.overlays.clear();
		}
	}
	
	public void refresh() {
		// postInvalidate may be called from any thread; it queues a redraw of both this layout and
		// the tile view.
		this.postInvalidate();
		this.tileView.postInvalidate();
	}
	
	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Context menus opened on this view receive whatever info the tile view last stored.
		return tileView.contextMenuInfo;
	}
	
	public MapController getController() {
		return this.controller;
	}
	
	public GeoPoint getMapCenter() {
		return tileView.getMapCenter();
	}
	
	public List<TileViewOverlay> getOverlays() {
		return tileView.getOverlays();
	}
	
	public TileSource getTileSource() {
		return tileView.getTileSource();
	}
	
	public TileView getTileView() {
		return tileView;
	}
	
	public double getTouchScale() {
		return tileView.touchScale;
	}
	
	public int getZoomLevel() {
		return tileView.getZoomLevel();
	}
	
	public double getZoomLevelScaled() {
		return tileView.getZoomLevelScaled();
	}
	
	public void setBearing(float bearing) {
		tileView.setBearing(bearing);
	}
	
	/**
	 * Does nothing when either argument is null; otherwise the point is offset before centering.
	 */
	public void setCenter(Context context, GeoPoint point) {
		if (context != null && point != null) {
			controller.setCenter(context, point);
		}
	}
	
	/**
	 * A null point is ignored and the map stays where it is.
	 */
	public void setCenter(GeoPoint point) {
		if (point != null) {
			controller.setCenter(point);
		}
	}
	
	public void setMoveListener(IMoveListener moveListener) {
		this.moveListener = moveListener;
		// Also given to the tile view so it can report its own movement through the same listener.
		this.tileView.setMoveListener(moveListener);
	}
	
	public void setPoiOVerlay(PoiOverlay poiOverlay) {
		this.poiOverlay = poiOverlay;
	}
	
	public void setTileSource(TileSource t) {
		tileView.setTileSource(t);
	}
	
	/**
	 * Unlike the zoom buttons, this path does not call the move listener's onZoom.
	 */
	public void setZoom(int zoom) {
		controller.setZoomLevel(zoom);
	}
	
	/**
	 * Non-static, so it reaches the enclosing view's tileView directly.
	 */
	public class MapController {
		public void setZoomLevel(int zoom) {
			tileView.setZoomLevel(zoom);
		}
		
		/* with context */
		public void setCenter(Context context, GeoPoint point) {
			// Unlike setCenter(GeoPoint), the point is first shifted by the map offset for its place.
			tileView.setMapCenter(OffsetDatabaseManager.applyOffset(point, context));
		}
		
		/**
		 * Reached from MapView.setCenter(GeoPoint), which has already filtered out a null point.
		 */
		public void setCenter(GeoPoint point) {
			tileView.setMapCenter(point);
		}
	}
}
