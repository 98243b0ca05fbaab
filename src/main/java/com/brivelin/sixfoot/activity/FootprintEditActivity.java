/*
 * Shows one footprint from the intent extras so it can be renamed or deleted. onCreate fills the
 * name field and title from the footprint, loads its photo, and makes the photo open a full
 * preview once its aspect ratio is known. Save and delete branch on the server id: a footprint
 * with a non-null, non-zero server id is updated or deleted over the network, and any other
 * footprint is changed only in local storage. Deletion posts EventFootprintDelete on both paths,
 * and a local rename posts EventFootprintEdit; each finished path leaves with onBackPressed.
 */
package com.brivelin.sixfoot.activity;

import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.events.EventFootprintDelete;
import com.brivelin.sixfoot.beans.events.EventFootprintEdit;
import com.brivelin.sixfoot.dao.Footprint;
import com.brivelin.sixfoot.http.SixfootFactory;
import com.brivelin.sixfoot.http.SixfootObservable;
import com.brivelin.sixfoot.http.response.ResponseBase;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.services.FootprintService;
import com.brivelin.sixfoot.utils.FootprintManager;
import com.brivelin.sixfoot.utils.KeyboardUtils;
import com.brivelin.sixfoot.utils.NetworkUtils;
import com.brivelin.sixfoot.utils.PhotoPreviewer;
import com.brivelin.sixfoot.utils.PictureTransformer;
import com.brivelin.sixfoot.utils.TimeFormatter;

import java.util.Date;

import rx.schedulers.Schedulers;

public class FootprintEditActivity extends BaseActivity2 {

    @Bind(R.id.drawee_view)
    ImageView draweeView;
    @Bind(R.id.et_footprint_name)
    EditText etFootprintName;

    /**
     * Shared-element transition name set on the photo view; it is public, so other classes can
     * give their own view the same name.
     */
    public static final String transitionName = "picture";

    /**
     * Name as it was loaded, compared in saveFootprint to tell whether the user changed anything.
     */
    private String originalName;

    private Footprint footprint;
    /**
     * One-element array handed to PictureTransformer.create, so that object and this activity hold
     * the same reference; updatePicture reads only element 0.
     */
    private float[] aspectRatio = { -1 };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_footprint_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            footprint = (Footprint) extras.getSerializable("FOOT_PRINT");
        }
        // String.valueOf turns a null name into the text "null", so originalName is never null and
        // the equals call in saveFootprint cannot throw.
        originalName = String.valueOf(footprint.getName());

        ViewCompat.setTransitionName(draweeView, transitionName);

        etFootprintName.setText(footprint.getName());

        // The footprint time is taken as epoch milliseconds by Date and formatted for the toolbar
        // title.
        setTitleText(TimeFormatter.format(new Date(footprint.getTime())));

        setupToolbar();

        // The same uri is captured by the click listener below, so the preview opens the photo
        // that was loaded here.
        final Uri uri = FootprintManager.getInstance().getPhotoUri(footprint);
        com.bumptech.glide.l.a(this)
                .a(uri)
                .d(R.drawable.default_photo)
                .f()
                .a(new com.bumptech.glide.load.resource.bitmap.e_2[]{PictureTransformer.create(this, aspectRatio)})
                .a(draweeView);
        draweeView.setOnClickListener(view -> updatePicture(uri, view));
    }

    private void updatePicture(Uri imageUri, View view) {
        // The aspect ratio stays -1 until the picture has been loaded
        if (aspectRatio[0] != -1) {
            // The keyboard is hidden before the preview opens over this screen.
            KeyboardUtils.hideSoftInput(this, etFootprintName);
            PhotoPreviewer.show(this, draweeView, imageUri, aspectRatio[0]);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_footprint_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // Deletion runs only from the overridden b callback, after the user confirms the
            // dialog; cancel does nothing beyond the default handling.
            new com.afollestad.materialdialogs.h.a_2(this)
                    .a(android.R.string.dialog_alert_title)
                    .j(R.string.dialog_confirm_delete)
                    .v(android.R.string.ok)
                    .D(android.R.string.cancel)
                    .a(new com.afollestad.materialdialogs.h.b_2() {
                        @Override
                        public void b(com.afollestad.materialdialogs.h dialog) {
                            super.b(dialog);
                            // Footprints known to the server are deleted there first, local ones directly
                            if (footprint.getServerId() != null && footprint.getServerId() != 0) {
                                // With no network nothing is deleted, not even locally; only a
                                // message dialog is shown.
                                if (NetworkUtils.isNetworkAvailable(FootprintEditActivity.this)) {
                                    showLoading();
                                    // The request is tracked through addSubscription, and the
                                    // local record is removed only from onSuccess, after the
                                    // server has answered.
                                    addSubscription(SixfootFactory.getService(IServiceFootprint.class).deleteFootprint(footprint.getServerId(), "")
                                            .d(Schedulers.io())
                                            .a(rx.a.b.a_2.a())
                                            .b(new SixfootObservable() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    onDeleteSuccess((ResponseBase) o);
                                                }

                                                public void onDeleteSuccess(ResponseBase responseBase) {
                                                    Toast.makeText(FootprintEditActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                                                    de.greenrobot.a.c_2.a().e(new EventFootprintDelete(footprint.getId()));
                                                    FootprintManager.getInstance().delete(footprint);
                                                    onBackPressed();
                                                }

                                                @Override
                                                public void onFinish() {
                                                    hideLoading();
                                                }
                                            }));
                                } else {
                                    showMessageDialog("提示", "网络异常，无法删除～请联网后操作");
                                }
                            } else {
                                // A footprint never sent to the server needs no network and is
                                // removed at once.
                                de.greenrobot.a.c_2.a().e(new EventFootprintDelete(footprint.getId()));
                                FootprintManager.getInstance().delete(footprint);
                                onBackPressed();
                            }


                        }

                        @Override
                        public void c(com.afollestad.materialdialogs.h dialog) {
                            super.c(dialog);
                        }
                    })
                    .i();

        } else if (item.getItemId() == R.id.menu_save) {
            saveFootprint();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveFootprint() {
        // The edited text goes into the footprint first, and the check below compares it with
        // originalName; for example, unchanged text gives equal strings and the screen just
        // closes.
        footprint.setName(etFootprintName.getText().toString());

        if (originalName.equals(footprint.getName()))
            onBackPressed();
        else {
            // Uses the same server-id rule as deletion; on failure the screen stays open with the
            // loading indicator hidden.
            if (footprint.getServerId() != null && footprint.getServerId() != 0) {
                showLoading();
                FootprintService.updateFootprint(footprint, new FootprintService.FootprintCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        onBackPressed();
                    }

                    @Override
                    public void onFailure() {
                        hideLoading();
                    }
                });
            } else {
                // A local-only footprint is saved at once and the screen closes without waiting.
                saveLocalFootprint();
                onBackPressed();
            }
        }
    }

    private void saveLocalFootprint() {
        // Marks the record as local-only before saving, then posts EventFootprintEdit carrying the
        // updated footprint.
        footprint.setSyncState(FootprintManager.SyncState.LOCAL_ONLY.value);
        FootprintManager.getInstance().save(footprint);
        de.greenrobot.a.c_2.a().e(new EventFootprintEdit(footprint));
    }

}
