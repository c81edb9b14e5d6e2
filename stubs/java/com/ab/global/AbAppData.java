// Stand-in for AndBase's AbAppData: the library's debug switch.
package com.ab.global;

public class AbAppData {
	public static boolean DEBUG = false;
}
