/*
 * Final class with no declared fields or methods.
 */
package com.zensatix.shouhuan;

public final class ShouhuanHelper {


}
