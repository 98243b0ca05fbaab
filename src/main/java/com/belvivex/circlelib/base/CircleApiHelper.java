/*
 * Wraps two membership requests from CircleApiService in static, fire-and-forget calls. Each call
 * runs its request on the RxJava io scheduler and handles the result on the Android main thread,
 * reacting only in onSuccess. joinCircle posts an application and only confirms it with a toast.
 * joinCircleNoApply joins directly and then sends two broadcasts so other screens can react.
 * Neither method returns anything to its caller.
 */
package com.belvivex.circlelib.base;

import android.content.Intent;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.circlelib.model.CircleMemberDetail;
import com.belvivex.circlelib.utils.CircleAppBroadcastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CircleApiHelper {

    /**
     * The response body is not read; success only triggers the toast below.
     */
    public static void joinCircle(final long id) {
        SixfootFactory.getService(CircleApiService.class)
                .joinCircle(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleMemberDetail>>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(ResponseBase<CircleMemberDetail> responseBase) {
                        // Unlike joinCircleNoApply, success here sends no broadcast.
                        ToastGlobal.showToast("已申请");
                    }
                });
    }

    public static void joinCircleNoApply(final long id) {
        SixfootFactory.getService(CircleApiService.class)
                .joinCircleNoApply(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleMemberDetail>>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(ResponseBase<CircleMemberDetail> responseBase) {
                        ToastGlobal.showToast("已加入");
                        // The first broadcast has no extras; it only notifies receivers registered
                        // for the Refresh_Detail action.
                        Intent intent = new Intent();
                        intent.setAction(CircleAppconstant.Refresh_Detail);
                        CircleAppBroadcastUtil.sendBroadcast(intent);

                        Intent intent1 = new Intent();
                        // The id is put as a long, so a Join_Circle receiver must read it with
                        // getLongExtra; getIntExtra would return its default value.
                        intent1.putExtra("id", id);
                        intent1.setAction(CircleAppconstant.Join_Circle);
                        CircleAppBroadcastUtil.sendBroadcast(intent1);

                    }
                });
    }

}
