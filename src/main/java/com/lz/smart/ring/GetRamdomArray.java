/*
 * Builds a random ordering of the integers 0 to count-1, each appearing exactly once.
 */
package com.lz.smart.ring;

import java.util.ArrayList;
import java.util.Random;

public class GetRamdomArray {

	/**
	 * A count of 0 returns an empty list.
	 */
	public static ArrayList<Integer> getRandom(int count) {
		ArrayList<Integer> data = new ArrayList<Integer>(count);
		// 初始化随机数产生器
		Random mRandom = new Random();
		for (int i = 0; i < count; i++) {
			// 随机产生坐标值
			int t = mRandom.nextInt(count);
			// 该值已在序列中时继续查找
			while (data.contains(t)) {
				// 线性探测地址
				t = (t + 1 + count) % count;
			}
			data.add(t);
		}
		return data;
	}
}
