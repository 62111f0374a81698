// Stand-in for Huawei Mobile Services (HMS core): an API a client can be built for.
package com.huawei.hms.api;

public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
