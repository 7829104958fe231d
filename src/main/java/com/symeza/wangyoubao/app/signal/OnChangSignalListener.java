package com.symeza.wangyoubao.app.signal;

/**
 * When the caller passes no extra values, group is an empty array.
 */
public interface OnChangSignalListener {
	
	/**
	 * 
	 * 信号变化时调用
	 * @param signall 信号强度
	 * @param bitErrorRate 误码率
	 * @param networkType 网络制式 
	 * @param signallIsOk 信号强度是否正常
	 */
	public  void onSignalListener(int signall, int bitErrorRate, int networkType, boolean signallIsOk, Object... group);
}
