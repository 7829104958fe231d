/*
 * 5G cell data holder whose public fields start at MAX_VALUE or an empty string to mean unknown.
 * Each getter turns a field into display text and returns "" when the field is still unknown or
 * fails a CellUtil validity check. PCI, gNB, NCI and cell id use the NR checks, while RSRP, RSRQ
 * and SINR go through the LTE checks. asu comes from Cell.
 */
package com.symeza.wangyoubao.app.signal.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 5G小区
 */
public class NrCell extends Cell implements Serializable, Cloneable {

    /**
     * These MAX_VALUE defaults are the sentinels the getters compare against to return "".
     */
    public int tac = Integer.MAX_VALUE;  //跟踪区码 trackingareacode
    public int pci = Integer.MAX_VALUE;  //物理小区标识 physicalcellid
    public long gnb = Long.MAX_VALUE;  //基站标识
    public int cellid = Integer.MAX_VALUE;  //5G小区标识
    public int rsrp = Integer.MAX_VALUE; // 参考信号接收功率
    public int rsrq = Integer.MAX_VALUE; // 参考信号接收质量
    public int sinr = Integer.MAX_VALUE; // 信噪比
    public int rssi = Integer.MAX_VALUE; // 接收信号强度
    public long nci = Long.MAX_VALUE;
    public String frequency = "";  // 频率
    public String earfcn = "";  //绝对频点号
    public String band = "";  //频段
    public String[] bandArr; //Band对应的可用频段
    public String[] netArr;
    public int bandWidth = Integer.MAX_VALUE;  //带宽

    /**
     * Returns the valid PCI modulo num, e.g. pci 301 with num 3 gives "1". With num 0 and a valid
     * pci, the % throws ArithmeticException.
     */
    public String getPciMo(int num) {
        return CellUtil.getInstances().isNrPciYes(pci) ? String.valueOf(pci % num) : "";
    }

    public String getfrequency() {
        if (TextUtils.isEmpty(frequency))
            return "";
        return frequency;
    }

    //带宽 单位是 MHz
    public String getBandWidth() {
        // The value is divided by 1000 and shown with one decimal, e.g. 20000 gives "20.0" and 500
        // gives "0.5".
        return bandWidth == Integer.MAX_VALUE
                ? ""
                : toDfStrMHz((float) bandWidth / 1000.0F, "0");
    }

    //RSSI 当前服务小区的接收信号强度值
    public String getRssi() {
        // Converts the stored value with rssi*2-113, e.g. 20 gives "-73".
        return rssi == Integer.MAX_VALUE
                ? ""
                : String.valueOf(rssi * 2 - 113);
    }

    public String getRsrp() {
        return CellUtil.getInstances().isLteRsrpYes(rsrp) ? String.valueOf(rsrp) : "";
    }

    public String getRsrq() {
        return CellUtil.getInstances().isLteRsrqYes(rsrq) ? String.valueOf(rsrq) : "";
    }

    public String getSinr() {
        return CellUtil.getInstances().isLteSinrYes(sinr) ? String.valueOf(sinr) : "";
    }

    public String getTac() {
        return tac == Integer.MAX_VALUE ? "" : String.valueOf(tac);
    }

    public String getAsu() {
        return asu == Integer.MAX_VALUE ? "" : String.valueOf(asu);
    }

    public String getPci() {
        return CellUtil.getInstances().isNrPciYes(pci) ? String.valueOf(pci) : "";
    }

    public String getGnb() {
        return CellUtil.getInstances().isNrGnbYes(gnb) ? String.valueOf(gnb) : "";
    }

    public String getNci() {
        return CellUtil.getInstances().isNrNciYes(nci) ? String.valueOf(nci) : "";
    }

    public String getCellid() {
        return CellUtil.getInstances().isNrCellidYes(cellid) ? String.valueOf(cellid) : "";
    }

    /**
     * MHz 单位化
     */
    private String toDfStrMHz(Object value, String decimals) {
        // With decimals "0" the pattern is "#.0", which always shows one fractional digit but may
        // drop the leading zero.
        DecimalFormat df = new DecimalFormat("#." + decimals);
        try {
            String result = df.format(value);
            // Puts back the leading zero that "#." drops for values below 1, turning ".5" into
            // "0.5".
            return (result.startsWith(".") ? "0" : "") + result;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public Object clone() {
        NrCell o = null;
        try {
            // Returns null if the superclass reports CloneNotSupportedException.
            o = (NrCell) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
