/*
 * Runs the module end to end on one ready SIM in slot 0 with a serving LTE cell and a neighbour.
 * The app's start request is turned into started services, and a signal reading then starts a
 * cycle. Once the LTE broadcast arrives, every broadcast that carries a network type is printed,
 * with its LTE cell when present, and everything is then stopped.
 */
package com.symeza.wangyoubao.app.signal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.symeza.wangyoubao.app.signal.bean.LTECell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

import java.util.List;

/**
 * The start: the app starts collection on a phone with a China Mobile SIM in slot 0 on LTE, prints
 * what the module broadcasts, then stops it. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidHost.insertSims(app, 0, 0);
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE,
                AndroidHost.lteCell(true, 123456789, 100, 1300, -95),
                AndroidHost.lteCell(false, 5, 200, 38400, -110));

        SignalServiceUtil.getInstances().startService(app);
        // startService only queues intents; the services are created and started here, so they
        // exist only from this line on.
        List<ServiceController<? extends Service>> services = AndroidHost.startRequestedServices(app);
        AndroidHost.signal(app, CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-10).setRssnr(13).build());
        // Waits for the LTE broadcast, network type 3, so that the printing below runs after at
        // least one report.
        AndroidHost.awaitBroadcast(app, MyServiceSignal.ACTION_SIGNAL, 3);

        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (!intent.hasExtra("NetworkType")) continue;
            System.out.println(intent.getAction() + " NetworkType=" + intent.getIntExtra("NetworkType", -1));
            // Only some broadcasts carry an LTECell, so the cell is null-checked before printing.
            LTECell cell = (LTECell) intent.getSerializableExtra("LTECell");
            if (cell != null) {
                System.out.println("  LTE CI=" + cell.getCi() + " RSRP=" + cell.getRsrp() + " RSRQ=" + cell.getRsrq()
                        + " SINR=" + cell.getSinr() + " band=" + cell.band1 + " frequency=" + cell.getfrequency()
                        + " MHz");
            }
        }
        AndroidHost.stopAll(app, services);
    }
}
