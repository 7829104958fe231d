/*
 * Starts and stops the two per-SIM signal services and a PingThread from one process-wide
 * singleton. startService reads the default SIM position and marks at most one service as the test
 * SIM through the isTestSimPosition extra. It targets each service by action within this app's
 * package, and stopService mirrors it.
 */
package com.symeza.wangyoubao.app.signal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.symeza.wangyoubao.app.signal.ping.PingThread;

public class SignalServiceUtil {

	private static SignalServiceUtil instance = null;
	public static synchronized SignalServiceUtil getInstances (){
		if(instance==null) instance = new SignalServiceUtil();
		return instance;
	}

	public final String TEST_SIM_POSITION = "isTestSimPosition";
	private int mIsTestSimPosition = -1;

	private PingThread mPingThread;
	
	public void stopService(Context context) {
		if(context==null) return;
		Intent sim1 = new Intent("com.symeza.signal.ServiceSim1");
		sim1.setPackage(context.getPackageName());
		context.stopService(sim1);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			Intent sim2 = new Intent("com.symeza.signal.ServiceSim2");
			sim2.setPackage(context.getPackageName());
			context.stopService(sim2);
		}
		if (mPingThread != null && mPingThread.isRunning())
			mPingThread.requestStop();

	}
	
	public void startService(Context context){
		if (context == null) {
			return;
		}

		initTestSimPosition(context);

		Intent sim1 = new Intent("com.symeza.signal.ServiceSim1");
		// On LOLLIPOP and below, sim1 is always the test SIM; above it, only when the position is
		// 0. Position 1 gives sim1 false and sim2 true; -1 gives both false.
		sim1.putExtra(TEST_SIM_POSITION, mIsTestSimPosition == 0 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP);
		sim1.setPackage(context.getPackageName());
		context.startService(sim1);

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			Intent sim2 = new Intent("com.symeza.signal.ServiceSim2");
			sim2.putExtra(TEST_SIM_POSITION, mIsTestSimPosition == 1);
			sim2.setPackage(context.getPackageName());
			context.startService(sim2);
		}

		// A stopped ping thread is replaced by a new instance.
		if (mPingThread == null || !mPingThread.isRunning()) {
			mPingThread = new PingThread();
			mPingThread.start();
		}
	}

	private void initTestSimPosition(Context context) {
		mIsTestSimPosition = MyServiceSignal.getDefefaultPositionSim(context);
	}
}
