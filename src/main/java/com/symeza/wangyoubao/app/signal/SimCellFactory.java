/*
 * Builds a CellSignalListener for one SIM slot, registers it with the TelephonyManager for
 * signal-strength updates and returns it. MCC, MNC, subscription id and carrier name come from one
 * of two sources. On API 21 and lower, or when SubscriptionManager is unavailable, they come from
 * the IMSI of the default subscriber. Otherwise they come from the active subscription in the
 * requested slot. The SubscriptionManager is looked up on the first call that needs it and reused
 * after that. The method returns null when no active subscription matches the slot, or on API 26+
 * when that slot's SIM is not ready.
 */
package com.symeza.wangyoubao.app.signal;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**====================================================================
 * SimCellFactory 为指定 SIM 卡槽创建信号监听器，并按 Android 版本适配。
 * ===================================================================
 **/

public final class SimCellFactory {
    /**
     * Stays null if getSystemService returns null, so the lookup is retried on the next call.
     */
    private SubscriptionManager m_sim_manager = null;

    /**
     * The returned listener is already registered with LISTEN_SIGNAL_STRENGTHS; passing it to
     * tm.listen with LISTEN_NONE stops the updates. The last constructor argument is true only
     * when sim_id is the slot that getDefefaultPositionSim reports.
     */
    public final CellSignalListener buildCell(
            Context context, TelephonyManager tm, int sim_id, SignalCallback callback
    ) {

        // SubscriptionManager needs API 22, so older devices parse the IMSI of the default
        // subscriber instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            String imsi = TelephonyHelper.getSubscriberId(tm, Integer.MAX_VALUE);
            int mcc = Integer.MAX_VALUE;
            int mnc = Integer.MAX_VALUE;
            // A length above 5 guarantees both substrings exist: an IMSI starting "12345" gives
            // mcc 123 and mnc 45, and an MNC of "05" parses to 5.
            if ((imsi != null) && (imsi.length() > 5)) {
                mcc = parseIntSafe(imsi.substring(0, 3), Integer.MAX_VALUE);
                mnc = parseIntSafe(imsi.substring(3, 5), Integer.MAX_VALUE);
            }
            // Integer.MAX_VALUE takes the place of a subscription id here, and the carrier name is
            // empty.
            CellSignalListener listener = new CellSignalListener(
                    callback, tm, Integer.MAX_VALUE, mcc, mnc, "", sim_id,
                    MyServiceSignal.getDefefaultPositionSim(context, tm) == sim_id
            );
            tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            return listener;
        }

        if (m_sim_manager == null)
            m_sim_manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

        // Same IMSI-based path as on old API levels, used when the subscription service is absent.
        if (m_sim_manager == null) {
            String imsi = TelephonyHelper.getSubscriberId(tm, Integer.MAX_VALUE);
            int mcc = Integer.MAX_VALUE;
            int mnc = Integer.MAX_VALUE;
            if ((imsi != null) && (imsi.length() > 5)) {
                mcc = parseIntSafe(imsi.substring(0, 3), Integer.MAX_VALUE);
                mnc = parseIntSafe(imsi.substring(3, 5), Integer.MAX_VALUE);
            }
            CellSignalListener listener = new CellSignalListener(
                    callback, tm, Integer.MAX_VALUE, mcc, mnc, "", sim_id,
                    MyServiceSignal.getDefefaultPositionSim(context, tm) == sim_id
            );
            tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            return listener;
        }

        // A null or empty list means no active SIM, so nothing is registered.
        List<SubscriptionInfo> subscriptions = m_sim_manager.getActiveSubscriptionInfoList();
        if (subscriptions == null || subscriptions.size() <= 0)
            return null;

        // Only the first subscription whose slot index equals sim_id is used, because the loop
        // returns on it.
        for (SubscriptionInfo subscription : subscriptions) {
            if (subscription.getSimSlotIndex() != sim_id)
                continue;

            // getSimState(int) exists from API 26; on older versions the ready check is skipped.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    && (TelephonyManager.SIM_STATE_READY != tm.getSimState(subscription.getSimSlotIndex()))
                    )
                return null;

            int mcc = Integer.MAX_VALUE;
            int mnc = Integer.MAX_VALUE;
            // MCC and MNC strings on SubscriptionInfo need API 29; below that, or when parsing
            // fails, the sentinel stays and the IMSI checks below fill it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mcc = parseIntSafe(subscription.getMccString(), Integer.MAX_VALUE);
                mnc = parseIntSafe(subscription.getMncString(), Integer.MAX_VALUE);
            }

            String imsi = TelephonyHelper.getSubscriberId(tm, subscription.getSubscriptionId());
            // Each field falls back to the IMSI on its own, so an MCC parsed from the subscription
            // is kept even when the MNC comes from the IMSI.
            if ((mcc == Integer.MAX_VALUE) && (imsi != null) && (imsi.length() > 5)) {
                mcc = parseIntSafe(imsi.substring(0, 3), Integer.MAX_VALUE);
            }
            if ((mnc == Integer.MAX_VALUE) && (imsi != null) && (imsi.length() > 5)) {
                mnc = parseIntSafe(imsi.substring(3, 5), Integer.MAX_VALUE);
            }
            CellSignalListener listener = new CellSignalListener(
                    callback, tm,
                    subscription.getSubscriptionId(), mcc, mnc,
                    subscription.getCarrierName() == null ? "" : subscription.getCarrierName().toString(),
                    sim_id,
                    MyServiceSignal.getDefefaultPositionSim(context, tm) == sim_id
            );
            tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            return listener;
        }

        // Reached when the active subscriptions do not include slot sim_id.
        return null;
    }

    /**
     * A null value (trim throws) or non-numeric text yields Integer.MAX_VALUE, the sentinel every
     * caller here uses; trim lets " 460 " parse.
     */
    private static int parseIntSafe(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception ignore) {
            return Integer.MAX_VALUE;
        }
    }

}
