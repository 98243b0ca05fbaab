/*
 * Downloads an image whose URL is stored in a Footprint's title, saves it as a JPEG in that
 * footprint's track directory, and shows it in an ImageView. loadImage writes the target view,
 * placeholder and map view into instance fields, and the task's callbacks read those fields later.
 * Because the fields are overwritten even while a task is pending, a running download delivers to
 * the most recently passed view. The task shows the placeholder first, fetches and saves off the
 * UI thread, then sets the drawable and redraws the map.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.brivelin.sixfoot.maps.kml.Footprint;
import com.brivelin.sixfoot.maps.utils.Ut;
import com.brivelin.sixfoot.maps.view.MapView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class RemoteImageUtils {

	private ImageView imageView;
	private int placeholderId;
	private Context context;
	private TaskGetImageBitMap downloadTask;
	
	private MapView mapView;//刷新用
	
	public void loadImage(ImageView imageView, Footprint footprint,
			int placeholderId, MapView mapView) {
		// A footprint with no title has no URL, so the view is left untouched, without even a
		// placeholder.
		if (footprint.getTitle() == null || "".equals(footprint.getTitle()))
			return;
		
		this.context = imageView.getContext();
		this.imageView = imageView;
		this.placeholderId = placeholderId;
		this.mapView = mapView;
		// Only one download runs per instance; while it is pending, later calls just show the
		// placeholder. downloadTask is cleared when the task finishes, whatever its result.
		if (downloadTask == null) {
			downloadTask = new TaskGetImageBitMap();
			downloadTask.execute(footprint);
		} else {
			this.imageView.setImageDrawable(imageView.getResources()
					.getDrawable(placeholderId));
		}
	}

	protected class TaskGetImageBitMap extends
			AsyncTask<Footprint, Integer, BitmapDrawable> {

		/**
		 * 加载网络图片
		 * 
		 * @param fp
		 * @return
		 */
		protected BitmapDrawable downloadBitmap(Footprint... fp) {
			BitmapDrawable bitmapDrawable = null;
			Footprint footprint = fp[0];
			String urlString = footprint.getTitle();// 取出URL
			DefaultHttpClient httpclient = new DefaultHttpClient();
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			try {
				HttpGet getRequest = new HttpGet(urlString);
				HttpParams params = new BasicHttpParams();
				// Redirects are followed, so a moved image can still end with a 200 response.
				HttpClientParams.setRedirecting(params, true);
				getRequest.setParams(params);

				HttpResponse response = httpclient.execute(getRequest);

				int statusCode = response.getStatusLine().getStatusCode(); // status
																			// response.
				Ut.logDebug("status = " + statusCode);

				// A non-200 status yields null, so onPostExecute keeps the placeholder and does
				// not redraw the map.
				if (statusCode != HttpStatus.SC_OK) {
					return bitmapDrawable;
				}
				// HttpEntity值
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();// 输入流
				Bitmap imageBmp = BitmapFactory.decodeStream(inputStream);

				File imagePath = Ut.getTrackDir(context,
						footprint.getTrackId());
				if (!imagePath.exists())
					imagePath.mkdirs();
				// 生成一个文件
				File bitmapFile = new File(imagePath, String.valueOf(footprint
						.getTitle().hashCode()));// 生成要以格式命名的图片
				fileOutputStream = new FileOutputStream(
						bitmapFile);
				// Quality 90 on the 0 to 100 JPEG scale.
				imageBmp.compress(Bitmap.CompressFormat.JPEG, 90,
						fileOutputStream);
				inputStream.close();
				fileOutputStream.close();
				
				Ut.logInfo("setFootprintFilename=" + footprint.getSummary());
				bitmapDrawable = Ut.toDrawable(context, imageBmp);
			} catch (Exception e) {
				e.printStackTrace();
				IOUtils.closeQuietly(inputStream);
				IOUtils.closeQuietly(fileOutputStream);
				return bitmapDrawable;
	        } finally {  
	        	// Each call creates its own client, so its connections are released on every path.
	        	httpclient.getConnectionManager().shutdown();  
	        } 
			return bitmapDrawable;
		}

		protected void applyDrawable(BitmapDrawable imageBitMap) {
			super.onPostExecute(imageBitMap);
			// Clearing the task here, before the null check, lets the next loadImage start a
			// download even after a failure.
			downloadTask = null;
			if (imageBitMap != null) {
				imageView.setImageDrawable(imageBitMap);
				Ut.logInfo("save ok!!");
				// postInvalidate queues a redraw of the map view.
				if(mapView != null) mapView.postInvalidate();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Ut.logInfo("begin to download");
			imageView.setImageDrawable(imageView.getResources().getDrawable(
					placeholderId));
		}

		@Override
		protected BitmapDrawable doInBackground(Footprint... params) {
			return downloadBitmap(params);
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			applyDrawable(result);
		}
	}
}
