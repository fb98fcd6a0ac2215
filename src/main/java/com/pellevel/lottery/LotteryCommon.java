/*
 * Keeps shared lottery helpers in one lazily created instance: a counter of shake peaks fed from
 * accelerometer readings, a bounded random number and a binomial coefficient.
 */
package com.pellevel.lottery;

import java.util.Random;
import java.util.Vector;

public class LotteryCommon {
	
	final public static int g_nAccelMinValue = 10;
	final public static int g_nAccelMaxValue = 15;
	// 震音波峰个数
	final public static int g_nMaxVoiceCount = 8;
	
	// 震音波峰个数
	int m_nVoiceCount = 0;
	// 震音波峰赋值
	boolean m_bPeakValue = false;

	// 上一个方向
	Vector<Integer> m_vecX;
	Vector<Integer> m_vecY;
	Vector<Integer> m_vecZ;

	public static LotteryCommon pInstance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * counter fields persist between callers.
	 */
	static public LotteryCommon Instance() {
		if (pInstance == null)
			pInstance = new LotteryCommon();
		return pInstance;
	}

	/**
	 * 原样返回传入的集合
	 * 
	 * @param nVector
	 * @return
	 */
	Vector<Integer> sortNum(Vector<Integer> nVector) {
		return nVector;
	}

	/**
	 * 判断震动达到一定的幅度
	 * 
	 * @param nX
	 * @param nY
	 * @param nZ
	 */
	public void accelerateRange(int nX, int nY, int nZ) {
		nX = Math.abs(nX);
		nY = Math.abs(nY);
		nZ = Math.abs(nZ);
		// 如果超过最大震音次数，则恢复震音次数
		if (m_nVoiceCount > g_nMaxVoiceCount) {
			m_nVoiceCount = 0;
		}
		
		// Only an absolute value of exactly 15 counts as a peak; 16 does not.
		if ((nX == g_nAccelMaxValue || nY == g_nAccelMaxValue || nZ == g_nAccelMaxValue)) {
			m_nVoiceCount++;
			m_bPeakValue = true;
		}
		return;
	}
	
	/**
	 * 取随机数后对n+1取余
	 * @param n
	 * @return
	 */
	public int getRand(int n){
		Random rnd = new Random();
		// The remainder keeps the sign of nextInt(), so the result ranges from -n to n.
		int r = rnd.nextInt()%(n+1);
		return r;
	}
	
	/**
	 * 组合公式
	 * @param n
	 * @param k
	 * @return
	 */
	public int combination(int n, int k){
		if( (n < 0) || (k < 0) || (n < k))
			return -1;
		// Uses the smaller of k and n-k: for n=5, k=3 it becomes 2, and the loop then gives s2=5,
		// then 5*4/2=10.
		if(k >= (n-k)) 
			k = n - k;
		
		/* n*(n-1)*(n-2)*...*(n-k+1)/k(k-1)...*2*1 */
		if(k == 0)
			return 1;
		else{
			int s1;
			int s2 = n;
			// Step i turns C(n, i-1) into C(n, i) by multiplying by the next falling factor and
			// dividing by i, and each division is exact.
			for(int i=2, j=s2-1; i <=k ; i++,j--){
				s1 = s2;
				s1 = s1 * j;
				s2 = s1 / i;
			}
			return s2;
		}
	}
}
