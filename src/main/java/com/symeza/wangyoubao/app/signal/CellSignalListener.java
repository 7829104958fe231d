/*
 * Reads the serving and neighbour cell measurements for one SIM from Android telephony callbacks
 * and hands a combined AllCell snapshot to a SignalCallback. Each cycle starts in
 * onSignalStrengthsChanged, which picks the net type, creates the serving cell beans and
 * re-registers for cell info. onCellInfoChanged then fills serving and neighbour cells from
 * CellInfo and re-registers for cell location. onCellLocationChanged fills remaining gaps and
 * calls notifyListener, which stops listening, merges everything into AllCell and calls back only
 * when the reading changed. The fill helpers mostly write a field only while its getter reports
 * empty, so the first source to supply a value keeps it, and the callbacks share partial state
 * through the instance fields.
 */
package com.symeza.wangyoubao.app.signal;

import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.symeza.wangyoubao.app.signal.bean.AllCell;
import com.symeza.wangyoubao.app.signal.bean.CellUtil;
import com.symeza.wangyoubao.app.signal.bean.GSMCell;
import com.symeza.wangyoubao.app.signal.bean.LTECell;
import com.symeza.wangyoubao.app.signal.bean.LogUtilSignal;
import com.symeza.wangyoubao.app.signal.bean.NrCell;
import com.symeza.wangyoubao.app.signal.bean.TDCell;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Each listen call below replaces the whole listen mask of this listener, which is how the
 * instance moves itself from one stage of the cycle to the next.
 */
public final class CellSignalListener extends PhoneStateListener {

    /**
     * Copy of the last non-null NR cell with its capture time, reused by notifyListener for up to
     * 3000 ms when a cycle yields no NR cell.
     */
    private NrCell cachedNrCell;

    /**
     * Serving cells of the current cycle; onSignalStrengthsChanged sets all of them to null before
     * anything is filled.
     */
    private GSMCell gsmCell;
    private LTECell lteCell;
    private TDCell tdCell;
    private NrCell nrCell;
    private AllCell allCell;
    /**
     * Neighbour cells collected by onCellInfoChanged; each list stays null until its first entry
     * is added.
     */
    private List<GSMCell> gsmCellList;
    private List<LTECell> lteCellList;
    private List<TDCell> tdCellList;
    private List<NrCell> nrCellList;

    private TelephonyManager telephonyManager;
    private SignalCallback callback;
    /**
     * Set by onSignalStrengthsChanged so that one empty cell-info callback is answered by polling
     * getAllCellInfo once.
     */
    private boolean needsRefresh;
    /**
     * Used by mncDiffers and as the MCC/MNC of last resort in notifyListener.
     */
    private int fallbackMnc;
    private int fallbackMcc;
    private String carrierName;
    /**
     * Slot index that onCellInfoChanged uses to pick this SIM's entries out of a cell list
     * covering several SIMs.
     */
    private int simSlot;
    private boolean nrEnabled;
    /**
     * Integer.MAX_VALUE means no subscription binding: the constructor skips the reflective bind
     * and the network type comes from the plain getNetworkType().
     */
    private int subId;
    /**
     * Last AllCell passed to onCellListener, kept to suppress callbacks with an unchanged reading.
     */
    private AllCell previousCell;
    /**
     * Turns true on the first onCellListener call, so a null-to-null result is reported only once.
     */
    private boolean notified = false;

