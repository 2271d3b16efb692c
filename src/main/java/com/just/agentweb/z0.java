/*
 * Exposes the R.mipmap.bac_loading_o image id as constant a.
 */
package com.just.agentweb;

public final class z0
{
  public static final int a = R.mipmap.bac_loading_o;
}
