// Stand-in for OkGo 2.x's AbsCallback: onBefore on the calling thread, convertSuccess on the
// worker thread, the others on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The library's cache and progress callbacks, such as onCacheSuccess, upProgress and
 * downloadProgress, do not exist here.
 */
public abstract class AbsCallback<T> {

    /** Runs inside execute(), before the request is built, so params added here are sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns the response into the result; a thrown exception ends in onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** response is null when no response arrived. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Called last: with the result after onSuccess, or with the exception after onError. */
    public void onAfter(T t, Exception e) {
    }
}
