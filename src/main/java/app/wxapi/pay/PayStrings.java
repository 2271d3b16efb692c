/*
 * Names the pay result messages as string resource ids; notInstalled points at the same resource
 * as ShareStrings.notInstalled.
 */
package app.wxapi.pay;

public final class PayStrings
{
  public static final int notInstalled = R.string.wx_not_installed;
  public static final int failed = R.string.pay_failed;
  public static final int cancelled = R.string.pay_cancelled;
  public static final int succeeded = R.string.pay_succeeded;
}
