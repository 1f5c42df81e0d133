/*
 * Static helpers for bracelet data: distance and calorie estimates from steps, getters that pass
 * null through for wearer and device fields, and a string transform that reverses, XORs and
 * hex-encodes characters.
 */
package com.zensatix.shouhuan.util;

import android.annotation.SuppressLint;

import com.zensatix.shouhuan.bean.BodyInfo;
import com.zensatix.shouhuan.bean.Bracelet;

import java.math.BigDecimal;

@SuppressLint("DefaultLocale")
public class DeviceCalculator {

	/**
	 * 计算步行距离，保留两位小数
	 */
	public static float calculateDistance(int steps, int stepLength) {
		// The product is an int, and dividing it by 1000 in int arithmetic drops its last three
		// digits before the float division, leaving at most two decimals. Example: 1234 steps with
		// length 65 gives 80210, then 80, then 0.8.
		return steps * stepLength / 1000 / 100f;
	}

	/**
	 * 计算消耗的卡路里，保留两位小数
	 */
	public static float calculateCalories(int weight, int height, int steps) {
		 // Height bands scale the estimate: below 155 gives 0.9, 155 to 174 gives 1.0, 175 to 194
		 // gives 1.1, and 195 or more gives 1.2.
		 double constant = 1;
		 if(height < 155) {
		 constant = 0.9;
		 } else if(height >= 155 && height < 175){
		 constant = 1.0;
		 } else if(height >= 175 && height < 195){
		 constant = 1.1;
		 } else if(height >= 195){
		 constant = 1.2;
		 }
		// The product is computed as a double and then rounded to two places, half-down. Example:
		// weight 55, height 150 and 3333 steps give 0.9*55*3333/2000 = 82.49175, returned as
		// 82.49.
		BigDecimal bg = new BigDecimal(constant * weight * steps / 2000);
		return bg.setScale(2, BigDecimal.ROUND_HALF_DOWN).floatValue();
	}

	 public static long toUnsignedLong(int x) {
	 // Keeps only the low 32 bits, so -1 becomes 4294967295.
	 return (long)x  & 0xffffffffL;
	 }

	 public static BodyInfo getWearer(Bracelet bracelet) {
	 return bracelet != null ? bracelet.getWearer() : null;
	 }

	 public static String getWearerName(BodyInfo bodyInfo) {
	 return bodyInfo != null ? bodyInfo.getName() : null;
	 }

	 @SuppressLint("DefaultLocale")
	public static String encryptString(String hex, int key) {
		 String ret = null;
	    if(hex != null) {
	       //反转字符串
	       StringBuffer reverseStrBuffer = new StringBuffer();
	       for(int i = hex.length() - 1; i >= 0; i--) {
	           char temp = hex.charAt(i);
	           reverseStrBuffer = reverseStrBuffer.append(temp);
	       }
	       //加密字符串
	       StringBuffer encryptSbBuffer = new StringBuffer();
	       int length = reverseStrBuffer.length();
	        for(int i = 0; i < length; i++) {
	           StringBuffer tempStr = new StringBuffer();
	            Long temp = toUnsignedLong(reverseStrBuffer.charAt(i)^key);
	        	//转十六进制
	        	if(Long.toHexString(temp).length() == 1) {
	        		tempStr.append(Long.toHexString(temp).concat("0"));
	        	} else if (Long.toHexString(temp).length() == 2) {
	        		String str = Long.toHexString(temp);
	        		tempStr = tempStr.append(String.valueOf(str.charAt(1)))
	        				.append(String.valueOf(str.charAt(0)));
	    		} else if (Long.toHexString(temp).length() == 3) {
	    			String decrypt = Long.toHexString(temp).substring(1);
	        		tempStr = tempStr.append(String.valueOf(decrypt.charAt(1)))
	        				.append(String.valueOf(decrypt.charAt(0)));
	    		}
	        	encryptSbBuffer = encryptSbBuffer.append(tempStr.toString().toUpperCase());
	        }
	        ret = encryptSbBuffer.toString();
	    } 
	    return ret;
	}

	 public static String getDeviceWearerName(Bracelet device) {
	 return getWearerName(getWearer(device));
	 }

	 public static String getDeviceId(Bracelet device) {
	 return device != null ? device.getEid() : null;
	 }

}
