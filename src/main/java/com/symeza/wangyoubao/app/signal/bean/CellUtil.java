/*
 * Shared helpers for cell records. They map network-type codes to names and back, parse integers
 * with a fallback, and correct LTE and GSM readings for specific device models. They also split
 * cell ids into parts and range-check each field. The cell getters call the is*Yes checks through
 * the getInstances singleton to decide whether to print a value or an empty string. Most helpers
 * are instance methods; the two-argument CorrectLTECellSignal and CorrectGSMCellSignal are static.
 */
package com.symeza.wangyoubao.app.signal.bean;

public class CellUtil {
	public static final int SIM_NOT = 1010;

	public static final int NETWORK_UNKNOW = 0;
	public static final int NETWORK_GSM = 1;
	public static final int NETWORK_TD = 2;
	public static final int NETWORK_LTE = 3;
	public static final int NETWORK_NR = 4;
	public static final int NETWORK_LTE_GSM = 5;

	private static CellUtil mCellUtil = null;

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public synchronized static CellUtil getInstances() {
		if (null == mCellUtil) {
			mCellUtil = new CellUtil();
		}
		return mCellUtil;
	}

	/**
	 * Any other code, including NETWORK_UNKNOW and NETWORK_LTE_GSM, gives "未知".
	 */
	public String getNetWork(final int netType) {
		if (netType == NETWORK_GSM) {
			return "GSM";
		} else if (netType == NETWORK_TD) {
			return "TD";
		} else if (netType == NETWORK_LTE) {
			return "LTE";
		} else if (netType == NETWORK_NR) {
			return "NR";
		}
		return "未知";
	}

	/**
	 * The match is exact and case-sensitive; null, "lte" and other text give NETWORK_UNKNOW.
	 */
	public int toNetWorkInt(final String netType) {
		if ("LTE".equals(netType)) {
			return NETWORK_LTE;
		} else if ("TD".equals(netType)) {
			return NETWORK_TD;
		} else if ("GSM".equals(netType)) {
			return NETWORK_GSM;
		} else if ("NR".equals(netType)) {
			return NETWORK_NR;
		}
		return NETWORK_UNKNOW;
	}

