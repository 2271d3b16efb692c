/*
 * Holds string resource ids for the share results and for the wx app id, so the id itself is kept
 * in resources.
 */
package app.wxapi.share;

public final class ShareStrings
{
  public static final int wxAppId = R.string.string_wx_app_id;
  public static final int notInstalled = R.string.wx_not_installed;
  public static final int failed = R.string.share_failed;
  public static final int cancelled = R.string.share_cancelled;
  public static final int succeeded = R.string.share_succeeded;
}
