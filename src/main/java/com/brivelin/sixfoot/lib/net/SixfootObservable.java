/*
 * Base RxJava observer for network calls that splits results into onSuccess, an optional onError()
 * hook and onFinish. A ResponseBase counts as success when ret or success is true or status is 0;
 * otherwise the hook runs and SixfootFactory.onError shows the server message. Thrown errors are
 * mapped to a localized toast by exception type.
 */
package com.brivelin.sixfoot.lib.net;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import io.reactivex.observers.DisposableObserver;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * sixfootObservable 所有事件都是在onNext里边的
 */
public abstract class SixfootObservable<T> extends DisposableObserver<T> {

    /**
     * Calls the hook and onFinish before choosing a message, so both run even for
     * NullPointerException, which then returns without a toast. RxJava never calls onComplete
     * after onError, so onFinish runs once here.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String message;

        onError();
        onFinish();
        if (e instanceof UnknownHostException) {
            message = SixfootLibApplication.getInstance().getResources().getString(R.string.sixfoot_lib_network_error);
        } else if (e instanceof SocketTimeoutException) {
            message = SixfootLibApplication.getInstance().getResources().getString(R.string.sixfoot_lib_network_timeout);
        } else if (e instanceof JsonSyntaxException) {
            message = SixfootLibApplication.getInstance().getResources().getString(R.string.sixfoot_lib_json_syntax_error);
        }else if (e instanceof MalformedJsonException) {
            message = SixfootLibApplication.getInstance().getResources().getString(R.string.sixfoot_lib_json_syntax_error);
        }else if (e instanceof IllegalStateException) {
            message = e.getMessage();
        } else if (e instanceof NullPointerException){
            return;
        }else {
            if (!TextUtils.isEmpty(e.getMessage())) {
                message = e.getMessage();
            } else {
                message = SixfootLibApplication.getInstance().getResources().getString(R.string.sixfoot_lib_unknown_error);
            }
        }
        ToastGlobal.showToast(message);
    }

    @Override
    public void onNext(T t) {
        if (t instanceof ResponseBase) {
            ResponseBase responseBase = (ResponseBase) t;
            // Example: ret=false, success=false, status=1 fails all three tests and takes the
            // error branch. onFinish is not called here; it waits for onComplete.
            if (responseBase.ret || responseBase.success || responseBase.status == 0) {
                onSuccess(t);
            } else {
                onError();
                SixfootFactory.onError(responseBase);
            }
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    /**
     * Optional hook, empty by default, which subclasses override to react to both thrown errors
     * and failed ResponseBase results.
     */
    public void onError() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFinish();
}
