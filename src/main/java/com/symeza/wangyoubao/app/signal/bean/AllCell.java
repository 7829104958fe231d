/*
 * Groups one reading of serving-cell data: at most one current LTE, GSM, TD and NR cell, plus
 * untyped lists for each technology. setCarrierName, setMCC, setMNC and setTime copy their value
 * into whichever per-technology cells are set at the time of the call. A cell attached afterwards
 * does not receive earlier values, so the cell setters must run first. Instances are Serializable,
 * and every field type shown here is Serializable or a List.
 */
package com.symeza.wangyoubao.app.signal.bean;

import java.io.Serializable;
import java.util.List;

public class AllCell implements Serializable {

	public LTECell getLTECell() {
		return mLTECell;
	}
	public GSMCell getGSMCell(){
		return mGSMCell;
	}
	public TDCell getTDCell(){
		return mTDCell;
	}

	private NrCell mNrCell = null;
	public NrCell getNrCell() {
		return mNrCell;
	}

	public void setNrCell(NrCell nrCell) {
		mNrCell = nrCell;
	}

	private LTECell mLTECell = null;

	public void setLTECell(LTECell mLTECell) {
		this.mLTECell = mLTECell;
	}
	/**
	 * Raw List: the element type is not enforced, so readers must cast each element themselves.
	 */
	private List listLteCells;

	public List getListLteCells() {
		return listLteCells;
	}
	public void setListLteCells(List listLteCells) {
		this.listLteCells = listLteCells;
	}

	private GSMCell mGSMCell = null;
	public void setGSMCell(GSMCell mGSMCell) {
		this.mGSMCell = mGSMCell;
	}
	private List listGsmCells;
	public List getListGsmCells() {
		return listGsmCells;
	}
	public void setListGsmCells(List listGsmCells) {
		this.listGsmCells = listGsmCells;
	}

	private  List listNrCells;
	public List getListNrCells(){
		return listNrCells;
	}
	public void setListNrCells(List listNrCells){
		this.listNrCells = listNrCells;
	}

	private List listTdCells;
	public List getListTdCells() {
		return listTdCells;
	}
	public void setListTdCells(List listTdCells) {
		this.listTdCells = listTdCells;
	}

	private TDCell mTDCell = null;
	public void setTDCell(TDCell mTDCell) {
		this.mTDCell = mTDCell;
	}
	/**
	 * The constructor argument is kept in the public netType field and is not read anywhere in
	 * this class.
	 */
	public AllCell(int type){
		netType = type;
	}
	/**
	 * Null cells are skipped, so the name reaches only the cells attached so far.
	 */
	public void setCarrierName(String carrierName) {
		if (mLTECell != null) {
			mLTECell.carrierName = carrierName;
		}
		if (mGSMCell != null) {
			mGSMCell.carrierName = carrierName;
		}
		if (mTDCell != null) {
			mTDCell.carrierName = carrierName;
		}
		if (mNrCell != null){mNrCell.carrierName = carrierName;}
	}
	public void setMCC(String mcc) {
		if (mLTECell != null) {
			mLTECell.mcc = mcc;
		}
		if (mGSMCell != null) {
			mGSMCell.mcc = mcc;
		}
		if (mTDCell != null) {
			mTDCell.mcc = mcc;
		}
		if (mNrCell != null){mNrCell.mcc =mcc;}
	}

	public void setMNC(String mnc) {
		if (mLTECell != null) {
			mLTECell.mnc = mnc;
		}
		if (mGSMCell != null) {
			mGSMCell.mnc = mnc;
		}
		if (mTDCell != null) {
			mTDCell.mnc = mnc;
		}
		if (mNrCell != null){mNrCell.mnc =mnc;}
	}
	



	private long time = 0;

	public long getTime() {
		return time;
	}

	/**
	 * Unlike the other fan-out setters, this also keeps its own copy, which getTime returns.
	 */
	public void setTime(long time) {
		this.time = time;
		if (mLTECell != null) {
			mLTECell.time = time;
		}
		if (mGSMCell != null) {
			mGSMCell.time = time;
		}
		if (mTDCell != null) {
			mTDCell.time = time;
		}
		if (mNrCell!= null){mNrCell.time = time;}
	}

	public int netType;
}
