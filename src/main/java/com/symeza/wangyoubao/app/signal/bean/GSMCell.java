/*
 * Record for one GSM cell whose int fields start at Integer.MAX_VALUE, meaning unset. The string
 * getters turn unset or out-of-range values into "". bsic and arfcn are checked only against the
 * sentinel, while sign, lac, cid and bcch go through CellUtil range checks. reset does nothing.
 */
package com.symeza.wangyoubao.app.signal.bean;

import java.io.Serializable;

public class GSMCell extends Cell implements Serializable {

	public int lac = Integer.MAX_VALUE;
	public int cid = Integer.MAX_VALUE;
	public int sign = Integer.MAX_VALUE;
	public int bcch = Integer.MAX_VALUE;
	public int ecio = Integer.MAX_VALUE;
	public int arfcn = Integer.MAX_VALUE;
	public int bsic = Integer.MAX_VALUE;

	@Override
	public void reset() {
	}

	public String getBsic() {
		if (Integer.MAX_VALUE == bsic) {
			return "";
		}
		return String.valueOf(bsic);
	}

	public String getArfcn() {
		if (Integer.MAX_VALUE == arfcn) {
			return "";
		}
		return String.valueOf(arfcn);
	}

	/**
	 * sign must lie within -150 to -20, so -85 prints "-85", while a raw ASU value such as 14
	 * prints "".
	 */
	public String getSign() {
		final String result;
		if (CellUtil.getInstances().isGsmSignYes(sign)) {
			result = String.valueOf(sign);
		} else {
			result = "";
		}
		return result;
	}

	public String getLac() {
		final String result;
		if (CellUtil.getInstances().isGsmLacYes(lac)) {
			result = String.valueOf(lac);
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Any cid from 0 up to Integer.MAX_VALUE - 1 is shown.
	 */
	public String getCid() {
		final String result;
		if (CellUtil.getInstances().isGsmCidYes(cid)) {
			result = String.valueOf(cid);
		} else {
			result = "";
		}
		return result;
	}

	public String getBcch() {
		final String result;
		if (CellUtil.getInstances().isGsmBcchYes(bcch)) {
			result = String.valueOf(bcch);
		} else {
			result = "";
		}
		return result;
	}
}
