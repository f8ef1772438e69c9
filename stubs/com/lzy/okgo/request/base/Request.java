// Stand-in for OkGo's Request: execute() posts the params as a form through OkHttp and converts
// the reply off the main thread; onSuccess or onError, then onFinish, run on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;

public abstract class Request<T, R extends Request> {
    private final String url;
    private final HttpParams params = new HttpParams();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        // Only the text parameters are merged here; OkGo's own params(HttpParams) also merges the
        // file parameters.
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        // Every request is posted as a form to the plain URL; OkGo's GET requests put parameters
        // in the query string instead.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).post(form.build()).build();
        OkGo.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    response = new Response<>(callback.convertResponse(raw), null);
                } catch (Throwable t) {
                    response = new Response<>(null, t);
                } finally {
                    raw.close();
                }
                deliver(callback, response);
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) callback.onSuccess(response);
                else callback.onError(response);
                callback.onFinish();
            }
        });
    }
}
