/*
 * Holds three fixed int constants named for the login button, layout and title.
 */
package com.kepler.lib.wx.login;

public final class WxLoginIds
{
  public static final int loginButtonId = 2131689631;
  public static final int loginLayoutId = 2131689632;
  public static final int loginTitleId = 2131689666;
}
