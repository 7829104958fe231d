/*
 * Handles every message on the Sim1 service's handler, whatever its what, by re-registering the
 * listener for signal strengths, skipped after onDestroy or a dropped listener.
 */
package com.symeza.wangyoubao.app.signal;

import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;

final class Sim1HandlerCallback implements Handler.Callback {
    private ServiceSignalSim1 service;
    Sim1HandlerCallback(ServiceSignalSim1 service) {
        this.service = service;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if(service.mTelephonyManager!=null && service.mNowSimListener!=null) {
            service.mTelephonyManager.listen(service.mNowSimListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        return true;
    }
}
