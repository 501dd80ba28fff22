package com.selnetor.android.desutil;

public final class StringUtil {

	public static boolean isEmpty(String ss){
		if(ss == null || ss.length() == 0){
			return true;
		}else {
			return false;
		}
	}
}
