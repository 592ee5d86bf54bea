// Stand-in for OkGo 2.x's BaseBodyRequest: params go to a form body, or upJson sends JSON alone.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Only form and JSON bodies exist; the library's upString, upBytes and file params are absent
 * here.
 */
public abstract class BaseBodyRequest<R extends BaseBodyRequest> extends BaseRequest<R> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private final String method;
    private String json;

    protected BaseBodyRequest(String url, String method) {
        super(url);
        this.method = method;
    }

    /** The body becomes this JSON; params are then not sent. */
    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON, json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                form.add(p.getKey(), p.getValue());
            }
            body = form.build();
        }
        return builder.url(url).method(method, body).build();
    }
}
