/*
 * Builds and opens a social share panel for a trip, adding WeChat friend and WeChat Moments as
 * platforms. share hands off to doShare, which gets a UMSocialService, removes the Renren and
 * Douban platforms and registers two WeChat handlers, one set to Moments. It then calls
 * applyShareContent to set per-platform content before setting the generic text and the optional
 * image. Every text is the common share string plus detailedInfo, and every link ends with the
 * trip id, so trip 42 links to .../trip/42; openShare runs only after all content is set.
 */
package com.brivelin.sixfoot.module.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.brivelin.sixfoot.R;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 通过control来控制内容更新等操作
 * 
 */
public class ShareController {


	/**
	 * Creates the friend and Moments content objects, using the capture as their image when it is
	 * non-null and leaving them imageless otherwise. Both get the same text and trip link, and
	 * each is then handed to the controller.
	 */
	private static void applyShareContent(Bitmap tripCapture,String detailedInfo,long trip_id,Activity activity,UMSocialService controller){

		WeiXinShareContent weixinContent = null;
		CircleShareContent circleMedia = null;
		
		//设置微信好友分享内容
		if (tripCapture != null) {
			UMImage image = new UMImage(activity, tripCapture);
			weixinContent = new WeiXinShareContent(image);
			circleMedia = new CircleShareContent(image);
		}else {
			weixinContent = new WeiXinShareContent();
			circleMedia = new CircleShareContent();
		}
		
		weixinContent.setShareContent(activity.getString(R.string.common_share_text)+detailedInfo);
		weixinContent.setTargetUrl("http://www.trips.example/trip/"+trip_id);
		controller.setShareMedia(weixinContent);
		

		//设置微信朋友圈分享内容
		
		circleMedia.setShareContent(activity.getString(R.string.common_share_text)+detailedInfo);
		circleMedia.setTargetUrl("http://www.trips.example/trip/"+trip_id);
		controller.setShareMedia(circleMedia);
	}
	
	public static void share(String detailedInfo, long trip_id, Bitmap tripCapture,Activity activity) {
		doShare(detailedInfo, trip_id, tripCapture, activity);
	}
	

	
	private static void doShare(String detailedInfo,long trip_id, Bitmap tripCapture,Activity activity) {
		final UMSocialService controller = UMServiceFactory.getUMSocialService("android",RequestType.SOCIAL);
		
	    controller.getConfig().removePlatform(SHARE_MEDIA.RENREN,SHARE_MEDIA.DOUBAN);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID");
		wxHandler.addToSocialSDK();
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity,"YOUR_WEIXIN_APP_ID");
		// setToCircle(true) makes this second handler target Moments instead of a single friend.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		applyShareContent(tripCapture, detailedInfo, trip_id, activity,controller);

		// In this generic share text the link follows detailedInfo directly, with no separator.
		controller.setShareContent(activity.getString(R.string.common_share_text)+detailedInfo +"http://www.trips.example/trip/"+trip_id);
		if (tripCapture != null) {
			controller.setShareMedia(new UMImage(activity, tripCapture));
		}
		
		controller.openShare(activity, false);
	}

}
