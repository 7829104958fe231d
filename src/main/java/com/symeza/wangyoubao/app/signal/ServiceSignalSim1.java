/*
 * Watches one SIM slot, 0 unless the start intent says otherwise, and broadcasts its serving and
 * neighbour cells at a fixed interval. initListener builds a CellSignalListener through
 * SimCellFactory, passing this service as the callback. onCellListener broadcasts each new cell
 * and hands it to a Sim1SendThread, which repeats it whenever TIME_SEND_SIGNAL ms pass without a
 * send. The thread, the handler callback and the SIM receiver read and write this service's
 * package-private fields directly.
 */
package com.symeza.wangyoubao.app.signal;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.symeza.wangyoubao.app.signal.bean.AllCell;
import com.symeza.wangyoubao.app.signal.bean.CellUtil;

import java.io.Serializable;

/**
 *sim1用于发送信号强度广播的类
 */
public class ServiceSignalSim1 extends Service implements SignalCallback{
	/**
	 * The process id suffix makes the action differ per process, so receivers must use this
	 * constant rather than the literal string.
	 */
	public static final String ACTION_SIGNAL_SIM1 = "com.action.wyb.signal.sim1"+Process.myPid();
	
	TelephonyManager mTelephonyManager = null;
	CellSignalListener mNowSimListener = null;
	Sim1SendThread mSendThread;
	long TIME_SEND_SIGNAL = 999;
	/**
	 * Next sleep of the send thread; it is shortened to the rest of the interval, then reset to
	 * TIME_SEND_SIGNAL after each sleep.
	 */
	long TIME_SEND_SLEEP = TIME_SEND_SIGNAL;
	
	private int mNowSimPosition = 0;

