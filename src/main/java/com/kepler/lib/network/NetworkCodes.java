/*
 * Names the string resource ids behind the threeG, twoG, unknown and other network labels.
 */
package com.kepler.lib.network;

public final class NetworkCodes
{
  public static final int threeG = R.string.network_three_g;
  public static final int twoG = R.string.network_two_g;
  public static final int unknown = R.string.network_unknown;
  public static final int other = R.string.network_other;
}
