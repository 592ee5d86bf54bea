// Stand-in for OkGo 2.x's BaseRequest: self-typed setters, params kept in order, the request built
// only when execute() runs (after the callback's onBefore).
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    /** A later value for the same key replaces the earlier one; null values are not sent. */
    protected final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Requests carry no headers here; the library also offers headers() and cache modes.
     */
    private Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    /** Sets URL, method and body on the builder. */
    protected abstract Request generateRequest(Request.Builder builder);

    public <T> void execute(AbsCallback<T> callback) {
        callback.onBefore(this);
        OkGo.getInstance().execute(generateRequest(new Request.Builder().tag(tag)), callback);
    }
}
