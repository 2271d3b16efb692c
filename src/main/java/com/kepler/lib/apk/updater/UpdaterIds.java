package com.kepler.lib.apk.updater;

public final class UpdaterIds
{
  /**
   * Read from R, so it follows the mipmap entry it names.
   */
  public static final int updaterId = R.mipmap.bac_update;
}
