/*
 * Exposes raw resource R.raw.notify as the constant pushId.
 */
package com.kepler.lib.push;

public final class PushIds
{
  public static final int pushId = R.raw.notify;
}
