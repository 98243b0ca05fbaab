/*
 * Shows one footprint photo in a zoomable PhotoView with its name, and lets the user save what is
 * shown as a JPEG. onCreateView loads the footprint's image URI through Glide, and the listener
 * hides the progress bar whether the load succeeds or fails. The save menu action checks that
 * hidden progress bar as its signal. Once it is gone, the view is captured and written on a worker
 * thread, and a toast and media scan are then posted back to the UI thread. The footprint only
 * arrives through newInstance.
 */
package com.brivelin.sixfoot.fragments;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.b.b_2;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obverio.maps.applib.utils.TileFileUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.dao.Footprint;
import com.brivelin.sixfoot.utils.FootprintManager;
import com.brivelin.sixfoot.utils.ImageCapture;
import com.brivelin.sixfoot.utils.ImageCompressor;

import uk.co.senab.photoview.PhotoView;

/**
 * 照片预览界面
 */
public class FootprintFragment extends BaseFragment {

    @Bind(R.id.iv_preview)
    PhotoView ivPreview;

    @Bind(R.id.tv_footprint_name)
    TextView tvFootprintName;

    @Bind(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Kept in memory only; onCreateView skips all loading when it is null.
     */
    private Footprint footprint;
    
    public static FootprintFragment newInstance(Footprint footprint) {
        FootprintFragment fragment = new FootprintFragment();
        fragment.footprint = footprint;

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked, so the save action would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save_image_to_local, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The Glide listener hides the progress bar when the load ends, so a visible bar means
            // the photo is still loading.
            if (progressBar.getVisibility() == View.GONE) {
                // The drawing cache is rebuilt on the UI thread before the worker thread starts,
                // replacing any older cached bitmap.
                ivPreview.destroyDrawingCache();
                ivPreview.buildDrawingCache();
                // Capture, compression and disk writing run off the UI thread.
                new Thread(this::saveImageToLocal).start();
            } else {
                showPhotoNotComplete();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the worker thread started from the menu, so every UI result goes through
     * runOnUiThread.
     */
    final void saveImageToLocal() {
        //把ivPreview变成一个bitmap
        Bitmap bitmap = ImageCapture.captureView(ivPreview);
        // The file is named after the current time in milliseconds, so two saves at least a
        // millisecond apart get different files.
        String pictureUrl = TileFileUtils.getPictureDir() + System.currentTimeMillis() + ".jpg";
        if (bitmap != null) {
            ImageCompressor.saveBitmap(bitmap, pictureUrl, 400);
            // The fragment may have been detached while the worker ran; getActivity is then null
            // and no toast is shown, though the file is already written.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showSaveSuccess(pictureUrl));
            }
        } else if (getActivity() != null) {
            // A null capture is reported with the same toast as a photo that is still loading.
            getActivity().runOnUiThread(this::showPhotoNotComplete);
        }
    }

    private void showSaveSuccess(String pictureUrl) {
        Toast.makeText(getActivity(), getString(R.string.toast_photo_save_success, pictureUrl), Toast.LENGTH_LONG).show();

        try{
            // Asks the media scanner to index the new file; its callback only logs the path and
            // the resulting URI.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{pictureUrl}, null,
                    FootprintFragment::logScanResult);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void logScanResult(String path, Uri uri) {
        Log.d("ExternalStorage", "Scanned " + path + ":");
        Log.d("ExternalStorage", "-> uri=" + uri);
    }

    final void showPhotoNotComplete() {
        Toast.makeText(getActivity(), R.string.toast_photo_not_complete, Toast.LENGTH_LONG).show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view.
        View view = inflater.inflate(R.layout.fragment_footprint_preview,null);
        ButterKnife.bind(this, view);
        ivPreview = (PhotoView) view.findViewById(R.id.iv_preview);
        TextView tvFootprintName = (TextView) view.findViewById(R.id.tv_footprint_name);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The footprint is held only in memory, so it is null when the system recreates the fragment.
        if (footprint == null) {
            return view;
        }

        Uri uri = FootprintManager.getInstance().getImageUri(footprint);
        tvFootprintName.setText(footprint.getName());
        // Taps on the photo are forwarded to the host activity.
        ivPreview.setOnViewTapListener(this::onPreviewTap);

        // Both callbacks return false, so Glide still hands the result or the failure to the
        // target as usual.
        Glide.with(getActivity())
                .load(uri)
                .f()
                .j(R.mipmap.lv_cry)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Uri, b_2>() {
                    @Override
                    public boolean onException(Exception e, Uri uri, Target<b_2> target, boolean isFirstResource) {
                        // Guards against the callback arriving after onDestroyView, when
                        // ButterKnife.unbind has already nulled the bound fields.
                        if (FootprintFragment.this.progressBar != null) {
                            FootprintFragment.this.progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(b_2 resource, Uri uri, Target<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (FootprintFragment.this.progressBar != null) {
                            FootprintFragment.this.progressBar.setVisibility(View.GONE);
                            // The scale type switches to FIT_CENTER only after a successful load.
                            FootprintFragment.this.ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        return false;
                    }
                })
                .into(ivPreview);

        return view;
    }

    final void onPreviewTap(View view, float x, float y) {
        getHostActivity().handleViewTap();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views through the ViewBinder, which the listener's null checks rely on.
        ButterKnife.unbind(this);
    }
}
