/*
 * Base record for one cell of any technology, holding the operator codes, carrier name, timestamp
 * and location fields. mcc and mnc default to "2147483647", the text form of Integer.MAX_VALUE,
 * which the getters treat as unset and return as "".
 */
package com.symeza.wangyoubao.app.signal.bean;

import android.text.TextUtils;

import java.io.Serializable;

public abstract class Cell implements Serializable {
	public String name = "";
	public String mcc = "2147483647";
	public String mnc = "2147483647";
	public String carrierName = "";
	public long time = 0;

	public int db_type;
	public float db_direction;
	public double db_lon;
	public double db_lat;
	public int db_id;
	public int db_keyId;
	public int asu = Integer.MAX_VALUE;

	public String strTime = "";
	public String net;

	public abstract void reset();

	/**
	 * Pads a one-digit MNC to two digits, so "5" becomes "05"; an empty value or the sentinel
	 * returns "".
	 */
	public String getMnc() {
		if (TextUtils.isEmpty(mnc) || "2147483647".equals(mnc)) {
			return "";
		}
		if (mnc.length() <= 1) {

			return "0" + mnc;
		}
		return mnc;
	}

	public String getMcc() {
		if (TextUtils.isEmpty(mcc) || "2147483647".equals(mcc)) {
			return "";
		}
		return mcc;
	}
	/**
	 * Includes a leading space, so mcc 123 with mnc 5 gives " 123-05"; if either part is missing
	 * the result is "未知".
	 */
	public String getMCCMNC(){
		String result="";
		if(!TextUtils.isEmpty(getMcc())&&!TextUtils.isEmpty(getMnc()))
			result = " "+getMcc()+"-"+getMnc();
		else
			result = "未知";
		return result;
	}
	public int networkType = -1;
}
