// Stand-in for the vendor platform SDK: answer to a portrait change the platform accepted.
package com.velravik.sdk.platform.result.user;

public class SetAccountPortraitResult {
}
