// Stand-in for OkGo (com.lzy.okgo), which no registry here serves: the members this project
// calls, handing the HTTP work on to OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    public static final OkHttpClient client = new OkHttpClient();

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
