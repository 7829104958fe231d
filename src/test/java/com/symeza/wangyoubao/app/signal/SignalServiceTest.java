/*
 * Exercises the SIM signal services under Robolectric by starting collection through
 * SignalServiceUtil, launching whatever services that start requested with AndroidHost, feeding a
 * fake LTE signal and then reading the broadcasts, the radio shadow and the running threads. Each
 * test builds its SIMs and cells before startService, because the services read them when they
 * start. The tests that launch services store the controllers in services so that the @After hook
 * can tear them down even when an assertion fails.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.symeza.wangyoubao.app.signal.bean.LTECell;
import com.symeza.wangyoubao.app.signal.ping.PingThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

import java.util.ArrayList;
import java.util.List;

/** Jobs 1, 2, 3 and 14: starting and stopping collection, the SIM services' broadcasts, the ping loop. */
@RunWith(RobolectricTestRunner.class)
public class SignalServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned by tests that launch services; it must hold every started controller so that
     * stop() can shut them all down after the test.
     */
    private List<ServiceController<? extends Service>> services = new ArrayList<>();

    @After
    public void stop() throws InterruptedException {
        AndroidHost.stopAll(app, services);
    }

    @Test
    public void startServiceStartsBothSimServicesFlaggingTheDefaultDataSim() throws Exception {
        // The two started intents are taken in order, so SIM 1's service must be requested before
        // SIM 2's.
        AndroidHost.insertSims(app, 1, 0, 1);
        SignalServiceUtil.getInstances().startService(app);

        Intent sim1 = shadowOf(app).getNextStartedService();
        Intent sim2 = shadowOf(app).getNextStartedService();
        assertEquals("com.symeza.signal.ServiceSim1", sim1.getAction());
        assertEquals(app.getPackageName(), sim1.getPackage());
        assertFalse(sim1.getBooleanExtra("isTestSimPosition", true));
        assertTrue(sim2.getBooleanExtra("isTestSimPosition", false));
        // Resolving each action through the package manager checks that the manifest routes it to
        // the matching service class.
        assertEquals(ServiceSignalSim1.class.getName(),
                app.getPackageManager().queryIntentServices(sim1, 0).get(0).serviceInfo.name);
        assertEquals(ServiceSignalSim2.class.getName(),
                app.getPackageManager().queryIntentServices(sim2, 0).get(0).serviceInfo.name);
    }

    @Test
    public void stopServiceStopsTheServicesAndThePingThread() throws Exception {
        AndroidHost.insertSims(app, 0, 0);
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE, AndroidHost.lteCell(true, 123456789, 100, 1300, -95));
        SignalServiceUtil.getInstances().startService(app);
        services = AndroidHost.startRequestedServices(app);
        AndroidHost.signal(app, CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build());
        // Waiting for one reading ensures that the listener and send thread exist before
        // collection is stopped.
        AndroidHost.awaitBroadcast(app, MyServiceSignal.ACTION_SIGNAL, 3);
        ServiceSignalSim1 sim1 = (ServiceSignalSim1) services.get(0).get();
        CellSignalListener listener = sim1.mNowSimListener;

        SignalServiceUtil.getInstances().stopService(app);
        // Robolectric only records stop requests, so the controllers are destroyed by hand below
        // to run each service's teardown.
        assertEquals("com.symeza.signal.ServiceSim1", shadowOf(app).getNextStoppedService().getAction());
        assertEquals("com.symeza.signal.ServiceSim2", shadowOf(app).getNextStoppedService().getAction());
        // Read before destroy so that the thread's flag can still be checked afterwards.
        Sim1SendThread sendThread = sim1.mSendThread;
        for (ServiceController<? extends Service> service : services) service.destroy();
        // Cleared so that the @After hook does not destroy these services a second time.
        services.clear();

        RadioShadow radio = AndroidHost.radio(app);
        // The radio keeps the last listener, but zero event flags show that it was re-registered
        // to listen for nothing.
        assertEquals(listener, radio.getListener());
        assertEquals(0, radio.getEventFlags());
        assertFalse(sendThread.running);
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.SIM_STATE_CHANGED")).isEmpty());
        // Any PingThread left in the process must have been told to stop and must exit within
        // three seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PingThread) {
                assertFalse(((PingThread) thread).isRunning());
                thread.join(3000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void eachSimServiceBroadcastsItsLteReadingAndTheTestSimAlsoUnderTheFixedAction() throws Exception {
        AndroidHost.insertSims(app, 0, 0, 1);
        // Judging by the assertions, the second lteCell argument becomes the CI and the third the
        // PCI; the unregistered middle cell should show up only as SIM 1's neighbour.
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE,
                AndroidHost.lteCell(true, 123456789, 100, 1300, -95),
                AndroidHost.lteCell(false, 5, 200, 38400, -110),
                AndroidHost.lteCell(true, 987654, 300, 38400, -100));
        SignalServiceUtil.getInstances().startService(app);
        services = AndroidHost.startRequestedServices(app);
        AndroidHost.signal(app, CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-10).setRssnr(13).build());

        Intent sim2 = AndroidHost.awaitBroadcast(app, ServiceSignalSim2.ACTION_SIGNAL_SIM2, 3);
        assertEquals(app.getPackageName(), sim2.getPackage());
        assertEquals(3, sim2.getIntExtra("NetworkType", 0));
        assertFalse(sim2.getBooleanExtra("isTestSim", true));
        // SIM 2 reports the second registered cell as its serving cell and sends no neighbour
        // list.
        assertEquals("987654", ((LTECell) sim2.getSerializableExtra("LTECell")).getCi());
        assertNull(sim2.getSerializableExtra("listLTE"));

        Intent sim1 = AndroidHost.awaitBroadcast(app, MyServiceSignal.ACTION_SIGNAL, 3);
        // Every broadcast under the fixed action is checked, not just the latest, so no earlier
        // reading may carry another network type.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(MyServiceSignal.ACTION_SIGNAL)) assertEquals(3, intent.getIntExtra("NetworkType", 0));
        }
        assertEquals(3, sim1.getIntExtra("NetworkType", 0));
        assertEquals(app.getPackageName(), sim1.getPackage());
        assertTrue(sim1.getBooleanExtra("isTestSim", false));
        LTECell serving = (LTECell) sim1.getSerializableExtra("LTECell");
        assertEquals("123456789", serving.getCi());
        assertEquals("-95", serving.getRsrp());
        assertEquals("-10", serving.getRsrq());
        assertEquals("13", serving.getSinr());
        assertEquals("FDD1800(3)", serving.band1);
        assertEquals("1815.0", serving.getfrequency());
        // The leading space in the expected MCC-MNC is part of the value the service produces.
        assertEquals(" 460-00", serving.getMCCMNC());
        assertEquals("中国移动", serving.carrierName);
        List<?> neighbours = (List<?>) sim1.getSerializableExtra("listLTE");
        assertEquals("200", ((LTECell) neighbours.get(0)).getPci());
    }

    @Test
    public void pingThreadPingsTheConfiguredAddressUntilStopped() throws Exception {
        PingThread ping = new PingThread();
        assertFalse(ping.isRunning());
        ping.start();
        java.lang.reflect.Field process = PingThread.class.getDeclaredField("m_ping_process");
        process.setAccessible(true);
        // Polls for up to about two seconds (100 tries of 20 ms) until the thread has started its
        // ping process.
        for (int i = 0; i < 100 && process.get(ping) == null; i++) Thread.sleep(20);
        assertTrue(ping.isRunning());
        // An exit code of 0 means the ping command ran and succeeded.
        assertEquals(0, ((Process) process.get(ping)).waitFor());

        // requestStop must clear isRunning right away, and the thread must then end within three
        // seconds.
        ping.requestStop();
        assertFalse(ping.isRunning());
        ping.join(3000);
        assertFalse(ping.isAlive());
    }
}
