/*
 * Base for receivers of update events for one object key, each carrying the current state.
 * Success, progress and failure must be implemented, and a free-form user tag lets a receiver
 * reach its own data, such as a view, from those events.
 */
package com.velravik.rom.update.callback;

import com.velravik.rom.update.domain.RomUpdateInfo;
import com.velravik.rom.update.exception.RomUpdateException;

public abstract class ARomUpdateCallback {
  protected Object mUserTag;
  public void setUserTag(Object userTag) {
    this.mUserTag = userTag;
  }

  public Object getUserTag() {
    return this.mUserTag;
  }
  public abstract void  onSuccess(String objectKey, RomUpdateInfo.RomUpdateState currentState);
  public abstract void onProgress(String objectKey, RomUpdateInfo.RomUpdateState currentState,
      long increasedProgress, long progress);
  public abstract void onFailure(String objectKey, RomUpdateInfo.RomUpdateState currentState,
      RomUpdateException ex);
}
