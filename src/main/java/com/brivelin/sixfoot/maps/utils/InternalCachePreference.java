/*
 * A settings row that shows the size of the on-disk tile cache and has a clear button.
 * FSCacheProvider is built on the app cache directory with a handler, and each message to that
 * handler refreshes the summary with the size in kilobytes. Clicking the button shows a progress
 * dialog, clears the cache on a background thread, posts a refresh message and dismisses the
 * dialog.
 */
package com.brivelin.sixfoot.maps.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.maps.tileprovider.FSCacheProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InternalCachePreference extends Preference {

	/**
	 * The handler is created in the constructor, so it runs on that thread's Looper, and
	 * setSummary runs there too.
	 */
	class SimpleInvalidationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The cast binds before the division, so the byte count must fit in an int. For
			// example, 5242880 bytes shows as 5120.
			setSummary(String.format(
					getContext().getString(R.string.pref_internalcache_summary),
					((int) cacheProvider.getCacheSize() / 1024)));
		}
	}

	/**
	 * The single thread runs clears one after another when the button is clicked repeatedly.
	 */
	ExecutorService executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory("InternalCachePreference"));
	ProgressDialog progressDialog;
	
	private Button clearButton;
	FSCacheProvider cacheProvider;
	SimpleInvalidationHandler invalidationHandler;
	
	public InternalCachePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.preference_widget_btn_clear);
		
		invalidationHandler = new SimpleInvalidationHandler();
		File value = Ut.getCacheDir(context);
		// The provider receives the same handler that the clear task messages when it finishes.
		cacheProvider = new FSCacheProvider(value, invalidationHandler);

	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		clearButton = (Button) view.findViewById(R.id.btnClear);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				progressDialog = Ut.showProgressDialog(getContext());
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						cacheProvider.clearCache();

						Message.obtain(invalidationHandler).sendToTarget();
						progressDialog.dismiss();
					}
				});
			}
		});

	}

}
