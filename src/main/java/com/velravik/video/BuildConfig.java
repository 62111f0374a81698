package com.velravik.video;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
