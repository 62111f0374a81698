// Stand-in for the older vendor video SDK: carries requests out on a worker thread and hands the
// answer to the model handler on the main thread.
package com.velravik.video.sdk.http.async;

import android.os.Handler;
import android.os.Looper;

import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.http.VelravikHttpClient;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.http.response.handler.HttpModelHandler;

public class HttpAsyncExecutor {

    private final VelravikHttpClient client;

    private HttpAsyncExecutor(VelravikHttpClient client) {
        this.client = client;
    }

    public static HttpAsyncExecutor newInstance(VelravikHttpClient client) {
        return new HttpAsyncExecutor(client);
    }

    public void execute(final Request request, final HttpModelHandler<?> handler) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final Response response = client.execute(request);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (handler != null) {
                            handler.handleResponse(response);
                        }
                    }
                });
            }
        });
    }
}
