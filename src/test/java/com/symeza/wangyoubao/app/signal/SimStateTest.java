/*
 * Drives the SIM 2 service through SIM state changes, starting with no SIM in slot 1, then
 * inserting one and then marking it absent. After each change a SIM_STATE_CHANGED broadcast is
 * sent and the main looper is idled, so the service's receiver has run before the assertions read
 * its listener field and the radio shadow.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Job 4: the SIM 2 service with no SIM in slot 1, then a SIM that becomes ready and is removed. */
@RunWith(RobolectricTestRunner.class)
public class SimStateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers from startRequestedServices so that stop() can shut them down after
     * every test.
     */
    private List<ServiceController<? extends Service>> services = new ArrayList<>();

    @After
    public void stop() throws InterruptedException {
        AndroidHost.stopAll(app, services);
    }

    private void simStateChanged() {
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        // Idling runs the queued receivers right away, so callers can assert straight after this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noSimIsBroadcastOnceAndASimStateChangeBuildsOrDropsTheListener() throws Exception {
        AndroidHost.insertSims(app, 0, 0);
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE);
        SignalServiceUtil.getInstances().startService(app);
        services = AndroidHost.startRequestedServices(app);
        ServiceSignalSim2 sim2 = (ServiceSignalSim2) services.get(1).get();

        List<Intent> noSim = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // 1010 is the value this test treats as the no-SIM marker; it must be broadcast
            // exactly once, by SIM 2, for slot index 1.
            if (intent.getIntExtra("NetworkType", 0) == 1010) noSim.add(intent);
        }
        assertEquals(1, noSim.size());
        assertEquals(ServiceSignalSim2.ACTION_SIGNAL_SIM2, noSim.get(0).getAction());
        assertEquals(1, noSim.get(0).getIntExtra("simPosition", -1));
        AndroidHost.awaitBroadcast(app, ServiceSignalSim2.ACTION_SIGNAL_SIM2, 0);
        assertNull(sim2.mNowSimListener);

        // Adding a SIM that covers slot 1 and signalling the change must make the service build
        // its listener.
        AndroidHost.insertSims(app, 0, 0, 1);
        simStateChanged();
        CellSignalListener listener = sim2.mNowSimListener;
        assertNotNull(listener);

        // Once the SIM is absent the listener is dropped, yet the radio still holds it with zero
        // event flags, which shows it was unsubscribed rather than left listening.
        AndroidHost.radio(app).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        simStateChanged();
        assertNull(sim2.mNowSimListener);
        assertEquals(listener, AndroidHost.radio(app).getListener());
        assertEquals(0, AndroidHost.radio(app).getEventFlags());
    }
}
