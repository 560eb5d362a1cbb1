/*
 * Helpers for appending to an Object array and testing whether a String array holds a value.
 */
package com.dorbetro.component.util;

/**
 * 数组工具类
 * 
 *
 */
public class ArrayUtil {
	
	/**
	 * 数组入栈
	 * @param obj
	 * @param value
	 * @return
	 */
	public static Object[] push(Object[] obj, Object value) {
		if (obj == null || obj.length == 0) {
			return new Object[]{value};
		}
		// The input array is left unchanged; a copy one slot longer is returned with value last,
		// so [a,b] plus c gives [a,b,c].
		Object[] result = new Object[obj.length + 1];
		System.arraycopy(obj, 0, result, 0, obj.length);
		result[obj.length] = value;
		return result;
	}
	
	/**
	 * 判断数组是否包含指定值
	 * @param arr
	 * @param targetValue
	 * @return
	 */
	public static Boolean arrayContain(String[] arr, String targetValue) {
		if(arr==null || arr.length<=0){
			return false;
		}
		// A null or empty target is never reported as present, even when the array holds an empty
		// string.
		if(targetValue==null || targetValue.length()<=0){
			return false;
		}
		for(String temp : arr){
			if(targetValue.equals(temp)){
				return true;
			}
		}
		return false;
	}
}
