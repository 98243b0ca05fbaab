/*
 * Shows one footprint photo in a zoomable TouchImageView. onCreate sets the default placeholder,
 * reads the intent extras, then loads the picture. A local file name takes priority over a gallery
 * URL, and the placeholder is used when neither gives an image.
 */
package com.brivelin.sixfoot.newepoch.ui.communal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.brivelin.common.BaseActivity;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.image.utils.ImageLoader;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.showutil.observer.TouchImageView;

import java.io.File;

public class PhotoviewActivity  extends BaseActivity {
    TouchImageView imageView;
    private ImageLoader imageLoader;
    private String galleryUrl;
    private String localPicName;
    private long trackId;

    /**
     * The local file is looked up by name in the directory for trackId. If it is missing, the
     * placeholder is set again, with no fallback to the URL.
     */
    private void loadImage()
    {
        if(!TextUtils.isEmpty(localPicName))
        {
            File file=new File(Ut.getTrackDir(this,trackId),localPicName);
            if (file.exists()) {
                Bitmap bitmap= BitmapFactory.decodeFile(file.getPath());
                imageView.setImageDrawable(Ut.toDrawable(this,bitmap));
            }
            else
            {
                imageView.setImageResource(R.drawable.six_public_item_default);
            }

        }
        else if(!TextUtils.isEmpty(galleryUrl))
        {
            imageLoader.displayImageWithStub(galleryUrl,imageView,R.drawable.six_public_item_default);
        }
        else
        {
            imageView.setImageResource(R.drawable.six_public_item_default);
        }
    }

    /**
     * Must run before loadImage, which needs imageLoader; a missing TRACK_ID reads as 0.
     */
    private void readIntentExtras()
    {
        imageLoader=ImageLoader.getInstance(this);
        Intent in=getIntent();
        galleryUrl=in.getStringExtra("GALLERY_URL");
        localPicName=in.getStringExtra("LOCAL_PIC_NAME");
        trackId=in.getLongExtra("TRACK_ID",0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.six_photoview_layout);
        ButterKnife.inject(this);
        imageView.setImageResource(R.drawable.six_public_item_default);
        readIntentExtras();
        loadImage();
    }
}
