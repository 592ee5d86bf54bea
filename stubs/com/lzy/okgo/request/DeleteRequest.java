// Stand-in for OkGo 2.x's DeleteRequest: a DELETE with a form or JSON body.
package com.lzy.okgo.request;

public class DeleteRequest extends BaseBodyRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
