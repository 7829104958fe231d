/*
 * On each SIM state broadcast, re-reads whether slot 1 is the default position for
 * ServiceSignalSim2. It then rebuilds the listener when slot 1 is ready, or detaches it otherwise.
 * There is no SDK branch here: slot 1 is always read with getSimState(int), and the broadcast's
 * extras are ignored.
 */
package com.symeza.wangyoubao.app.signal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class Sim2SimStateReceiver extends BroadcastReceiver {
    private ServiceSignalSim2 service;
    Sim2SimStateReceiver(ServiceSignalSim2 service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.mIsTestSim = (MyServiceSignal.getDefefaultPositionSim(service,service.mTelephonyManager) ==1);
        if(service.mTelephonyManager!=null && service.mTelephonyManager.getSimState(1)==TelephonyManager.SIM_STATE_READY) {
            service.initListener();
            return;
        }
        // SIM not ready: cancel the pending re-listen and detach the listener.
        // Clearing the cell makes the thread broadcast NetworkType 0.
        service.mHandler.removeMessages(ServiceSignalSim2.WHAT_SIGNAL);
        if(service.mNowSimListener!=null) {
            service.mTelephonyManager.listen(service.mNowSimListener,PhoneStateListener.LISTEN_NONE);
            service.mNowSimListener = null;
        }
        // The running thread keeps broadcasting each interval, now without a cell.
        if(service.mSendThread!=null && service.mSendThread.running) service.mSendThread.setCell(null);
    }
}
