/*
 * Base RxJava subscriber that unwraps the app's response envelopes: each onNext item is classed by
 * its envelope type and routed either to onSuccess or to onError, plus a toast from SixfootFactory
 * for two of the envelope kinds. Subclasses must supply onSuccess and onFinish, and onFinish runs
 * once the stream completes or fails.
 */
package com.brivelin.sixfoot.http;

import com.brivelin.sixfoot.http.response.NewResponseBase;
import com.brivelin.sixfoot.http.response.ResponseBase;
import com.brivelin.sixfoot.http.response.ResponseIsLogin;
import com.brivelin.sixfoot.http.response.V3ResponseBase;

import rx.Subscriber;

public abstract class SixfootObservable<T> extends Subscriber<T> {
    public abstract void onFinish();

    public abstract void onSuccess(T t);

   @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // A stream error runs the subclass hook and then onFinish, the same cleanup that
        // onCompleted does.
        e.printStackTrace();
        onError();
        onFinish();
    }

    public void onError() {

    }


    @Override
    public void onNext(T t) {
        // Runs for every item before any check, including failed envelopes and types that match
        // none of the branches below.
        onSuccessWithoutToast(t);
        if(t instanceof NewResponseBase){
            NewResponseBase base = (NewResponseBase) t;
            if (base.ret) {
                   onSuccess(t);
            } else {
                onError();
                SixfootFactory.onError(base);
            }
        } else if (t instanceof ResponseBase) {
            ResponseBase base = (ResponseBase) t;
            if (base.success) {
                   onSuccess(t);
            } else {
                onError();
                SixfootFactory.onError(base);
            }
        }else if (t instanceof ResponseIsLogin) {
            ResponseIsLogin base = (ResponseIsLogin) t;
            onSuccess(t);

        }else  if (t instanceof V3ResponseBase) {
            V3ResponseBase base = (V3ResponseBase) t;
            if (base.ret) {
                onSuccess(t);
            } else {
                // V3 failures call the hook but post no toast.
                onError();
            }
        }
    }

    public void onSuccessWithoutToast(T t){
    };
}
