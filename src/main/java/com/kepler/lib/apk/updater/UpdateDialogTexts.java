/*
 * Names the string resource ids for the update download's progress, completion and failure texts.
 */
package com.kepler.lib.apk.updater;

public final class UpdateDialogTexts
{
  public static final int downloadProgressText = R.string.update_download_progress;
  public static final int downloadCompleteText = R.string.update_download_complete;
  public static final int downloadFailText = R.string.update_download_fail;
}
