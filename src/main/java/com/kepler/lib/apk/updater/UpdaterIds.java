package com.kepler.lib.apk.updater;

public final class UpdaterIds
{
  /**
   * Read from R, so it follows the layout it names.
   */
  public static final int updaterId = R.layout.update_info_dialog;
}
