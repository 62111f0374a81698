// Stand-in for the vendor device SDK: a device's answer to a command; commands that only change state answer with this.
package com.velravik.sdk.device.service;

public class BaseCmdResponse {
}
