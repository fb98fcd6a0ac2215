/*
 * Enumerates subsets of length items as 0/1 arrays through one shared instance, so only one
 * enumeration runs at a time. Call setLength, which resets, and setN, then loop on hasMore and
 * getNext.
 */
package com.pellevel.lottery.engine;

import java.util.Arrays;

/*
 * 求排列组合或者组合类 
 * 提供得到下一种组合的接口 
 * 不足之处，没有优化 
 * */
public class Combination {
	private static Combination combination = new Combination();

	// 组合数组，用0，1代表对应位置的数是否在Combination中
	private int index[];

	// 组合数组的长度
	private int length;

	// 判定是否有下一个元素的参数
	private long numLeft;

	private int n;

	private long total;

	private Combination() {
	}

	public static Combination getInstance() {
		return combination;
	}

	private int sum() {
		int sum = 0;
		for (int i : index) {
			sum += i;
		}
		return sum;
	}

	/**
	 * 得到下一个组合，返回为和指定的数组长度相同的数组， 如果为1则代表对应位置的数在Combination中，
	 * 如果为0代表对应位置的数不在组合Combination中
	 */
	public int[] getNext() {
		// Counts in binary with index[0] lowest and drops the final carry. When n is not 0,
		// recursion skips masks without n ones, e.g. length 3 and n 2 step through 100 and 010,
		// then return 110.
		index[0]++;
		for (int i = 0; i < index.length; i++) {
			if (index[i] == 2) {
				index[i] = 0;
				if (i != index.length - 1)
					index[i + 1]++;
			}
		}
		numLeft--;

		if (n == 0) {
			return index;
		} else {
			if (sum() == n) {
				return index;
			} else {
				if (hasMore())
					return getNext();
				else
					return index;
			}
		}
	}

	/**
	 * 判定是否有下一组合
	 */
	public boolean hasMore() {
		return numLeft > 0;
	}

	/**
	 * 重设置组合的参数，经过这个方法，新设置的组合和原先初始化的数组数相等
	 */
	public void reset() {
		total = (int) Math.pow(2, length);
		numLeft = total;

		index = new int[length];
		Arrays.fill(index, 0);
	}

	public void setLength(int length) {
		this.length = length;
		// 注意设置完数组长度后，一定要重设些参数
		reset();
	}

	public void setN(int n) {
		this.n = n;
	}
}
