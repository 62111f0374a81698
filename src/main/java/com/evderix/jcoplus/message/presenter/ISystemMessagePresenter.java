/*
 * Declares paging and deleting of system messages, and agreeing to or declining shared-device
 * requests.
 */
package com.evderix.jcoplus.message.presenter;

import java.util.List;

public interface ISystemMessagePresenter  {
     void loadSystemMessage(final long endTime, final int pageSize);
     void deleteSystemMessage(List<String> pushIdList);
     void handleSharedDevice(String pushId, String deviceId, boolean agree);
}
