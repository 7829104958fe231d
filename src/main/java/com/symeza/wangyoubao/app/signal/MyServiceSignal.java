/*
 * Finds which SIM slot holds the default data subscription and how many SIM slots the device
 * reports. Both getDefefaultPositionSim overloads get the SubscriptionManager, read the default
 * data subscription id, scan the active subscriptions for it and return its slot index. They fall
 * back to 0 whenever a step is unavailable or the card is not ready. The second overload uses the
 * caller's TelephonyManager for the readiness check instead of fetching one. isMoreSim builds on
 * getSimTotal.
 */
package com.symeza.wangyoubao.app.signal;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

public class MyServiceSignal {
    public static final String ACTION_SIGNAL="com.action.wyb.signal.send";

    /**
     * 功能:得到默认数据卡的SIM卡位
     * @return SIM Position
     */
    public static int getDefefaultPositionSim(Context context){
        // API 21及以下默认卡位0
        int slotIndex=0;

        // A null context also returns slot 0, before any system service is touched.
        if(context==null||Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            return slotIndex;
        }

        SubscriptionManager subManager= (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if(subManager==null){
            return slotIndex;
        }
        int defaultDataSubId=0;
        // API 25 and above call getDefaultDataSubscriptionId directly. Lower levels pass the
        // method name getDefaultDataSubId to TelephonyHelper.invokeIntMethod, with 0 as the
        // fallback.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N) {
            defaultDataSubId= subManager.getDefaultDataSubscriptionId();

        }else {
            defaultDataSubId=TelephonyHelper.invokeIntMethod(subManager,"getDefaultDataSubId",0);
        }
        // A null or empty list skips the scan and ends at the final return 0.
        List<SubscriptionInfo> subInfoList=subManager.getActiveSubscriptionInfoList();
        if(subInfoList!=null&&subInfoList.size()>0){
            TelephonyManager telephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            for(SubscriptionInfo subscriptionInfo:subInfoList){
                if(subscriptionInfo.getSubscriptionId()==defaultDataSubId){
                    // 获取系统发卡位，卡未就绪时返回0
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O && telephonyManager!=null
                            && TelephonyManager.SIM_STATE_READY!=telephonyManager.getSimState(subscriptionInfo.getSimSlotIndex())){
                        return 0;
                    }

                    // Reached when the card is ready or no readiness check applies.
                    // getSimState(int) needs API 26, hence the version guard above, and a null
                    // TelephonyManager skips the check.
                    slotIndex= subscriptionInfo.getSimSlotIndex();

                    return slotIndex;
                }
            }

        }
        return   0;
    }

    /**
     * 功能:得到默认数据卡的SIM卡位
     * @return SIM Position
     */
    public static  int  getDefefaultPositionSim(Context context,TelephonyManager telephonyManager){
        // API 21及以下默认卡位0
        int slotIndex=0;

        if(context==null||Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            return slotIndex;
        }

        SubscriptionManager subManager= (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if(subManager==null){
            return slotIndex;
        }
        int defaultDataSubId=0;
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N) {
            defaultDataSubId= subManager.getDefaultDataSubscriptionId();

        }else {
            defaultDataSubId=TelephonyHelper.invokeIntMethod(subManager,"getDefaultDataSubId",0);
        }
        List<SubscriptionInfo> subInfoList=subManager.getActiveSubscriptionInfoList();
        if(subInfoList!=null&&subInfoList.size()>0){

            for(SubscriptionInfo subscriptionInfo:subInfoList){
                if(subscriptionInfo.getSubscriptionId()==defaultDataSubId){
                    // 获取系统发卡位，卡未就绪时返回0
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O && telephonyManager!=null
                            && TelephonyManager.SIM_STATE_READY!=telephonyManager.getSimState(subscriptionInfo.getSimSlotIndex())){
                        return 0;
                    }

                    // Unlike the one-argument form, readiness is checked with the caller's
                    // telephonyManager; passing null skips the check and returns the slot
                    // directly.
                    slotIndex= subscriptionInfo.getSimSlotIndex();

                    return slotIndex;
                }
            }

        }
        return   0;
    }

    /**
     * Returns 1 for a null context or API 21 and below, and 2 on API 22 without querying. From API
     * 23 it returns getPhoneCount, or 1 if no TelephonyManager is available.
     */
    public static int getSimTotal(Context context){
        if(context==null||Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            return 1;
        }
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
            // 22以上才支持双卡API
            return 2;
        }
        TelephonyManager telephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager!=null){

            return telephonyManager.getPhoneCount();
        }else{
            return 1;
        }
    }
    // 判断是否支持多卡
    public static boolean isMoreSim(Context context){
        // True whenever getSimTotal exceeds 1, so every API 22 device counts as multi-SIM.
        if(MyServiceSignal.getSimTotal(context)>1){
            return  true;
        }else {
            return  false;
        }


    }



}
