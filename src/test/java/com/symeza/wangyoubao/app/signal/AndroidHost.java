/*
 * Drives the emulated Android telephony that the tests run on. Helpers put ready SIMs into slots,
 * set the network type and the cells the radio reports, push a signal-strength reading that
 * listeners react to, and run the services the app asked to start. Every helper works on the
 * TelephonyManager shadow returned by radio, so state set by one helper, such as the network type,
 * is what the next reading sees. A typical run inserts SIMs and sets cells first, then starts
 * services, sends a signal, awaits a broadcast and finally calls stopAll.
 */
package com.symeza.wangyoubao.app.signal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.symeza.wangyoubao.app.signal.ping.PingThread;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Android system's part that Robolectric leaves out: a SIM in a slot, the radio's readings,
 * and starting the services that the app asked for.
 */
final class AndroidHost {

    static RadioShadow radio(Context context) {
        // Shadow.extract is generic, so the return type casts the shadow to RadioShadow, and that
        // succeeds only while RadioShadow is the shadow bound to TelephonyManager.
        return Shadow.extract(context.getSystemService(TelephonyManager.class));
    }

    /** A ready SIM of China Mobile (460-00) in each slot, with subscription id slot + 1. */
    static void insertSims(Application app, int defaultDataSlot, int... slots) {
        // Subscription ids are slot + 1, so slots 0 and 1 get ids 1 and 2; the default data id
        // below uses the same offset.
        List<SubscriptionInfo> infos = new ArrayList<>();
        for (int slot : slots) {
            infos.add(SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                    .setMcc("460").setMnc("00").setCarrierName("中国移动").buildSubscriptionInfo());
            // Readiness is set per slot, so a test can later make one slot not ready without
            // touching its subscription.
            radio(app).setSimState(slot, TelephonyManager.SIM_STATE_READY);
        }
        // The whole list is replaced, not appended to, so each call defines the complete set of
        // active SIMs.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(infos);
        // The slot is only offset, not checked against slots, so a default slot with no inserted
        // SIM gives an id that matches no active subscription.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(defaultDataSlot + 1);
    }

    /** Sets the network type and the cells that the radio reports in a reading cycle. */
    static void setCells(Context context, int networkType, CellInfo... cells) {
        RadioShadow radio = radio(context);
        // Every call overwrites the cell location with LAC 1 and CID 1, so a test that needs its
        // own location must set it after setCells.
        radio.setNetworkType(networkType);
        // With no cells the list is empty, the case of a phone that reports no cell info.
        radio.setAllCellInfo(Arrays.asList(cells));
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(1, 1);
        radio.setCellLocation(location);
    }

    /** An LTE cell of China Mobile, registered (serving) or not (a neighbour). */
    static CellInfo lteCell(boolean registered, int ci, int pci, int earfcn, int rsrp) {
        // Every cell gets MCC 460, MNC 00 and TAC 4660; only the registered flag, CI, PCI, EARFCN
        // and RSRP vary.
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setCi(ci).setPci(pci).setTac(4660).setEarfcn(earfcn).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build())
                .build();
    }

    /** A signal-strength reading, which starts a reading cycle in each listener. */
    static void signal(Context context, CellSignalStrength... strengths) {
        // The strengths become the reading's list of cell signal strengths, in the order given.
        radio(context).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Arrays.asList(strengths)).build());
    }

    /** Resolves each intent that the app started and creates and starts the service it names. */
    static List<ServiceController<? extends Service>> startRequestedServices(Application app) throws Exception {
        List<ServiceController<? extends Service>> started = new ArrayList<>();
        Intent intent;
        // The queue is read until it is empty, so an intent queued while an earlier service starts
        // is handled in the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // The first service that resolves wins; an intent that resolves to nothing makes
            // get(0) throw IndexOutOfBoundsException.
            String name = app.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo.name;
            Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
            // Each service is created and then given the same intent with flags 0 and start id 1.
            started.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
        }
        return started;
    }

    /** Stops collection as the app does, then destroys the services and waits for the ping thread. */
    static void stopAll(Application app, List<ServiceController<? extends Service>> services) throws InterruptedException {
        // Collection is stopped through the app first, before the services are destroyed.
        SignalServiceUtil.getInstances().stopService(app);
        for (ServiceController<? extends Service> service : services) service.destroy();
        // Clearing the list keeps a second stopAll from destroying the same controllers again.
        services.clear();
        // Each live PingThread gets at most three seconds to finish; one still running after that
        // is left behind.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PingThread) thread.join(3000);
        }
    }

    /** Waits up to two seconds for a broadcast of the network type under the action. */
    static Intent awaitBroadcast(Application app, String action, int networkType) throws InterruptedException {
        // 100 passes of 20 ms each give the two seconds.
        for (int i = 0; i < 100; i++) {
            // All broadcasts sent so far are scanned on each pass, so a match sent before this
            // call also counts.
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                // A missing NetworkType extra reads as -1, so such an intent never matches a real
                // network type.
                if (action.equals(intent.getAction()) && intent.getIntExtra("NetworkType", -1) == networkType) return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no broadcast " + action);
    }
}
