/*
 * Record for one LTE cell whose int fields start at Integer.MAX_VALUE and whose string fields
 * start as "". The getters return "" for unset values. They range-check rsrp, rsrq, sinr, tac,
 * pci, ci, enb and cellid through CellUtil, convert rssi to dBm, and format bandWidth in MHz.
 * reset does nothing.
 */
package com.symeza.wangyoubao.app.signal.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class LTECell extends Cell implements Serializable {
	public int tac = Integer.MAX_VALUE;
	public int pci = Integer.MAX_VALUE;
	public int ci = Integer.MAX_VALUE;
	public int enb = Integer.MAX_VALUE;
	public int cellid = Integer.MAX_VALUE;
	public int rsrp = Integer.MAX_VALUE;
	public int rsrq = Integer.MAX_VALUE;
	public int sinr = Integer.MAX_VALUE;
	public int rssi = Integer.MAX_VALUE;
	public String frequency ="";
	public String earfcn ="";
	public String band ="";
	public String band1 ="";
    public int bandWidth = Integer.MAX_VALUE;

	/**
	 * A null frequency also returns "", never null.
	 */
	public String getfrequency(){
		if (TextUtils.isEmpty(frequency)) {
			return "";
		}
		return frequency;
	}

	/**
	 * Divides by 1000 in float and formats with exactly one decimal: 20000 gives "20.0", 1400
	 * gives "1.4" and 500 gives "0.5".
	 */
	public String getBandWidth() {
		if (Integer.MAX_VALUE == bandWidth) {
			return "";
		}
		return toDfStrMHz((float)bandWidth/1000, "0");
	}

	/**
	 * rssi is read as ASU and converted with 2 × ASU − 113, so 14 gives "-85" and 31 gives "-51".
	 */
	public String getRssi() {
		if (Integer.MAX_VALUE == rssi) {
			return "";
		}
		return String.valueOf(rssi * 2 - 113);
	}
    
	public String getRsrp() {
		final String result;
		if (CellUtil.getInstances().isLteRsrpYes(rsrp)) {
			result = String.valueOf(rsrp);
		} else {
			result = "";
		}
		return result;
	}

	public String getRsrq() {
		final String result;
		if (CellUtil.getInstances().isLteRsrqYes(rsrq)) {
			result = String.valueOf(rsrq);
		} else {
			result = "";
		}
		return result;
	}

	public String getSinr() {
		final String result;
		if (CellUtil.getInstances().isLteSinrYes(sinr)) {
			result = String.valueOf(sinr);
		} else {
			result = "";
		}
		return result;
	}

	public String getTac() {
		final String result;
		if (CellUtil.getInstances().isLteTacYes(tac)) {
			result = String.valueOf(tac);
		} else {
			result = "";
		}
		return result;
	}

	public String getPci() {
		final String result;
		if (CellUtil.getInstances().isLtePciYes(pci)) {
			result = String.valueOf(pci);
		} else {
			result = "";
		}
		return result;
	}

	public String getCi() {
		final String result;
		if (CellUtil.getInstances().isLteCiYes(ci)) {
			result = String.valueOf(ci);
		} else {
			result = "";
		}
		return result;
	}

	public String getEnb() {
		final String result;
		if (CellUtil.getInstances().isLteEnbYes(enb)) {
			result = String.valueOf(enb);
		} else {
			result = "";
		}
		return result;
	}

	public String getCellid() {
		final String result;
		if (CellUtil.getInstances().isLteCellidYes(cellid)) {
			result = String.valueOf(cellid);
		} else {
			result = "";
		}
		return result;
	}

	@Override
	public void reset() {
	}


	/**
	 * The "#.0" pattern always shows one fraction digit. A result that starts with "." gets a
	 * leading zero, so 0.5 gives "0.5" rather than ".5". A formatting exception, such as a
	 * non-numeric argument, yields "".
	 */
	private String toDfStrMHz(Object number, String pattern) {
		String result;
		DecimalFormat df = new DecimalFormat("#." + pattern);
		try {
			String str = df.format(number);
			result = str.startsWith(".") ? "0" + str : str;
		} catch (Exception e) {
			result = "";
		}

		return result;
	}

}
