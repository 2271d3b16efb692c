/*
 * Holds three fixed int constants, a, b and c, for this package.
 */
package com.just.agentweb;

public final class y0
{
  public static final int a = 2131231013;
  public static final int b = 2131231014;
  public static final int c = 2131231249;
}
