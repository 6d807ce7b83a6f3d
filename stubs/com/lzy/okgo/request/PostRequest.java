// A small stand-in written for this project: replaces OkGo's com.lzy.okgo.request.PostRequest.
package com.lzy.okgo.request;

public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }
}
