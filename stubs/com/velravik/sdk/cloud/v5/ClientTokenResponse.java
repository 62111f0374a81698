// Stand-in for the vendor platform SDK: the cloud store's client token (the in-process store needs none).
package com.velravik.sdk.cloud.v5;

public class ClientTokenResponse {
}
