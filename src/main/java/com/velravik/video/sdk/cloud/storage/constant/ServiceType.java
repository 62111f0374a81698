/*
 * Pairs each service category with a fixed integer code; getType reverses the mapping by testing
 * each code in turn and returns null for any code not listed, such as 5.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 描述：服务类型
 */
public enum ServiceType {
  /**0-个人云存储*/
  PERSONAL_CLOUD_STORAGE(0),
  /**1-ipcam*/
  IPCAM(1),
  /**2-可视门铃*/
  DOORBELL(2),
  /**3-推送服务*/
  PUSH(3),
  /**4-车库门*/
  GARAGE_DOOR(4),
  /**100,所有*/
  ALL(100);
  private int num;

  private ServiceType(int num) {
    this.num = num;
  }

  public int getNum() {
    return num;
  }

  public static ServiceType getType(int num) {
    return num == PERSONAL_CLOUD_STORAGE.getNum() ? PERSONAL_CLOUD_STORAGE
        : num == IPCAM.getNum() ? IPCAM
            : num == DOORBELL.getNum() ? DOORBELL
                : num == PUSH.getNum() ? PUSH : num == ALL.getNum() ? ALL :
                    num == GARAGE_DOOR.getNum() ? GARAGE_DOOR : null;
  }
}
