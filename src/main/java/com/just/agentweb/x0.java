/*
 * Holds a single fixed int constant, a, for this package.
 */
package com.just.agentweb;

public final class x0
{
  public static final int a = 2131034152;
}
