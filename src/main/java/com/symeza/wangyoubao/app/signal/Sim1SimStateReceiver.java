/*
 * On each SIM state broadcast, re-reads whether slot 0 is the default position for
 * ServiceSignalSim1. It then rebuilds the listener if slot 0 is ready, or detaches it otherwise.
 * The broadcast's extras are not read, so a change in any slot re-checks slot 0, and a ready SIM
 * rebuilds the listener every time.
 */
package com.symeza.wangyoubao.app.signal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class Sim1SimStateReceiver extends BroadcastReceiver {
    private ServiceSignalSim1 service;
    Sim1SimStateReceiver(ServiceSignalSim1 service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.mIsTestSim = (MyServiceSignal.getDefefaultPositionSim(service, service.mTelephonyManager) == 0);
        if(service.mTelephonyManager!=null) {
            // Above LOLLIPOP the state is read per slot; below, the single-SIM getSimState is
            // used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (service.mTelephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY) {
                    service.initListener();
                    return;
                }
            } else if (service.mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                service.initListener();
                return;
            }
        }
        // SIM not ready: cancel the pending re-listen and drop the listener.
        // Clearing the cell makes the running thread broadcast NetworkType 0.
        service.mHandler.removeMessages(ServiceSignalSim1.WHAT_SIGNAL);
        if(service.mNowSimListener!=null) {
            service.mTelephonyManager.listen(service.mNowSimListener,PhoneStateListener.LISTEN_NONE);
            service.mNowSimListener = null;
        }
        // The thread keeps running, so broadcasts continue each interval with no cell.
        if(service.mSendThread!=null && service.mSendThread.running) {
            service.mSendThread.setCell(null);
        }
    }
}
