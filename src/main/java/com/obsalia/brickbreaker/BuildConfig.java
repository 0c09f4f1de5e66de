package com.obsalia.brickbreaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
