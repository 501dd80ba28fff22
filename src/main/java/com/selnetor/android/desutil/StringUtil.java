/*
 * True for null or zero-length strings; a string of spaces counts as non-empty.
 */
package com.selnetor.android.desutil;

public final class StringUtil {

	public static boolean isEmpty(String str){
		if(str == null || str.length() == 0){
			return true;
		}else {
			return false;
		}
	}
}
