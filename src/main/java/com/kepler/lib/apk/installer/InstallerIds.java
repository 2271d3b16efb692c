/*
 * Names the string resources used for the install prompt's message and title.
 */
package com.kepler.lib.apk.installer;

public final class InstallerIds
{
  public static final int installMessageId = R.string.string_update_install_des;
  public static final int installTitleId = R.string.string_update_install_title;
}
