/*
 * Maps mobile country and network codes to fixed Chinese operator names or small operator codes,
 * and forwards network type questions to TelephonyHelper.
 */
package com.symeza.wangyoubao.app.signal;

import android.telephony.TelephonyManager;

public class NetWorkStateUtil {

    /**
     * 根据mcc和mnc获取网络运营商
     */
    public static String getISP(int mcc, int mnc){
        String isp="未知";
        // Integer.MAX_VALUE is Android's marker for an unavailable cell identity value. It, any
        // MCC other than 460, and any unlisted MNC all keep 未知.
        if(mcc != Integer.MAX_VALUE && mnc != Integer.MAX_VALUE){

            if(mcc == 460){
                //移动：0,2,7 电信：3,5,11 联通：1,6,9 铁通：20
                if(mnc == 0 || mnc == 2 || mnc == 7){

                    isp = "中国移动";

                }else if(mnc ==3 || mnc == 11 || mnc == 5){
                    isp = "中国电信";
                }else if(mnc == 1 || mnc == 6 || mnc == 9){
                    isp = "中国联通";
                }else if(mnc == 20){
                    isp = "中国铁通";
                }
            }
        }

        return isp;
    }

    //根据MNC返回运营商: 移动=》0 电信=》1 联通=》2 铁通=》3 其他=》-1
    public static int isCmccNet(String operator) {
        // Compares exact strings, so two-digit codes must keep their leading zero: "07" gives 0
        // but "7" gives -1. Only "0" is also accepted in single-digit form.
        if("00".equals(operator) || "02".equals(operator) ||
                "07".equals(operator) || "0".equals(operator)){

            return  0;

        }else if("03".equals(operator) || "11".equals(operator) || "05".equals(operator)){
            return  1;
        }else if("01".equals(operator) || "06".equals(operator) || "09".equals(operator)){
            return 2;
        }else if("20".equals(operator)){
            return 3;
        }else{
            return -1;
        }


    }

    public static int getNetworkClassByType(int networkType) {
        return TelephonyHelper.toNetworkGenerationExt(networkType);
    }

    public static int getNetType(TelephonyManager telephonyManager){

        return TelephonyHelper.detectNetworkType(telephonyManager);
    }

}