	static final int WHAT_SIGNAL = 1;
	private final long TIME_READ_SIGNAL = 300;
	boolean mIsTestSim;
	Handler mHandler = new Handler(new Sim1HandlerCallback(this));
	private BroadcastReceiver mSimReceiver = new Sim1SimStateReceiver(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTelephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		registerReceiver(mSimReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as on a sticky restart, keeps the current values: 999 ms, slot 0 and not
		// the test SIM in a fresh instance.
		if(intent!=null){
			TIME_SEND_SIGNAL = intent.getLongExtra("timeUpdate", TIME_SEND_SIGNAL);
			mNowSimPosition= intent.getIntExtra("simPosition", 0);
			TIME_SEND_SLEEP = TIME_SEND_SIGNAL;
			mIsTestSim = intent.getBooleanExtra(SignalServiceUtil.getInstances().TEST_SIM_POSITION, false);
		}
		initListener();
		return super.onStartCommand(intent, START_STICKY, startId);
		//返回值代表系统杀掉服务后是否重启此服务
		//START_NOT_STICKY	杀掉后不重启
		//START_STICKY		杀掉后重启，但不传Intent对象，仅重新创建执行onCreate()-->onStartCommand()
		//START_REDELIVER_INTENT杀掉后重启，传回来原先传的intent，仅重新创建执行onCreate()-->onStartCommand()
	}

	@Override
	public void onDestroy() {
		// Errors are swallowed so super.onDestroy still runs; the nulled manager stops the handler
		// callback from re-listening.
		try {
			mHandler.removeMessages(WHAT_SIGNAL);
			if(mSendThread!=null) mSendThread.running = false;
			if(mNowSimListener!=null) mTelephonyManager.listen(mNowSimListener,PhoneStateListener.LISTEN_NONE);
			unregisterReceiver(mSimReceiver);
		} catch (Exception e) {
		} finally{
			mTelephonyManager = null;
		}

		super.onDestroy();
	}

	/**
	 * Replaces the listener and the send thread. If the factory returns null, onCellListener(null)
	 * starts a thread that broadcasts no cell each interval, and one CellUtil.SIM_NOT broadcast
	 * reports the slot. Otherwise the next onCellListener call starts the thread.
	 */
	final void initListener(){
		//服务重新启动初始化参数
		mHandler.removeMessages(WHAT_SIGNAL);
		if(mNowSimListener!=null) mTelephonyManager.listen(mNowSimListener,PhoneStateListener.LISTEN_NONE);
		if(mSendThread!=null && mSendThread.running) {
			mSendThread.setCell(null);
			mSendThread.running = false;
		}
		mNowSimListener = new SimCellFactory().buildCell(this, mTelephonyManager, mNowSimPosition, this);
		if(mNowSimListener != null) return;
		onCellListener(null);
		Intent intent = new Intent(ACTION_SIGNAL_SIM1);
		intent.putExtra("NetworkType", CellUtil.SIM_NOT);
		intent.putExtra("simPosition", mNowSimPosition);
		sendBroadcast(intent);
	}

	/**
	 * 延时后重新监听一次信号强度
	 */
	@Override
	public void onUpdateRead() {
		// Removing first collapses repeated calls into one re-listen, 300 ms after the last call.
		mHandler.removeMessages(WHAT_SIGNAL);
		mHandler.sendEmptyMessageDelayed(WHAT_SIGNAL, TIME_READ_SIGNAL);
	}

	@Override
	public void onCellListener(AllCell cell) {
		if(mSendThread!=null && mSendThread.running){
			sendSignal(cell);
		}else{
			mSendThread = new Sim1SendThread(this);
			mSendThread.setCell(cell);
			mSendThread.start();
		}
		mSendThread.setCell(cell);
	}

	/**
	 * Stamping mLastSendTime delays the thread's next repeat: with 999 ms and a direct send 300 ms
	 * before the thread wakes, it sleeps 699 ms more.
	 */
	final void sendSignal(AllCell cell) {
		mLastSendTime = System.currentTimeMillis();
		Intent intent = new Intent(ACTION_SIGNAL_SIM1);
		// Cell data reveals location, so only this app's receivers get it.
		intent.setPackage(getPackageName());
		intent.putExtra("isTestSim", mIsTestSim);
		if (cell == null) {
			intent.putExtra("NetworkType", CellUtil.NETWORK_UNKNOW);
		}else{
			cell.setTime(System.currentTimeMillis());
			// Only one serving type is reported, checked in the order NR, LTE, TD, GSM. For
			// example, a cell with LTE and GSM both set gives NETWORK_LTE with LTECell only.
			if (cell.getNrCell() != null) {
				intent.putExtra("NetworkType", CellUtil.NETWORK_NR);
				intent.putExtra("NRCell",cell.getNrCell());
				if(cell.getLTECell()!=null){
					intent.putExtra("LTECell",cell.getLTECell());
				}
				intent = getAdjList(intent,cell);
			}else if (cell.getLTECell() != null) {
				intent.putExtra("NetworkType", CellUtil.NETWORK_LTE);
				intent.putExtra("LTECell",cell.getLTECell());
				intent = getAdjList(intent,cell);
			}else if (cell.getTDCell() != null) {
				intent.putExtra("NetworkType", CellUtil.NETWORK_TD);
				intent.putExtra("TDCell",cell.getTDCell());
				intent = getAdjList(intent, cell);
			}else if (cell.getGSMCell() != null) {
				intent.putExtra("NetworkType", CellUtil.NETWORK_GSM);
				intent.putExtra("GSMCell",cell.getGSMCell());
				intent = getAdjList(intent, cell);
			}else{
				intent.putExtra("NetworkType", CellUtil.NETWORK_UNKNOW);
			}
		}
		sendBroadcast(intent);
		// The intent is resent with only the action changed.
		if(mIsTestSim) {
			intent.setAction(MyServiceSignal.ACTION_SIGNAL);
			sendBroadcast(intent);
		}
	}

	/**
	 * listNR is added when non-empty. Of LTE, TD and GSM, only the first non-empty list is added;
	 * for example, an empty LTE list, 2 TD and 3 GSM entries give listTD.
	 */
	private Intent getAdjList(Intent intent, AllCell cell) {
		if(cell.getListNrCells() != null && cell.getListNrCells().size() > 0){
			intent.putExtra("listNR", (Serializable)cell.getListNrCells());
		}
		if(cell.getListLteCells() != null && cell.getListLteCells().size() > 0){
			intent.putExtra("listLTE", (Serializable)cell.getListLteCells());
		}else if(cell.getListTdCells() != null && cell.getListTdCells().size() > 0){
			intent.putExtra("listTD", (Serializable)cell.getListTdCells());
		}else if(cell.getListGsmCells() != null && cell.getListGsmCells().size() > 0) {
			intent.putExtra("listGSM", (Serializable)cell.getListGsmCells());
		}
		return intent;
	}

	/** cpu释放时间矫正*/
	long mLastSendTime = 0;

}
