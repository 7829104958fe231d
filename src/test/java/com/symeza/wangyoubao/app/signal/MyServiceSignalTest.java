/*
 * Checks how MyServiceSignal finds the slot of the default data SIM and counts SIM slots, using
 * SIMs and radio state set through AndroidHost.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the default data SIM's slot and the number of SIM slots. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceSignalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = app.getSystemService(TelephonyManager.class);

    @Test
    public void defaultDataSimIsItsSlotWhileReadyElseSlot0() {
        // SIMs are inserted in slots 0 and 1, both ready, with slot 1 the default for data.
        AndroidHost.insertSims(app, 1, 0, 1);
        assertEquals(1, MyServiceSignal.getDefefaultPositionSim(app));
        assertEquals(1, MyServiceSignal.getDefefaultPositionSim(app, tm));

        AndroidHost.radio(app).setSimState(1, TelephonyManager.SIM_STATE_NOT_READY);
        // The default SIM is no longer ready, so both overloads fall back to slot 0.
        assertEquals(0, MyServiceSignal.getDefefaultPositionSim(app));
        assertEquals(0, MyServiceSignal.getDefefaultPositionSim(app, tm));
        // Without a TelephonyManager the readiness check is skipped.
        assertEquals(1, MyServiceSignal.getDefefaultPositionSim(app, null));
        // A null context gives slot 0.
        assertEquals(0, MyServiceSignal.getDefefaultPositionSim(null));
    }

    @Test
    public void simTotalIsThePhoneCount() {
        // The slot count is the phone count the radio reports, and more than one slot means
        // multi-SIM.
        AndroidHost.radio(app).setPhoneCount(2);
        assertEquals(2, MyServiceSignal.getSimTotal(app));
        assertTrue(MyServiceSignal.isMoreSim(app));
        AndroidHost.radio(app).setPhoneCount(1);
        assertFalse(MyServiceSignal.isMoreSim(app));
        // A null context counts as one slot.
        assertEquals(1, MyServiceSignal.getSimTotal(null));
    }
}
