/*
 * Sends footprint edit and delete requests to the footprint service and passes each outcome to the
 * attached view. Requests run on the RxJava io scheduler, and their callbacks come back on the
 * Android main thread, so every view call happens there. The view field is the only shared state.
 * detach sets it to null, and each callback reads it again at call time and skips the view when it
 * is null.
 */
package com.brivelin.v3.detail.presenter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.v3.detail.view.IFootprintGuideView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class FootprintGuidePresenterV3 implements FootprintGuidePresenter {
   public static final int $stable = 8;
   /**
    * Also read as an IBaseView, so the same reference drives the loading indicator and the result
    * callbacks.
    */
   @Nullable
   public IFootprintGuideView view;

   public FootprintGuidePresenterV3(@Nullable IFootprintGuideView view) {
      this.view = view;
   }

   @Override
   public void modifyFootprint(long footCloudId, @Nullable final String description) {
      // The indicator is shown before the request is built, and only onFinish hides it again.
      IBaseView baseView = this.view;
      if (baseView != null) {
         baseView.showLoading();
      }

      // The last argument is the current time in whole seconds, truncated by integer division; for
      // example, 12_345 ms becomes 12.
      SixfootFactory.getService(IServiceFootprint.class).modifyFootprint(footCloudId, description, "public", "", System.currentTimeMillis() / 1000).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SixfootObservable<ResponseBase>() {
         @Override
         public void onSuccess(ResponseBase responseBase) {
            IFootprintGuideView guideView = FootprintGuidePresenterV3.this.view;
            if (guideView != null) {
               // Returns the description that was passed in, not anything from the response, so
               // the view shows exactly what was sent.
               guideView.onFootprintSaved(description);
            }

         }

         @Override
         public void onError() {
            // The base error handling runs first, and the view is told afterwards.
            super.onError();
            IFootprintGuideView guideView = FootprintGuidePresenterV3.this.view;
            if (guideView != null) {
               guideView.onFootprintSaveFailed();
            }

         }

         @Override
         public void onFinish() {
            IBaseView baseView = FootprintGuidePresenterV3.this.view;
            if (baseView != null) {
               baseView.hideLoading();
            }

         }
      });
   }

   @Override
   public void detach() {
      this.view = null;
   }

   @Override
   public void deleteFootprint(long footCloudId, final int position) {
      // Loading is hidden inside the success and error callbacks themselves, and onFinish is
      // overridden to do nothing.
      SixfootFactory.getService(IServiceFootprint.class).deleteFootprint(footCloudId, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SixfootObservable<ResponseBase>() {
         @Override
         public void onError() {
            super.onError();
            if (FootprintGuidePresenterV3.this.view != null) {
               IBaseView baseView = FootprintGuidePresenterV3.this.view;
               if (baseView != null) {
                  baseView.hideLoading();
               }

               IFootprintGuideView guideView = FootprintGuidePresenterV3.this.view;
               if (guideView != null) {
                  guideView.onFootprintDeleteFailed();
               }
            }

         }

         @Override
         public void onFinish() {
         }

         @Override
         public void onSuccess(ResponseBase responseBase) {
            if (FootprintGuidePresenterV3.this.view != null) {
               IBaseView baseView = FootprintGuidePresenterV3.this.view;
               if (baseView != null) {
                  baseView.hideLoading();
               }

               IFootprintGuideView guideView = FootprintGuidePresenterV3.this.view;
               if (guideView != null) {
                  // Passes the caller's position on to the view after a successful delete; the
                  // response body is not read.
                  guideView.showFootprintCount(position);
               }
            }

         }
      });
   }
}