    public CellSignalListener(SignalCallback callback, TelephonyManager telephonyManager,
                              int subId, int defaultMcc, int defaultMnc, String carrierName,
                              int subscriptionSlotIndex, boolean nrEnabled) {
        this.carrierName = carrierName;
        this.callback = callback;
        this.telephonyManager = telephonyManager;
        this.simSlot = subscriptionSlotIndex;
        this.nrEnabled = nrEnabled;
        this.subId = subId;
        this.fallbackMnc = defaultMnc;
        this.fallbackMcc = defaultMcc;
        // A failed reflective write is ignored and mSubId keeps the value the superclass
        // constructor gave it.
        if (this.subId != Integer.MAX_VALUE) {
            // Bind this listener to the given subscription through the hidden field
            try {
                Field field = PhoneStateListener.class.getDeclaredField("mSubId");
                field.setAccessible(true);
                field.set(this, subId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // Clearing every cell field means a new cycle builds new objects rather than editing the
        // ones held by previousCell, which notifyListener compares against.
        allCell = null;
        lteCell = null;
        tdCell = null;
        nrCell = null;
        gsmCell = null;
        lteCellList = null;
        gsmCellList = null;
        tdCellList = null;
        nrCellList = null;
        Integer baseNetworkType = null;
        if (subId != Integer.MAX_VALUE) {
            baseNetworkType = (Integer) TelephonyHelper.invokeTelephonyMethod(telephonyManager, "getNetworkType", subId);
        } else {
            baseNetworkType = TelephonyHelper.toNetworkGeneration(telephonyManager.getNetworkType());
        }
        // A missing or zero network type is accepted only when NR is enabled on Q or later and
        // SignalStrength reports an NR value; every other case notifies with a null AllCell and
        // ends the cycle.
        if (baseNetworkType == null || baseNetworkType == 0) {
            if (!nrEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                allCell = null;
                notifyListener();
                return;
            }
            // Each reflective getter returns its default Integer.MAX_VALUE when it is absent or
            // fails, so all three at that default means no NR reading at all.
            if (TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrp", Integer.MAX_VALUE)
                    == Integer.MAX_VALUE
                    && TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrq", Integer.MAX_VALUE)
                    == Integer.MAX_VALUE
                    && TelephonyHelper.invokeIntMethod(signalStrength, "getNrRssnr", Integer.MAX_VALUE)
                    == Integer.MAX_VALUE) {
                allCell = null;
                notifyListener();
                return;
            }
            // All three NR values at zero are treated like no NR reading as well.
            if (TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrp", Integer.MAX_VALUE)
                    == 0
                    && TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrq", Integer.MAX_VALUE)
                    == 0
                    && TelephonyHelper.invokeIntMethod(signalStrength, "getNrRssnr", Integer.MAX_VALUE)
                    == 0) {
                allCell = null;
                notifyListener();
                return;
            }
            // Past both checks an NR reading exists, so the cycle continues as net type 4.
            baseNetworkType = 4;
        } else {
            int networkType = baseNetworkType;
            if (subId != Integer.MAX_VALUE) {
                networkType = TelephonyHelper.toNetworkGeneration(networkType);
            }
            // A non-4 type is raised to 4 only when at least one NR value is neither
            // Integer.MAX_VALUE nor 0; for example NR RSRP of -95 with the other two at the
            // default gives type 4.
            if (nrEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && networkType != 4) {
                if (TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrp", Integer.MAX_VALUE)
                        != Integer.MAX_VALUE
                        || TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrq", Integer.MAX_VALUE)
                        != Integer.MAX_VALUE
                        || TelephonyHelper.invokeIntMethod(signalStrength, "getNrRssnr", Integer.MAX_VALUE)
                        != Integer.MAX_VALUE) {
                    // A non-empty NR reading means the device is attached to 5G
                    if (TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrp", Integer.MAX_VALUE)
                            != 0) {
                        networkType = 4;
                    } else if (TelephonyHelper.invokeIntMethod(signalStrength, "getNrRsrq", Integer.MAX_VALUE)
                            != 0) {
                        networkType = 4;
                    } else if (TelephonyHelper.invokeIntMethod(signalStrength, "getNrRssnr", Integer.MAX_VALUE)
                            != 0) {
                        networkType = 4;
                    }
                }
            }
            baseNetworkType = networkType;
        }
        // netType of this AllCell decides which cells the rest of the cycle fills and compares.
        allCell = new AllCell(baseNetworkType);
        // Reaching here with 0 means the converted type was 0; notifyListener then receives an
        // AllCell of type 0 rather than null.
        if (baseNetworkType == 0) {
            notifyListener();
            return;
        }
        // Type 1 fills a GSMCell, 2 a TDCell, 3 an LTECell, and 4 both an LTECell and an NrCell,
        // each first from reflective getters on SignalStrength.
        switch (allCell.netType) {
            case 1:
                gsmCell = new GSMCell();
                fillGsmReflective(signalStrength);
                break;
            case 2:
                tdCell = new TDCell();
                fillTdReflective(signalStrength);
                break;
            case 3:
                lteCell = new LTECell();
                fillLteReflective(signalStrength);
                break;
            case 4:
                lteCell = new LTECell();
                nrCell = new NrCell();
                fillLteReflective(signalStrength);
                fillNrReflective(signalStrength);
                break;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Older platforms: read the values from the textual form of SignalStrength
            String[] strArr = signalStrength.toString().split(" ");
            if (allCell.netType == 3) {
                if (lteCell == null) {
                    lteCell = new LTECell();
                }
                // The token positions depend on how many tokens the string has: more than 15 uses
                // tokens 11 to 13, otherwise tokens 9 to 11, and only fields still empty are
                // written.
                if (strArr.length > 15) {
                    if (lteCell.getRsrp().isEmpty()) {
                        lteCell.rsrp = CellUtil.getInstances().toInt(strArr[11], Integer.MAX_VALUE);
                    }
                    if (lteCell.getRsrq().isEmpty()) {
                        lteCell.rsrq = CellUtil.getInstances().toInt(strArr[12], Integer.MAX_VALUE);
                    }
                    if (lteCell.getSinr().isEmpty()) {
                        lteCell.sinr = CellUtil.getInstances().toInt(strArr[13], Integer.MAX_VALUE);
                    }
                } else {
                    if (lteCell.getRsrp().isEmpty()) {
                        lteCell.rsrp = CellUtil.getInstances().toInt(strArr[9], Integer.MAX_VALUE);
                    }
                    if (lteCell.getRsrq().isEmpty()) {
                        lteCell.rsrq = CellUtil.getInstances().toInt(strArr[10], Integer.MAX_VALUE);
                    }
                    if (lteCell.getSinr().isEmpty()) {
                        lteCell.sinr = CellUtil.getInstances().toInt(strArr[11], Integer.MAX_VALUE);
                    }
                }
                // SINR values above 40 in magnitude are rescaled: from 50 up they are divided by
                // 10 (125 becomes 12), while 41 to 49 are clamped to 40 (45 becomes 40).
                if (Math.abs(lteCell.sinr) > 40 && lteCell.sinr != Integer.MAX_VALUE) {
                    if (Math.abs(lteCell.sinr) <= 40 || Math.abs(lteCell.sinr) >= 50) {
                        lteCell.sinr /= 10;
                    } else {
                        lteCell.sinr = 40;
                    }
                }
            } else if (allCell.netType == 1) {
                if (gsmCell == null) {
                    gsmCell = new GSMCell();
                }
                // Only a string of exactly 17 tokens is parsed; if token 5 does not pass
                // isGsmSignYes, the sign is taken from token 1 instead and ecio is left alone.
                if (strArr.length == 17) {
                    gsmCell.sign = CellUtil.getInstances().toInt(strArr[5], Integer.MAX_VALUE);
                    if (CellUtil.getInstances().isGsmSignYes(gsmCell.sign)) {
                        gsmCell.ecio = CellUtil.getInstances().toInt(strArr[6], Integer.MAX_VALUE);
                    } else {
                        gsmCell.sign = CellUtil.getInstances().toInt(strArr[1], Integer.MAX_VALUE);
                    }
                }
            }
        }
        // Registering for cell info moves the cycle on to onCellInfoChanged; the flag lets an
        // empty answer there be retried once.
        needsRefresh = true;
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CELL_INFO);
        super.onSignalStrengthsChanged(signalStrength);
    }

    @Override
    public final void onCellInfoChanged(List<CellInfo> list) {
        // A non-empty list is processed and the cycle moves on; an empty or null list goes to the
        // polling fallback below.
        if (list != null && list.size() > 0) {
            // The number of registered entries decides how the list is split between SIM slots in
            // the loop that follows.
            int registeredCount = 0;
            for (CellInfo cellInfo : list) {
                if (cellInfo.isRegistered()) {
                    registeredCount++;
                }
            }
            int nrCount = 0;
            // i is the index of the most recent registered entry seen, starting at -1, so
            // neighbour entries share the index of the registered entry before them.
            int i = -1;
            for (CellInfo cellInfo : list) {
                if (cellInfo.isRegistered()) {
                    i++;
                }
                // Skip the cells that belong to the other SIM slot
                if (registeredCount >= 4) {
                    // With four or more registered entries, slot 0 keeps entries up to index 1 and
                    // slot 1 keeps entries up to index 3; any other slot value skips nothing here.
                    if (simSlot == 0) {
                        if (i > 1) {
                            continue;
                        }
                    } else if (simSlot == 1 && i > 3) {
                        continue;
                    }
                } else if (registeredCount >= 3) {
                    // With exactly three registered entries, when the type is not 3 or 4 slot 0
                    // keeps only index 0 or below; for 3 or 4 it keeps up to index 1. Slot 1 keeps
                    // up to index 2 in both cases.
                    if (allCell == null || (allCell.netType != 3 && allCell.netType != 4)) {
                        if (simSlot == 0) {
                            if (i > 0) {
                                continue;
                            }
                        } else if (simSlot == 1 && i > 2) {
                            continue;
                        }
                    } else if (simSlot == 0) {
                        if (i > 1) {
                            continue;
                        }
                    } else if (simSlot == 1 && i > 2) {
                        continue;
                    }
                } else if (i != simSlot && registeredCount > 1) {
                    continue;
                }
                if (cellInfo instanceof CellInfoLte) {
                    CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                    if (cellInfoLte.isRegistered()) {
                        // When onSignalStrengthsChanged left no AllCell, the first registered cell
                        // of a known kind fixes the net type.
                        if (allCell == null) {
                            allCell = new AllCell(3);
                        }
                        // A registered LTE cell is merged into lteCell only for types 3 and 4; for
                        // other types it is dropped and not added to the list.
                        if (allCell.netType == 3 || allCell.netType == 4) {
                            if (lteCell == null) {
                                lteCell = new LTECell();
                            }
                            lteCell = fillLteCell(lteCell, cellInfoLte);
                        }
                    } else {
                        if (lteCellList == null) {
                            lteCellList = new ArrayList<>();
                        }
                        // Unregistered LTE entries become neighbours, each in its own new LTECell.
                        lteCellList.add(fillLteCell(new LTECell(), cellInfoLte));
                    }
                } else if (cellInfo instanceof CellInfoGsm) {
                    CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                    if (cellInfoGsm.isRegistered()) {
                        if (allCell == null) {
                            allCell = new AllCell(1);
                        }
                        if (allCell.netType == 1) {
                            if (gsmCell == null) {
                                gsmCell = new GSMCell();
                            }
                            gsmCell = fillGsmCell(gsmCell, cellInfoGsm);
                        }
                    } else {
                        if (gsmCellList == null) {
                            gsmCellList = new ArrayList<>();
                        }
                        gsmCellList.add(fillGsmCell(new GSMCell(), cellInfoGsm));
                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    // CDMA and WCDMA entries both feed the single TDCell slot and tdCellList, and
                    // only net type 2 keeps a registered one as the serving cell.
                    CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                    if (cellInfoCdma.isRegistered()) {
                        if (allCell == null) {
                            allCell = new AllCell(2);
                        }
                        if (allCell.netType == 2) {
                            if (tdCell == null) {
                                tdCell = new TDCell();
                            }
                            tdCell = fillCdmaCell(tdCell, cellInfoCdma);
                        }
                    } else {
                        if (tdCellList == null) {
                            tdCellList = new ArrayList<>();
                        }
                        tdCellList.add(fillCdmaCell(new TDCell(), cellInfoCdma));
                    }
                } else if (cellInfo instanceof CellInfoWcdma) {
                    CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                    if (cellInfoWcdma.isRegistered()) {
                        if (allCell == null) {
                            allCell = new AllCell(2);
                        }
                        if (allCell.netType == 2) {
                            if (tdCell == null) {
                                tdCell = new TDCell();
                            }
                            tdCell = fillWcdmaCell(tdCell, cellInfoWcdma);
                        }
                    } else {
                        if (tdCellList == null) {
                            tdCellList = new ArrayList<>();
                        }
                        tdCellList.add(fillWcdmaCell(new TDCell(), cellInfoWcdma));
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (cellInfo instanceof CellInfoNr)) {
                    CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                    // NR entries are not checked with isRegistered; position alone decides which
                    // entry is treated as serving.
                    if (allCell == null) {
                        allCell = new AllCell(4);
                    }
                    // The first NR cell is taken as the serving cell
                    if (nrCount <= 0) {
                        nrCount++;
                        // For a type other than 4 the first NR entry is consumed but not stored,
                        // and later NR entries still go to nrCellList.
                        if (allCell.netType == 4) {
                            if (nrCell == null) {
                                nrCell = new NrCell();
                            }
                            nrCell = fillNrCell(nrCell, cellInfoNr);
                        }
                    } else {
                        if (nrCellList == null) {
                            nrCellList = new ArrayList<>();
                        }
                        nrCellList.add(fillNrCell(new NrCell(), cellInfoNr));
                    }
                }
            }
            // Replacing the mask ends cell-info callbacks for this cycle and hands over to
            // onCellLocationChanged.
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CELL_LOCATION);
            super.onCellInfoChanged(list);
            return;
        }
        // The first empty callback after a signal change polls getAllCellInfo once; with
        // needsRefresh now false, a second empty result falls through to the lines below instead
        // of recursing again.
        if (needsRefresh) {
            needsRefresh = false;
            onCellInfoChanged(telephonyManager.getAllCellInfo());
            return;
        }
        // With no cell location, the reading is delivered now; the mask is still switched to cell
        // location afterwards.
        if (telephonyManager.getCellLocation() == null) {
            notifyListener();
        }
        telephonyManager.listen(this, PhoneStateListener.LISTEN_CELL_LOCATION);
    }

    /**
     * Identity fields are overwritten from the CellInfo, MCC/MNC only when mncDiffers accepts the
     * MNC, and the dBm only when the sign is still empty.
     */
    private TDCell fillWcdmaCell(TDCell tdCell, CellInfoWcdma cellInfoWcdma) {
        if (cellInfoWcdma.getCellIdentity() != null) {
            tdCell.ci = cellInfoWcdma.getCellIdentity().getCid();
            tdCell.lac = cellInfoWcdma.getCellIdentity().getLac();
            if (mncDiffers(cellInfoWcdma.getCellIdentity().getMnc())) {
                tdCell.mnc = String.valueOf(cellInfoWcdma.getCellIdentity().getMnc());
                tdCell.mcc = String.valueOf(cellInfoWcdma.getCellIdentity().getMcc());
            }
        }
        if (cellInfoWcdma.getCellSignalStrength() != null && tdCell.getSign().isEmpty()) {
            tdCell.sign = cellInfoWcdma.getCellSignalStrength().getDbm();
        }
        return tdCell;
    }

    /**
     * CDMA CellInfo supplies only the signal level here; the CI and LAC come later from
     * CdmaCellLocation or fillTdReflective.
     */
    private static TDCell fillCdmaCell(TDCell tdCell, CellInfoCdma cellInfoCdma) {
        if (cellInfoCdma.getCellSignalStrength() != null && tdCell.getSign().isEmpty()) {
            tdCell.sign = cellInfoCdma.getCellSignalStrength().getDbm();
        }
        return tdCell;
    }

    /**
     * ARFCN and BSIC are read only on API 24 and later, where CellIdentityGsm provides them.
     */
    private GSMCell fillGsmCell(GSMCell gsmCell, CellInfoGsm cellInfoGsm) {
        if (cellInfoGsm.getCellIdentity() != null) {
            gsmCell.cid = cellInfoGsm.getCellIdentity().getCid();
            gsmCell.lac = cellInfoGsm.getCellIdentity().getLac();
            if (mncDiffers(cellInfoGsm.getCellIdentity().getMnc())) {
                gsmCell.mnc = String.valueOf(cellInfoGsm.getCellIdentity().getMnc());
                gsmCell.mcc = String.valueOf(cellInfoGsm.getCellIdentity().getMcc());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gsmCell.arfcn = cellInfoGsm.getCellIdentity().getArfcn();
                gsmCell.bsic = cellInfoGsm.getCellIdentity().getBsic();
            }
        }
        if (cellInfoGsm.getCellSignalStrength() != null && gsmCell.getSign().isEmpty()) {
            gsmCell.sign = cellInfoGsm.getCellSignalStrength().getDbm();
        }
        return gsmCell;
    }

    /**
     * Identity fields are overwritten on every call, while RSRP, RSRQ, SINR and, before Q, RSSI
     * are written only while empty, so earlier readings from SignalStrength keep priority.
     */
    private LTECell fillLteCell(LTECell lteCell, CellInfoLte cellInfoLte) {
        if (cellInfoLte.getCellIdentity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int earfcn = cellInfoLte.getCellIdentity().getEarfcn();
                if (earfcn != Integer.MAX_VALUE) {
                    lteCell.earfcn = String.valueOf(earfcn);
                    // band holds the EARFCN text as well; band1 and frequency are derived from it
                    // by BandUtil.
                    lteCell.band = lteCell.earfcn;
                    lteCell.band1 = BandUtil.getInstance().getBand(lteCell.earfcn);
                    lteCell.frequency = BandUtil.getInstance().getEarfcnToFrequency(lteCell.earfcn);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    lteCell.bandWidth = cellInfoLte.getCellIdentity().getBandwidth();
                }
            }
            lteCell.ci = cellInfoLte.getCellIdentity().getCi();
            lteCell.tac = cellInfoLte.getCellIdentity().getTac();
            lteCell.pci = cellInfoLte.getCellIdentity().getPci();
            if (mncDiffers(cellInfoLte.getCellIdentity().getMnc())) {
                lteCell.mnc = String.valueOf(cellInfoLte.getCellIdentity().getMnc());
                lteCell.mcc = String.valueOf(cellInfoLte.getCellIdentity().getMcc());
            }
            // The CI splits into an eNB part and a cell part of 8 bits: CI 1000 gives enb 1000 /
            // 256 = 3 and cellid 1000 - 768 = 232.
            if (!lteCell.getCi().isEmpty()) {
                lteCell.enb = lteCell.ci / 256;
                lteCell.cellid = lteCell.ci - (lteCell.enb << 8);
            }
        }
        // On Q and later rssi is taken directly, so the text parse below leaves it alone.
        if (cellInfoLte.getCellSignalStrength() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                lteCell.rssi = cellInfoLte.getCellSignalStrength().getRssi();
            }
            if (lteCell.getRsrp().isEmpty()) {
                lteCell.rsrp = cellInfoLte.getCellSignalStrength().getDbm();
            }
            // The text form of CellSignalStrength is split on spaces, and tokens 1, 3 and 4 are
            // read as name=value pairs; a token without '=' throws and the catch ends the parse,
            // keeping the values already set.
            String[] split = cellInfoLte.getCellSignalStrength().toString().split(" ");
            if (split.length >= 5) {
                try {
                    if (lteCell.getRssi().isEmpty()) {
                        lteCell.rssi = CellUtil.getInstances().toInt(split[1].split("=")[1], Integer.MAX_VALUE);
                    }
                    if (lteCell.getRsrq().isEmpty()) {
                        lteCell.rsrq = CellUtil.getInstances().toInt(split[3].split("=")[1], Integer.MAX_VALUE);
                    }
                    if (lteCell.getSinr().isEmpty()) {
                        lteCell.sinr = CellUtil.getInstances().toInt(split[4].split("=")[1], Integer.MAX_VALUE);
                        // Same rescaling as in onSignalStrengthsChanged, for example 125 becomes
                        // 12 and 45 becomes 40.
                        if (Math.abs(lteCell.sinr) > 40 && Math.abs(lteCell.sinr) != Integer.MAX_VALUE) {
                            if (Math.abs(lteCell.sinr) <= 40 || Math.abs(lteCell.sinr) >= 50) {
                                lteCell.sinr /= 10;
                            } else {
                                lteCell.sinr = 40;
                            }
                        }
                    }
                } catch (Exception e) { }
            }
        }
        // Logs the slot, CI, RSRP and SINR of every LTE cell filled, neighbours included.
        LogUtilSignal.syso("-卡" + simSlot + "-LTE-CGI>" + lteCell.getCi() + "-RSRP>" + lteCell.getRsrp() + "-SINR>" + lteCell.sinr);
        return lteCell;
    }

    private NrCell fillNrCell(NrCell nrCell, CellInfoNr cellInfoNr) {
        // CellInfoNr exists only from Q onward, so earlier versions return the cell unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return nrCell;
        }
        CellIdentity cellIdentity = cellInfoNr.getCellIdentity();
        if (cellIdentity != null) {
            // Identity values are first read through reflective getters with Integer.MAX_VALUE or
            // Long.MAX_VALUE as the failure default.
            if (mncDiffers(TelephonyHelper.invokeIntMethod(cellIdentity, "getMnc", Integer.MAX_VALUE))) {
                nrCell.mnc = String.valueOf(TelephonyHelper.invokeIntMethod(cellIdentity, "getMnc", Integer.MAX_VALUE));
                nrCell.mcc = String.valueOf(TelephonyHelper.invokeIntMethod(cellIdentity, "getMcc", Integer.MAX_VALUE));
            }
            nrCell.nci = TelephonyHelper.invokeLongMethod(cellIdentity, "getNci", Long.MAX_VALUE);
            int nrarfcn = TelephonyHelper.invokeIntMethod(cellIdentity, "getNrarfcn", Integer.MAX_VALUE);
            if (nrarfcn != Integer.MAX_VALUE) {
                nrCell.earfcn = String.valueOf(nrarfcn);
                // getBandNr returns band text, band array, network text and network array at
                // indices 0 to 3; only a non-empty length is checked before all four are read.
                Object[] bandNr = BandUtil.getInstance().getBandNr(nrCell.earfcn);
                if (bandNr != null && bandNr.length > 0) {
                    nrCell.band = bandNr[0].toString();
                    nrCell.bandArr = (String[]) bandNr[1];
                    nrCell.net = bandNr[2].toString();
                    nrCell.netArr = (String[]) bandNr[3];
                }
                nrCell.frequency = BandUtil.getInstance().getArfcnToFrequencyNr(nrCell.earfcn);
            }
            if (nrCell.getPci().isEmpty()) {
                nrCell.pci = TelephonyHelper.invokeIntMethod(cellIdentity, "getPci", Integer.MAX_VALUE);
            }
            if (nrCell.getTac().isEmpty()) {
                nrCell.tac = TelephonyHelper.invokeIntMethod(cellIdentity, "getTac", Integer.MAX_VALUE);
            }
            // The typed CellIdentityNr getters are a fallback for reflective values that fail
            // isNrNciYes or isNrPciYes or left TAC or ARFCN empty.
            if (cellIdentity instanceof CellIdentityNr) {
                CellIdentityNr cellIdentityNr = (CellIdentityNr) cellIdentity;
                if (!CellUtil.getInstances().isNrNciYes(nrCell.nci)) {
                    nrCell.nci = cellIdentityNr.getNci();
                }
                if (!CellUtil.getInstances().isNrPciYes(nrCell.pci)) {
                    nrCell.pci = cellIdentityNr.getPci();
                }
                if (nrCell.getTac().isEmpty()) {
                    nrCell.tac = cellIdentityNr.getTac();
                }
                if (TextUtils.isEmpty(nrCell.earfcn)) {
                    int identityNrarfcn = cellIdentityNr.getNrarfcn();
                    if (identityNrarfcn != Integer.MAX_VALUE) {
                        nrCell.earfcn = String.valueOf(identityNrarfcn);
                        Object[] bandNr2 = BandUtil.getInstance().getBandNr(nrCell.earfcn);
                        if (bandNr2 != null && bandNr2.length > 0) {
                            nrCell.band = bandNr2[0].toString();
                            nrCell.bandArr = (String[]) bandNr2[1];
                            nrCell.net = bandNr2[2].toString();
                            nrCell.netArr = (String[]) bandNr2[3];
                        }
                        nrCell.frequency = BandUtil.getInstance().getArfcnToFrequencyNr(nrCell.earfcn);
                    }
                }
            }
            // The NCI splits into a gNB part and a cell part of 12 bits: NCI 10000 gives gnb 10000
            // / 4096 = 2 and cellid 10000 - 8192 = 1808.
            if (CellUtil.getInstances().isNrNciYes(nrCell.nci)) {
                nrCell.gnb = nrCell.nci / 4096;
                nrCell.cellid = (int) (nrCell.nci - (nrCell.gnb << 12));
            }
        }
        if (cellInfoNr.getCellSignalStrength() != null) {
            boolean rsrqWasPositive = false;
            if (nrCell.getRsrp().isEmpty()) {
                int ssRsrp = TelephonyHelper.invokeIntMethod(cellInfoNr.getCellSignalStrength(), "getSsRsrp", Integer.MAX_VALUE);
                if (ssRsrp != Integer.MAX_VALUE) {
                    // A positive SS-RSRP is stored negated, so 95 becomes -95.
                    nrCell.rsrp = ssRsrp > 0 ? -ssRsrp : ssRsrp;
                }
            }
            if (nrCell.getRsrq().isEmpty()) {
                int ssRsrq = TelephonyHelper.invokeIntMethod(cellInfoNr.getCellSignalStrength(), "getSsRsrq", Integer.MAX_VALUE);
                if (ssRsrq != Integer.MAX_VALUE) {
                    // A positive RSRQ is negated and remembered, for example 11 becomes -11, so
                    // the SINR below gets the same treatment: 5 then becomes -5.
                    if (ssRsrq > 0) {
                        rsrqWasPositive = true;
                        ssRsrq = -ssRsrq;
                    }
                    nrCell.rsrq = ssRsrq;
                }
            }
            if (nrCell.getSinr().isEmpty()) {
                int ssSinr = TelephonyHelper.invokeIntMethod(cellInfoNr.getCellSignalStrength(), "getSsSinr", Integer.MAX_VALUE);
                if (ssSinr != Integer.MAX_VALUE) {
                    // Devices reporting a positive RSRQ also report SINR with the wrong sign
                    if (ssSinr > 0 && rsrqWasPositive) {
                        ssSinr = -ssSinr;
                    }
                    nrCell.sinr = ssSinr;
                    // Same SINR rescaling as elsewhere: from 50 in magnitude divide by 10, 41 to
                    // 49 clamp to 40.
                    if (Math.abs(nrCell.sinr) > 40 && Math.abs(nrCell.sinr) != Integer.MAX_VALUE) {
                        if (Math.abs(nrCell.sinr) <= 40 || Math.abs(nrCell.sinr) >= 50) {
                            nrCell.sinr /= 10;
                        } else {
                            nrCell.sinr = 40;
                        }
                    }
                }
            }
        }
        return nrCell;
    }

