package com.garsario.warfarestrike;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
