// Stand-in for the vendor platform SDK: the SDK's shared Gson.
package com.velravik.sdk.utils;

import com.google.gson.Gson;

public class GsonImpl {

    private static final GsonImpl INSTANCE = new GsonImpl();
    private final Gson gson = new Gson();

    private GsonImpl() {
    }

    public static GsonImpl get() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T toObject(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
