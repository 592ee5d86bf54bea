// Stand-in for OkGo 2.x (com.lzy.okgo, not served): a small request layer on OkHttp 3 with the
// 2.x call shape; callbacks arrive on the main looper.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    private static OkGo instance;

    private final OkHttpClient client = new OkHttpClient();
    /** Calls whose callbacks are still to be delivered; cancelTag removes them. */
    private final List<Call> active = new CopyOnWriteArrayList<>();

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** Creates the shared client early; requests work without this call too. */
    public static void init(Application app) {
        // The Application is not kept, whereas OkGo needs init before its requests can run.
        getInstance();
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    /** Cancels the calls tagged with this very object and drops all their later callbacks. */
    public void cancelTag(Object tag) {
        for (Call call : active) {
            // Tags are matched by identity, whereas OkGo matches them with equals, so an equal but
            // distinct tag cancels nothing here.
            if (call.request().tag() == tag) {
                active.remove(call);
                call.cancel();
            }
        }
    }

    /**
     * Sends the request on an OkHttp worker thread, converts the response there and posts
     * onSuccess/onError, then onAfter, to the main looper. 404 and 5xx count as errors.
     */
    public <T> void execute(Request request, final AbsCallback<T> callback) {
        final Call call = client.newCall(request);
        final Handler handler = new Handler(Looper.getMainLooper());
        active.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(handler, call, null, e, callback);
            }

            @Override
            public void onResponse(Call c, final Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliverError(handler, call, response, new IllegalStateException("HTTP " + code), callback);
                    return;
                }
                final T t;
                try {
                    t = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(handler, call, response, e, callback);
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!active.contains(call)) return;
                        callback.onSuccess(t, call, response);
                        if (!active.remove(call)) return;
                        callback.onAfter(t, null);
                    }
                });
            }
        });
    }

    private <T> void deliverError(Handler handler, final Call call, final Response response,
                                  final Exception e, final AbsCallback<T> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!active.contains(call)) return;
                callback.onError(call, response, e);
                if (!active.remove(call)) return;
                callback.onAfter(null, e);
            }
        });
    }
}
