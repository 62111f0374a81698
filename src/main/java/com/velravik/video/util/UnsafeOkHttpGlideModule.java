/*
 * Plugs an OkHttp loader into Glide 3. registerComponents builds one OkHttpClient and registers a
 * Factory for GlideUrl to InputStream. Each loader the factory builds creates one Fetcher per
 * request, and every Fetcher shares that client. A Fetcher executes its request synchronously in
 * loadData and hands back the open body stream. cleanup closes the stream and body, and cancel
 * aborts the call if one has started.
 */
package com.velravik.video.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide (3) module that fetches http(s) images through OkHttp with a client that accepts any
 * server certificate and host name, so pictures (e.g. account portraits) load from servers with
 * self-signed certificates. Written against Glide 3; built by scripts/older.sh.
 */
public class UnsafeOkHttpGlideModule implements GlideModule {

    /**
     * Left empty, so Glide's builder options stay at their defaults.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Glide's loads of GlideUrl models to InputStream now go through this factory; the client
        // is built once here and shared by every fetcher.
        glide.register(GlideUrl.class, InputStream.class, new Factory(unsafeClient()));
    }

    private static OkHttpClient unsafeClient() {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();
        } catch (Exception e) {
            // Failure to get or initialise the TLS context is rethrown unchecked, so
            // registerComponents throws.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Holds the single client; every loader it builds hands that client to its fetchers.
     */
    private static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private final OkHttpClient client;

        Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                    // The requested width and height are not used; the whole resource at the URL
                    // is fetched.
                    return new Fetcher(client, model);
                }
            };
        }

        /**
         * Nothing is released here; the shared client is not shut down.
         */
        @Override
        public void teardown() {
        }
    }

    /** Fetches one URL, with its headers; the body stays open until cleanup. */
    private static class Fetcher implements DataFetcher<InputStream> {

        private final OkHttpClient client;
        private final GlideUrl url;
        /**
         * cancel reads this field without a lock, so volatile lets another thread see the call
         * that loadData assigns.
         */
        private volatile Call call;
        private ResponseBody body;
        private InputStream stream;

        Fetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            // Every header carried by the GlideUrl is copied onto the request; addHeader keeps
            // repeated names.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
            // The call is stored before it executes so that cancel can abort it mid-request; a
            // cancel that comes before this line finds null and does nothing.
            call = client.newCall(request.build());
            Response response = call.execute();
            body = response.body();
            // The body is kept in its field before this check so that cleanup can close it. A
            // non-2xx response such as 404 throws "Request failed with code: 404".
            if (!response.isSuccessful() || body == null) {
                throw new IOException("Request failed with code: " + response.code());
            }
            // The stream is returned open; cleanup closes it together with the body.
            stream = body.byteStream();
            return stream;
        }

        @Override
        public void cleanup() {
            // The stream is closed first, and its IOException is swallowed so that the body close
            // below still runs.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
                // closing only
            }
            if (body != null) {
                body.close();
            }
        }

        @Override
        public String getId() {
            // The id is the URL's cache key, so the same URL gives the same id.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // A local copy makes the null check and the cancel use the same call even if loadData
            // assigns the field meanwhile.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }
    }
}
