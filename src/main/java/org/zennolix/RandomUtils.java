package org.zennolix;

import java.util.Random;

public class RandomUtils {
	
	/**
	 * 根据最大值返回随机值
	 * @param max
	 * @return
	 */
	public static int randomInt(int max){
		
		return  randomInRange(0, max);
	}
	
	/**
	 * 根据范围返回随机值
	 * @param min
	 * @param max
	 * @return
	 */
	public static int randomInRange(int min,int max){
		if(min>max){
			min = 0;
		}else if(min != max){
			min = min+new Random().nextInt(max-min);
		}
		
		return min;
				
	}

}
