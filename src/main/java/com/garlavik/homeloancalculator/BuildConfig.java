package com.garlavik.homeloancalculator;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