	/**
	 * A null or non-numeric value gives err, and nothing is trimmed, so " 5" also gives err.
	 */
	public int toInt(String value, int err) {
		int result;
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
			result = err;
		}
		return result;
	}

	/**
	 * For matching models with at least 14 entries in signals, reads asu, rsrp, rsrq and sinr from
	 * indices 1, 11, 12 and 13; with fewer entries those fields keep their values.
	 */
	public LTECell CorrectLTECellSignal(final String model, final String[] signals, LTECell item) {

		// && binds tighter than ||, so the last clause matches any model containing "HUAWEI" but
		// not "G716", in addition to the names listed before it.
		if (model.contains("HONOR H30") || model.contains("HUAWEI MT2") || model.contains("HUAWEI MT7") || model.contains("HUAWEI P7") || model.contains("HUAWEI D2") ||

		model.contains("G620") || model.contains("MediaPad X1") || model.contains("H60-") || model.contains("PE-") || model.contains("X1") ||
		model.contains("HUAWEI") && !model.contains("G716")) {

			if (signals.length > 13) {
				item.asu = toInt(signals[1], Integer.MAX_VALUE);
				item.rsrp = toInt(signals[11], Integer.MAX_VALUE);
				item.rsrq = toInt(signals[12], Integer.MAX_VALUE);
				item.sinr = toInt(signals[13], Integer.MAX_VALUE);
			}

			// Integer division truncates toward zero: a sinr of 125 becomes 12 and -37 becomes -3.
			if (model.contains("G620")) {
				item.sinr = item.sinr / 10;
			}
		} else if (model.equals("GT-N7108D") || model.equals("Coolpad 8730L") || model.equals("Coolpad 8970L") || model.equals("Coolpad 8720L")
				|| model.equals("Coolpad 8970L")) {
			item.rsrq = -item.rsrq;
		}
		return item;
	}

	/**
	 * Static variant that applies only the rsrq sign flip for the listed models.
	 */
	public static void CorrectLTECellSignal(final String model, LTECell item) {
		if (model.equals("GT-N7108D") || model.equals("Coolpad 8730L") || model.equals("Coolpad 8970L") || model.equals("Coolpad 8720L")
				|| model.equals("Coolpad 8970L")) {
			item.rsrq = -item.rsrq;
		}
	}

	/**
	 * These Huawei models report dBm in asu, so the value moves to sign and asu is derived: -85
	 * dBm gives asu 14. For other models, asu ≥ -20 is treated as ASU (14 gives -85 dBm), and
	 * lower values are already dBm. An unset asu leaves sign unset.
	 */
	public static GSMCell CorrectGSMCellSignal(final String model, GSMCell item) {


		if (model.contains("HONOR H30") || model.contains("HUAWEI MT2") || model.contains("HUAWEI MT7") || model.contains("HUAWEI P7") || model.contains("HUAWEI D2") || model.contains("HUAWEI U950") || model.contains("H60-")) {
			item.sign = item.asu;
			item.asu = (item.sign + 113) / 2;
		} else {
			if (item.asu >= -20 && item.asu != Integer.MAX_VALUE) {
				item.sign = item.asu * 2 - 113;
			} else {
				item.sign = item.asu;
			}

		}
		return item;
	}


	/**
	 * For the listed Coolpad models, strips brackets and spaces, splits on commas and reads tac at
	 * index 3 and ci at index 4. For example, "[a, b, c, 100, 5000]" gives tac 100, ci 5000, enb
	 * 19 and cellid 136. A field that fails to parse becomes -1 and is left unchanged on item, and
	 * any exception, such as a null resultStr, is swallowed.
	 */
	public LTECell CorrectCoolpadLTECellInfo(final String model, final String resultStr, LTECell item) {
		int tac = -1;
		int ci = -1;

		if (model.contains("Coolpad")) {
			if (model.equals("Coolpad 8735") ||
					model.equals("Coolpad 8736") ||
					model.equals("Coolpad 8702") ||
					model.equals("Coolpad 8021") ||
					model.equals("Coolpad 8705") ||
					model.equals("Coolpad 8720L") || model.equals("Coolpad 8730L") || model.equals("Coolpad 8970L")) {
				try {
					String info = resultStr.replace("[", "");
					info = info.replace("]", "");
					info = info.replace(" ", "");
					String[] xarry = info.split(",");
					if (xarry.length > 4) {
						tac = toInt(xarry[3], -1);
						ci = toInt(xarry[4], -1);

						if (tac != -1) {
							item.tac = tac;
						}

						if (ci != -1) {
							item.ci = ci;
							final int[] cellids = LTE_CI2Short(ci);
							item.enb = cellids[0];
							item.cellid = cellids[1];
						}

					}
				} catch (final Exception e) {
				}
			}
		}

		return item;
	}

	/**
	 * Splits ci into its quotient and remainder by 256: 5000 gives [19, 136]. A negative ci gives
	 * negative parts.
	 */
	public int[] LTE_CI2Short(final int ci) {
		final int[] result = new int[2];
		result[0] = ci / 256;
		result[1] = ci % 256;
		return result;
	}

	/**
	 * Keeps the remainder modulo 65536: 70000 gives 4464.
	 */
	public int TD_CI2Short(final int ci) {

		return ci % (256 * 256);
	}

	/**
	 * Each is*Yes check passes only values inside its inclusive bounds; the getters turn a failed
	 * check into an empty string.
	 */
	public boolean isLteRsrpYes(final int rsrp) {
		return rsrp <= -20 && rsrp >= -150 && rsrp != Integer.MAX_VALUE;
	}

	public boolean isLteSinrYes(final int value) {
		return value <= 50 && value >= -50 && value != Integer.MAX_VALUE;
	}

	public boolean isLteRsrqYes(final int value) {
		return value <= 20 && value >= -50 && value != Integer.MAX_VALUE;
	}

	public boolean isLteTacYes(final int tac) {
		return tac <= 100000 && tac >= 0 && tac !=
				Integer.MAX_VALUE;

	}

	public boolean isLtePciYes(final int pci) {
		return pci <= 505 && pci >= 0 && pci != Integer.MAX_VALUE;
	}

	/**
	 * Besides the range, two specific values are rejected.
	 */
	public boolean isLteCiYes(final int ci) {
		return ci < Integer.MAX_VALUE && ci != 268435455 && ci != 268435456 && ci >= 0;
	}

	public boolean isLteEnbYes(final int enb) {
		return enb < Integer.MAX_VALUE && enb >= 0;
	}

	public boolean isLteCellidYes(final int cellid) {
		return cellid <= 1000 && cellid >= 0 && cellid != Integer.MAX_VALUE;
	}

	public boolean isGsmSignYes(final int sign) {
		return sign <= -20 && sign >= -150 && sign != Integer.MAX_VALUE;
	}

	public boolean isGsmLacYes(final int lac) {
		return lac <= 65535 && lac >= 0 && lac != Integer.MAX_VALUE;
	}

	public boolean isGsmCidYes(final int cid) {
		return cid < Integer.MAX_VALUE && cid >= 0;
	}

	public boolean isGsmBcchYes(final int bcch) {
		return bcch <= 256 && bcch >= 0 && bcch != Integer.MAX_VALUE;
	}

	public boolean isTdSignYes(final int sign) {
		return sign <= -20 && sign >= -150 && sign != Integer.MAX_VALUE;
	}

	public boolean isTdLacYes(final int lac) {
		return lac <= 65535 && lac >= 0 && lac != Integer.MAX_VALUE;
	}
	
	public boolean isTdCiYes(final int ci) {
		return ci <= 655350 && ci >= 0 && ci != Integer.MAX_VALUE;
	}

	/** NR**/

	public boolean isNrPciYes(final int pci) {
		return pci <= 1008 && pci >= 0 && pci != Integer.MAX_VALUE;
	}

	public boolean isNrGnbYes(final long value) {
		return value < Long.MAX_VALUE && value >= 0L;
	}

	/**
	 * Unlike the gNB check, zero fails here, and Integer.MAX_VALUE is rejected even though the
	 * argument is a long.
	 */
	public boolean isNrNciYes(final long ci) {
		return ci < Long.MAX_VALUE && ci > 0L && ci != Integer.MAX_VALUE;
	}

	public boolean isNrCellidYes(final long cellid) {
		return cellid <= 4095L && cellid >= 0L && cellid != Integer.MAX_VALUE;
	}

}
