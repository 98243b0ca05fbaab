/*
 * A Retrofit callback that turns failures into toast messages and checks successful bodies by type
 * before passing them to the subclass. Subclasses implement onSuccess and onFinish. For every call
 * that is not cancelled, onFinish runs once, and onSuccess runs only for a body accepted below.
 */
package com.brivelin.v2

import android.text.TextUtils
import android.util.MalformedJsonException
import com.google.gson.JsonSyntaxException
import com.brivelin.sixfoot.http.response.ResponseDataT
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.v2.entity.ResponseINADBean
import com.brivelin.v2.entity.ResponseSixfootADBean
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class APICallback<T> : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable?) {
        if (!call.isCanceled) {
            // Known exception types map to fixed messages; any other exception shows its own
            // message, and an empty message shows no toast.
            val message = when(t){
                is UnknownHostException, is ConnectException ->  "请检查网络"
                is SocketTimeoutException -> "连接超时"
                is JsonSyntaxException, is MalformedJsonException -> "json解析异常"
                is IllegalStateException -> "非法状态"
                else -> t?.message ?: ""
            }
            if(!TextUtils.isEmpty(message)) ToastGlobal.showToast(message)
            onFinish()
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (call.isCanceled) return
        if (response.isSuccessful) {
            // A null body, or one of a type not listed here, skips onSuccess but still reaches the
            // final onFinish.
            when(response.body()){
                is ResponseDataT<*> ->{
                    if((response.body() as ResponseDataT<*>).ret || (response.body() as ResponseDataT<*>).success) {
                        onSuccess(response.body()!!)
                    }else{
                        // onFailure already calls onFinish, so here and in the other failure
                        // branches the method returns before the final onFinish.
                        return onFailure(call, Exception((response.body() as ResponseDataT<*>).msg))
                    }
                }
                is ResponseINADBean -> {
                    if ((response.body() as ResponseINADBean).code == 1) {
                        onSuccess(response.body()!!)
                    } else {
                        // Unlike the other failures, this one shows no toast.
                        return onFinish()
                    }
                }
                is ResponseSixfootADBean -> {
                    val errorMsg = "没有获取到广告"
                    val bean = response.body() as ResponseSixfootADBean
                    if (bean.material?.content != null && !CollectionUtils.isEmpty(bean.material.content.images)) {
                        onSuccess(response.body()!!)
                    }else return onFailure(call, Exception(errorMsg))
                }
            }
        } else {
            // The HTTP status is appended to the message, for example 500.
            return onFailure(call, Exception("服务器异常："+response.code()))
        }
        onFinish()
    }

    abstract fun onSuccess(response: T)
    abstract fun onFinish()
}

/**
 * The same callback under the name the newer callers use.
 */
abstract class ApiCallback<T> : APICallback<T>()
