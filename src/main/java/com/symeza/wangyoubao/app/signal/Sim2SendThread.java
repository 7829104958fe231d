/*
 * Repeats the latest cell broadcast for ServiceSignalSim2 every TIME_SEND_SIGNAL ms until running
 * is cleared. It shares mLastSendTime and TIME_SEND_SLEEP with the service, so direct sends by the
 * service delay the next repeat.
 */
package com.symeza.wangyoubao.app.signal;

import com.symeza.wangyoubao.app.signal.bean.AllCell;

final class Sim2SendThread extends Thread {
    public volatile boolean running;
    private ServiceSignalSim2 service;
    private volatile AllCell pendingCell;

    Sim2SendThread(ServiceSignalSim2 service) {
        this.running = true;
        this.pendingCell = null;
        this.service = service;
    }

    public final synchronized void setCell(AllCell cell) {
        this.pendingCell = cell;
    }

    @Override
    public final void run() {
        long timeDiff;
        while(this.running) {
            // For example, with an interval of 999 and the last send 999 ms or more ago, it sends
            // and then sleeps the reset 999 ms.
            timeDiff = System.currentTimeMillis() - this.service.mLastSendTime;
            if (timeDiff >= this.service.TIME_SEND_SIGNAL)
                service.sendSignal(this.pendingCell);
            else
                this.service.TIME_SEND_SLEEP = this.service.TIME_SEND_SIGNAL - timeDiff;

            try {
                sleep(this.service.TIME_SEND_SLEEP);
            } catch (Exception ignored) {
            } finally {
                this.service.TIME_SEND_SLEEP = this.service.TIME_SEND_SIGNAL;
            }
        }

    }
}
