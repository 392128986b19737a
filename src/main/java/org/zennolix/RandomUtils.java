/*
 * Produces pseudo-random ints in a half-open range and random alphanumeric strings; each call
 * creates a fresh Random.
 */
package org.zennolix;

import java.util.Random;

public class RandomUtils {
	
	/**
	 * 根据最大值返回随机值
	 * @param max
	 * @return
	 */
	public static int randomInt(int max){
		
		// The result lies in [0, max), and it is 0 when max is 0 or negative.
		return  randomInRange(0, max);
	}
	
	/**
	 * 根据范围返回随机值
	 * @param min
	 * @param max
	 * @return
	 */
	public static int randomInRange(int min,int max){
		// If min exceeds max the result is 0, and if they are equal min is returned. Otherwise min
		// + nextInt(max - min) lies in [min, max); for example (3, 7) gives 3 to 6.
		if(min>max){
			min = 0;
		}else if(min != max){
			min = min+new Random().nextInt(max-min);
		}
		
		return min;
				
	}

	/**
	 * 返回指定长度的随机字母数字串
	 * @param length
	 * @return
	 */
	public static String randomString(int length){
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for(int i = 0; i < length; i++){
			// Each position independently picks one of the 62 characters.
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

}
