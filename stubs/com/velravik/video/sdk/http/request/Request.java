// Stand-in for the older vendor video SDK: one request to the platform: its address and the
// named parameters it carries.
package com.velravik.video.sdk.http.request;

import android.text.TextUtils;

import com.velravik.video.sdk.http.exception.HttpClientException;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private String url;
    private final String command;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public Request(String url, String command) {
        this.url = url;
        this.command = command;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) throws HttpClientException {
        if (TextUtils.isEmpty(url)) {
            throw new HttpClientException(HttpClientException.ClientException.UrlIsNull);
        }
        this.url = url;
    }

    public String getCommand() {
        return command;
    }

    public Request addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
