/*
 * Extends Robolectric's TelephonyManager shadow so that the per-subscription network-type query
 * gives the same answer as the plain one.
 */
package com.symeza.wangyoubao.app.signal;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the radio: Robolectric's TelephonyManager shadow, which also answers the hidden
 * per-subscription getNetworkType(int subId) from setNetworkType, as a modem would.
 */
@Implements(TelephonyManager.class)
public class RadioShadow extends ShadowTelephonyManager {

    /**
     * subId is ignored, so every subscription reports the single type set by setNetworkType.
     */
    @Implementation
    protected int getNetworkType(int subId) {
        return getNetworkType();
    }
}
