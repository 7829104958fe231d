/*
 * Static telephony helpers. They make reflective calls that fall back to a default or null on
 * failure, map network type codes to tiers, detect NR service and read a subscriber id per SIM.
 * detectNetworkType combines the plain network type, a reflective ServiceState method and the
 * visible cell list. The singleton holds no state.
 */
package com.symeza.wangyoubao.app.signal;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoNr;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public final class TelephonyHelper {
    private static TelephonyHelper instance = null;
    private static final int GSM_TYPE = 16;
    private static final int LTE_CA_TYPE = 19;
    private static final int NR_TYPE = 20;

    public static synchronized TelephonyHelper getInstance() {
        if(instance == null) {
            instance = new TelephonyHelper();
        }
        return instance;
    }

    /**
     * Calls a public no-argument method by name. Any failure, including a null target, a missing
     * method or a non-Integer result, returns defaultValue; a method returning null yields null,
     * since nothing is unboxed.
     */
    public static Integer invokeIntMethod(Object targetInstance, String methodName, int defaultValue) {
        Integer got = defaultValue;

        try {
            Method method = targetInstance.getClass().getMethod(methodName);
            got = (Integer)method.invoke(targetInstance);
        } catch (Exception ignored) {
        }

        return got;
    }

    /**
     * A null result also falls back to defaultValue, because unboxing it throws inside the try.
     */
    public static long invokeLongMethod(Object targetInstance, String methodName, long defaultValue) {
        long got = defaultValue;

        try {
            Method method = targetInstance.getClass().getMethod(methodName);
            got = (Long)method.invoke(targetInstance);
        } catch (Exception ignored) {
        }

        return got;
    }

    /**
     * Calls a public single-int method by name; it returns the result, or null on any failure or
     * for void.
     */
    public static Object invokeTelephonyMethod(TelephonyManager telephonyManager, String methodName, int parameterValue) {
        try {
            Method method = telephonyManager.getClass().getMethod(methodName, Integer.TYPE);
            return method.invoke(telephonyManager, parameterValue);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Groups codes into tiers 1 to 4, and any unlisted code gives 0. For example, GSM_TYPE 16
     * gives 1, 13 and LTE_CA_TYPE 19 give 3, and NR_TYPE 20 gives 4.
     */
    public static int toNetworkGeneration(int networkType) {
        switch(networkType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return 1;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
            case 18:
                return 2;
            case 13:
            case 19:
                return 3;
            case 20:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * 获取当前网络类型
     */
    public static int detectNetworkType(TelephonyManager telephonyManager) {
        // Returns at the first NR hit: the plain type, then on Q and later getHwNetworkType from
        // the service state, then any CellInfoNr. A null service state makes the reflective call
        // return the plain type. Without NR, the reflective value is returned. Exceptions from the
        // TelephonyManager calls are not caught.
        if (telephonyManager == null) return 0;
        int networkType = telephonyManager.getNetworkType();
        if (networkType == NR_TYPE) return networkType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            networkType = invokeIntMethod(telephonyManager.getServiceState(), "getHwNetworkType", networkType);
            if (networkType == NR_TYPE) return networkType;
            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            if (allCellInfo != null && allCellInfo.size()>0) {
                Iterator<CellInfo> iterator = allCellInfo.iterator();
                while (iterator.hasNext()) {
                    CellInfo cellInfo = iterator.next();
                    if (cellInfo instanceof CellInfoNr) {
                        return NR_TYPE;
                    }
                }
            }
        }
        return networkType;
    }

    /**
     * Uses the same tiers, except that -101 and -1 pass through unchanged; -2 gives 0.
     */
    public static int toNetworkGenerationExt(int networkType) {
        switch(networkType) {
            case -101:
                return -101;
            case -1:
                return -1;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
            case 16:
                return 1;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
            case 18:
                return 2;
            case 13:
            case 19:
                return 3;
            case 20:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Above LOLLIPOP the int overload is called by reflection, on LOLLIPOP the long overload, and
     * below it the no-argument method, which ignores simId. Any failure, including a refused
     * permission, returns null.
     */
    public static String getSubscriberId(TelephonyManager telephonyManager, int simId) {
        String imsi = null;

        try {
            Class<TelephonyManager> clazz = TelephonyManager.class;
            Method localMethod;
            // see TelephonyManager.java : getSubscriberId
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                localMethod = clazz.getMethod("getSubscriberId", Integer.TYPE);
                imsi = (String)localMethod.invoke(telephonyManager, simId);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                localMethod = clazz.getMethod("getSubscriberId", Long.TYPE);
                imsi = (String)localMethod.invoke(telephonyManager, (long)simId);
            } else {
                imsi = telephonyManager.getSubscriberId();
            }
        } catch (Exception ignored) {
            imsi = null;
        }

        return imsi;
    }
}
