/*
 * Linear search using equals: first match wins, null elements are skipped, str must be non-null.
 */
package com.briviro.hjdt;

/**
 * Small static helpers used by the resource code.
 */
public class Tools {

	/**
	 * Index of the first element equal to str, or -1 when there is none.
	 */
	static int findInArray(String str, String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (str.equals(array[i]))
				return i;
		}
		return -1;
	}
}
