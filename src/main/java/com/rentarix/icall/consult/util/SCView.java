/*
 * Wraps findViewById for a View or an Activity; the generic forms cast to whatever type the caller
 * assigns, so a wrong type fails at the call site, not here.
 */
package com.rentarix.icall.consult.util;

import android.app.Activity;
import android.view.View;

/**
 * 查找View的工具类，泛型方法省去调用方的强制转换
 */
public class SCView {

	@SuppressWarnings("unchecked")
	public static <T> T findViewById(View v,int id){
		return (T)v.findViewById(id);
	}
	public static View findView(View v,int id){
		return v.findViewById(id);
	}
	@SuppressWarnings("unchecked")
	public static <T> T findViewById(Activity v,int id){
		return (T)v.findViewById(id);
	}
	public static View findView(Activity v,int id){
		return v.findViewById(id);
	}
	
	
}