    @Override
    public final void onCellLocationChanged(CellLocation cellLocation) {
        // The whole body runs inside one try; any exception, including the one from a null
        // allCell, ends the call without notifying and leaves the listen mask as it is.
        try {
            // The CellLocation object is probed with the same reflective getters as
            // SignalStrength; those calls return Integer.MAX_VALUE where a getter does not exist.
            if (this.allCell.netType == 3) {
                fillLteReflective(cellLocation);
                fillGsmReflective(cellLocation);
            } else if (this.allCell.netType == 1) {
                fillGsmReflective(cellLocation);
            } else if (this.allCell.netType == 2) {
                fillTdReflective(cellLocation);
            } else if (this.allCell.netType == 4) {
                fillNrReflective(cellLocation);
                fillLteReflective(cellLocation);
            }
            // For type 2, CDMA base station and system IDs fill a TDCell CI and LAC that are still
            // empty.
            if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                if (this.tdCell != null && this.allCell.netType == 2) {
                    if (this.tdCell.getCi().isEmpty()) {
                        this.tdCell.ci = cdmaCellLocation.getBaseStationId();
                    }
                    if (this.tdCell.getLac().isEmpty()) {
                        this.tdCell.lac = cdmaCellLocation.getSystemId();
                    }
                }
            } else if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                // For type 3, the GSM-style location supplies the LTE CI and TAC when they are
                // still empty.
                if (this.allCell.netType == 3) {
                    if (this.lteCell.getCi().isEmpty()) {
                        this.lteCell.ci = gsmCellLocation.getCid();
                    }
                    if (this.lteCell.getTac().isEmpty()) {
                        this.lteCell.tac = gsmCellLocation.getLac();
                    }
                    // enb and cellid come from the CI as in fillLteCell (CI 1000 gives 3 and 232)
                    // but only fill values that are still empty.
                    if (!this.lteCell.getCi().isEmpty()) {
                        int enb = this.lteCell.ci / 256;
                        int cellid = this.lteCell.ci - (enb << 8);
                        if (this.lteCell.getEnb().isEmpty()) {
                            this.lteCell.enb = enb;
                        }
                        if (this.lteCell.getCellid().isEmpty()) {
                            this.lteCell.cellid = cellid;
                        }
                    }
                }
            }
            notifyListener();
            super.onCellLocationChanged(cellLocation);
        } catch (Exception e) { }
    }

    /**
     * Shared by onSignalStrengthsChanged and onCellLocationChanged, so obj may be a SignalStrength
     * or a CellLocation; only fields whose getters report empty are written.
     */
    private void fillNrReflective(Object obj) {
        if (this.nrCell == null) {
            return;
        }
        if (this.nrCell.getRsrp().isEmpty()) {
            this.nrCell.rsrp = TelephonyHelper.invokeIntMethod(obj, "getNrRsrp", Integer.MAX_VALUE);
        }
        if (this.nrCell.getRsrq().isEmpty()) {
            this.nrCell.rsrq = TelephonyHelper.invokeIntMethod(obj, "getNrRsrq", Integer.MAX_VALUE);
        }
        if (this.nrCell.getSinr().isEmpty()) {
            this.nrCell.sinr = TelephonyHelper.invokeIntMethod(obj, "getNrRssnr", Integer.MAX_VALUE);
            // Rescaled as elsewhere: 125 becomes 12, 45 becomes 40.
            if (Math.abs(this.nrCell.sinr) > 40 && this.nrCell.sinr != Integer.MAX_VALUE) {
                if (Math.abs(this.nrCell.sinr) <= 40 || Math.abs(this.nrCell.sinr) >= 50) {
                    this.nrCell.sinr /= 10;
                } else {
                    this.nrCell.sinr = 40;
                }
            }
        }
        if (this.nrCell.getNci().isEmpty()) {
            this.nrCell.nci = TelephonyHelper.invokeLongMethod(obj, "getNrCid", Long.MAX_VALUE);
        }
        if (this.nrCell.getPci().isEmpty()) {
            this.nrCell.pci = TelephonyHelper.invokeIntMethod(obj, "getNrPci", Integer.MAX_VALUE);
        }
        if (this.nrCell.getTac().isEmpty()) {
            this.nrCell.tac = TelephonyHelper.invokeIntMethod(obj, "getNrTac", Integer.MAX_VALUE);
        }
        if (this.nrCell.getAsu().isEmpty()) {
            this.nrCell.asu = TelephonyHelper.invokeIntMethod(obj, "getNrAsuLevel", Integer.MAX_VALUE);
        }
        // gnb and cellid are derived again when either is empty, provided the NCI passes
        // isNrNciYes.
        if (this.nrCell.getGnb().isEmpty() || this.nrCell.getCellid().isEmpty()) {
            if (CellUtil.getInstances().isNrNciYes(this.nrCell.nci)) {
                this.nrCell.gnb = this.nrCell.nci / 4096;
                this.nrCell.cellid = (int) (this.nrCell.nci - (this.nrCell.gnb << 12));
            }
        }
    }

    /**
     * Fills only empty LTE fields from reflective getters, so values from CellInfo or an earlier
     * source stay.
     */
    private void fillLteReflective(Object obj) {
        if (this.lteCell == null) {
            return;
        }
        if (this.lteCell.getRsrp().isEmpty()) {
            this.lteCell.rsrp = TelephonyHelper.invokeIntMethod(obj, "getLteRsrp", Integer.MAX_VALUE);
        }
        if (this.lteCell.getRsrq().isEmpty()) {
            this.lteCell.rsrq = TelephonyHelper.invokeIntMethod(obj, "getLteRsrq", Integer.MAX_VALUE);
        }
        if (this.lteCell.getSinr().isEmpty()) {
            this.lteCell.sinr = TelephonyHelper.invokeIntMethod(obj, "getLteRssnr", Integer.MAX_VALUE);
            // Same SINR rescaling as in fillNrReflective.
            if (Math.abs(this.lteCell.sinr) > 40 && this.lteCell.sinr != Integer.MAX_VALUE) {
                if (Math.abs(this.lteCell.sinr) <= 40 || Math.abs(this.lteCell.sinr) >= 50) {
                    this.lteCell.sinr /= 10;
                } else {
                    this.lteCell.sinr = 40;
                }
            }
        }
        // When getLteCid returns its default, getTid is tried as a second source for the CI.
        if (this.lteCell.getCi().isEmpty()) {
            this.lteCell.ci = TelephonyHelper.invokeIntMethod(obj, "getLteCid", Integer.MAX_VALUE);
            if (this.lteCell.ci == Integer.MAX_VALUE) {
                this.lteCell.ci = TelephonyHelper.invokeIntMethod(obj, "getTid", Integer.MAX_VALUE);
            }
        }
        if (this.lteCell.getPci().isEmpty()) {
            this.lteCell.pci = TelephonyHelper.invokeIntMethod(obj, "getLtePci", Integer.MAX_VALUE);
        }
        if (this.lteCell.getTac().isEmpty()) {
            this.lteCell.tac = TelephonyHelper.invokeIntMethod(obj, "getLteTac", Integer.MAX_VALUE);
        }
        // Both parts are overwritten together once the CI is known and is not the
        // Integer.MAX_VALUE default.
        if (this.lteCell.getEnb().isEmpty() || this.lteCell.getCellid().isEmpty()) {
            if (!this.lteCell.getCi().isEmpty() && this.lteCell.ci != Integer.MAX_VALUE) {
                int enbFromCi = this.lteCell.ci / 256;
                int cellidFromCi = this.lteCell.ci - (enbFromCi << 8);
                this.lteCell.enb = enbFromCi;
                this.lteCell.cellid = cellidFromCi;
            }
        }
    }

    /**
     * GSM-style getters (getCid, getLac) are tried before CDMA-style ones (getBaseStationId,
     * getSystemId). A read CI above 655350 is passed through TD_CI2Short.
     */
    private void fillTdReflective(Object obj) {
        // Nothing happens unless the current cycle created a TDCell.
        if (this.tdCell == null) {
            return;
        }
        if (this.tdCell.getCi().isEmpty()) {
            this.tdCell.ci = TelephonyHelper.invokeIntMethod(obj, "getCid", Integer.MAX_VALUE);
            if (this.tdCell.ci > 655350 && this.tdCell.ci != Integer.MAX_VALUE) {
                this.tdCell.ci = CellUtil.getInstances().TD_CI2Short(this.tdCell.ci);
            }
        }
        if (this.tdCell.getLac().isEmpty()) {
            this.tdCell.lac = TelephonyHelper.invokeIntMethod(obj, "getLac", Integer.MAX_VALUE);
        }
        // Runs only when getCid left the CI empty.
        if (this.tdCell.getCi().isEmpty()) {
            this.tdCell.ci = TelephonyHelper.invokeIntMethod(obj, "getBaseStationId", Integer.MAX_VALUE);
            if (this.tdCell.ci > 655350 && this.tdCell.ci != Integer.MAX_VALUE) {
                this.tdCell.ci = CellUtil.getInstances().TD_CI2Short(this.tdCell.ci);
            }
        }
        if (this.tdCell.getLac().isEmpty()) {
            this.tdCell.lac = TelephonyHelper.invokeIntMethod(obj, "getSystemId", Integer.MAX_VALUE);
        }
        // The signal falls back to the generic getDbm when nothing set it yet.
        if (this.tdCell.getSign().isEmpty()) {
            this.tdCell.sign = TelephonyHelper.invokeIntMethod(obj, "getDbm", Integer.MAX_VALUE);
        }
    }

    /**
     * Nothing happens unless the current cycle created a GSMCell.
     */
    private void fillGsmReflective(Object obj) {
        if (this.gsmCell == null) {
            return;
        }
        if (this.gsmCell.getSign().isEmpty()) {
            this.gsmCell.sign = TelephonyHelper.invokeIntMethod(obj, "getGsmDbm", Integer.MAX_VALUE);
        }
        // For net type 3 the generic getDbm is not used, so a GSM sign there can come only from
        // getGsmDbm.
        if (this.gsmCell.getSign().isEmpty() && this.allCell.netType != 3) {
            this.gsmCell.sign = TelephonyHelper.invokeIntMethod(obj, "getDbm", Integer.MAX_VALUE);
        }
        // Location fields are read only once a sign is present, GSM-style getters first and
        // CDMA-style ones as fallback.
        if (!this.gsmCell.getSign().isEmpty()) {
            if (this.gsmCell.getLac().isEmpty()) {
                this.gsmCell.lac = TelephonyHelper.invokeIntMethod(obj, "getLac", Integer.MAX_VALUE);
            }
            if (this.gsmCell.getCid().isEmpty()) {
                this.gsmCell.cid = TelephonyHelper.invokeIntMethod(obj, "getCid", Integer.MAX_VALUE);
            }
            if (this.gsmCell.getLac().isEmpty()) {
                this.gsmCell.lac = TelephonyHelper.invokeIntMethod(obj, "getSystemId", Integer.MAX_VALUE);
            }
            if (this.gsmCell.getCid().isEmpty()) {
                this.gsmCell.cid = TelephonyHelper.invokeIntMethod(obj, "getBaseStationId", Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Ends the cycle: LISTEN_NONE clears the mask, so nothing more arrives until listening is
     * registered again.
     */
    private void notifyListener() {
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        if (allCell != null) {
            // Keep the last NR cell for a short while to bridge gaps in NR reporting
            if (nrCell != null) {
                // A clone is cached so that later changes to nrCell do not alter the cache;
                // restoring also uses a clone.
                cachedNrCell = (NrCell) nrCell.clone();
                cachedNrCell.time = System.currentTimeMillis();
            } else if (cachedNrCell != null) {
                // The age is measured from the original capture: cached at 0 ms, a cycle without
                // NR at 2000 ms reuses it, one at 3500 ms drops it.
                if (System.currentTimeMillis() - cachedNrCell.time < 3000) {
                    nrCell = (NrCell) cachedNrCell.clone();
                } else {
                    cachedNrCell = null;
                }
            } else {
                cachedNrCell = null;
            }
            allCell.setLTECell(lteCell);
            allCell.setTDCell(tdCell);
            allCell.setGSMCell(gsmCell);
            allCell.setNrCell(nrCell);
            allCell.setListLteCells(lteCellList);
            allCell.setListGsmCells(gsmCellList);
            allCell.setListTdCells(tdCellList);
            allCell.setListNrCells(nrCellList);
            // MCC/MNC are taken from the first cell in the order LTE, TD, GSM, NR whose values are
            // not "2147483647", the text of Integer.MAX_VALUE; if none qualifies, the
            // constructor's fallback values are used.
            if (lteCell != null && !"2147483647".equals(lteCell.mcc) && !"2147483647".equals(lteCell.mnc)) {
                allCell.setMCC(lteCell.mcc);
                allCell.setMNC(lteCell.mnc);
            } else if (tdCell != null && !"2147483647".equals(tdCell.mcc) && !"2147483647".equals(tdCell.mnc)) {
                allCell.setMCC(tdCell.mcc);
                allCell.setMNC(tdCell.mnc);
            } else if (gsmCell != null && !"2147483647".equals(gsmCell.mcc) && !"2147483647".equals(gsmCell.mnc)) {
                allCell.setMCC(gsmCell.mcc);
                allCell.setMNC(gsmCell.mnc);
            } else if (nrCell != null && !"2147483647".equals(nrCell.mcc) && !"2147483647".equals(nrCell.mnc)) {
                allCell.setMCC(nrCell.mcc);
                allCell.setMNC(nrCell.mnc);
            } else {
                allCell.setMCC(String.valueOf(fallbackMcc));
                allCell.setMNC(String.valueOf(fallbackMnc));
            }
            allCell.setCarrierName(carrierName);
            // For type 4 the LTE cell is removed when its CI, RSRP, SINR and RSRQ all fail their
            // validity checks.
            if (allCell.netType == 4 && allCell.getLTECell() != null && !CellUtil.getInstances().isLteCiYes(allCell.getLTECell().ci) && !CellUtil.getInstances().isLteRsrpYes(allCell.getLTECell().rsrp) && !CellUtil.getInstances().isLteSinrYes(allCell.getLTECell().sinr) && !CellUtil.getInstances().isLteRsrqYes(allCell.getLTECell().rsrq)) {
                allCell.setLTECell(null);
            }
        }
        if (callback != null) {
            // onUpdateRead fires on every notify, even when onCellListener is suppressed below.
            callback.onUpdateRead();
            if (previousCell != null && allCell != null) {
                // Skip the callback when the serving cell reading has not changed
                if (previousCell.netType == allCell.netType) {
                    if (allCell.netType == 4) {
                        if (allCell.getNrCell() != null && previousCell.getNrCell() != null) {
                            if (allCell.getNrCell().rsrp == previousCell.getNrCell().rsrp && allCell.getNrCell().rsrq == previousCell.getNrCell().rsrq && allCell.getNrCell().sinr == previousCell.getNrCell().sinr && allCell.getNrCell().nci == previousCell.getNrCell().nci) {
                                if (allCell.getLTECell() == null || previousCell.getLTECell() == null) {
                                    return;
                                }
                                if (allCell.getLTECell().rsrp == previousCell.getLTECell().rsrp && allCell.getLTECell().rsrq == previousCell.getLTECell().rsrq && allCell.getLTECell().sinr == previousCell.getLTECell().sinr && allCell.getLTECell().ci == previousCell.getLTECell().ci) {
                                    return;
                                }
                            }
                        } else if (allCell.getNrCell() == null && previousCell.getNrCell() == null && allCell.getLTECell() == null && previousCell.getLTECell() == null) {
                            return;
                        }
                    } else if (allCell.netType == 3) {
                        if (allCell.getLTECell() != null && previousCell.getLTECell() != null && allCell.getLTECell().rsrp == previousCell.getLTECell().rsrp && allCell.getLTECell().rsrq == previousCell.getLTECell().rsrq && allCell.getLTECell().sinr == previousCell.getLTECell().sinr && allCell.getLTECell().ci == previousCell.getLTECell().ci) {
                            return;
                        }
                    } else if (allCell.netType == 2) {
                        if (allCell.getTDCell() != null && previousCell.getTDCell() != null && allCell.getTDCell().ci == previousCell.getTDCell().ci && allCell.getTDCell().lac == previousCell.getTDCell().lac && allCell.getTDCell().sign == previousCell.getTDCell().sign) {
                            return;
                        }
                    } else {
                        // Any same net type other than 1 to 4, including 0, is always treated as
                        // unchanged.
                        if (allCell.netType != 1) {
                            return;
                        }
                        if (allCell.getGSMCell() != null && previousCell.getGSMCell() != null && allCell.getGSMCell().cid == previousCell.getGSMCell().cid && allCell.getGSMCell().lac == previousCell.getGSMCell().lac && allCell.getGSMCell().sign == previousCell.getGSMCell().sign) {
                            return;
                        }
                    }
                }
            } else if (previousCell == null && allCell == null) {
                // Two null readings in a row produce a single onCellListener(null), guarded by
                // notified.
                if (!notified) {
                    previousCell = null;
                    notified = true;
                    callback.onCellListener(null);
                }
                return;
            }
            // Reached for changed readings and for a transition between null and non-null;
            // previousCell keeps this AllCell by reference for the next comparison.
            notified = true;
            previousCell = allCell;
            callback.onCellListener(allCell);
        }
    }

    /**
     * Returns true only when mnc is one of 0, 1, 2, 3, 5, 6, 7, 9, 11 or 20 and differs from
     * fallbackMnc; for example mnc 11 with fallback 3 gives true, mnc 3 with fallback 3 gives
     * false, and mnc 15 gives false.
     */
    private boolean mncDiffers(final int mnc) {
        if (mnc == 0
            || mnc == 2
            || mnc == 7) {
            if (fallbackMnc != mnc) {
                return true;
            }
            return false;
        }
        if (mnc == 3 || mnc == 11 || mnc == 5) {
            if (fallbackMnc != mnc) {
                return true;
            }
            return false;
        }
        if (mnc == 1 || mnc == 6 || mnc == 9) {
            if (fallbackMnc != mnc) {
                return true;
            }
            return false;
        }
        if (mnc == 20) {
            if (fallbackMnc != mnc) {
                return true;
            }
            return false;
        }
        return false;
    }

}
