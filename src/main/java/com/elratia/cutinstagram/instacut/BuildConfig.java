package com.elratia.cutinstagram.instacut;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
