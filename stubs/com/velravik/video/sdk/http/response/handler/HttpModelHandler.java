// Stand-in for the older vendor video SDK: receives a platform answer turned into the model class
// the subclass names (its type argument), or the exception of a failed request.
package com.velravik.video.sdk.http.response.handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.exception.HttpServerException;
import com.velravik.video.sdk.http.response.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpModelHandler<T> {

    protected abstract void onSuccess(T result, Response res);

    protected abstract void onFailure(HttpException e, Response res);

    /** Hands the response on: parsed into the model on success, else its exception. */
    public final void handleResponse(Response res) {
        if (!res.isSuccess()) {
            onFailure(res.getException(), res);
            return;
        }
        T model;
        try {
            model = new Gson().fromJson(res.getBody(), modelType());
        } catch (JsonParseException e) {
            model = null;
        }
        if (model == null) {
            onFailure(new HttpServerException(HttpServerException.ServerException.ServerInner), res);
        } else {
            onSuccess(model, res);
        }
    }

    private Type modelType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != HttpModelHandler.class) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
