/*
 * Feeds emulated radio readings to the listener that SimCellFactory builds for slot 0 and checks
 * the AllCell reports it passes to SignalCallback. Each test sets the network type and cells
 * through AndroidHost, then calls cycle, which registers the listener again and sends a signal
 * strength. onUpdateRead counts the cycles, while onCellListener collects the reports into a list.
 * A repeated reading adds no report, which is why tests change RSRP or SINR to force one.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.telephony.PhoneStateListener;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.symeza.wangyoubao.app.signal.bean.AllCell;
import com.symeza.wangyoubao.app.signal.bean.GSMCell;
import com.symeza.wangyoubao.app.signal.bean.LTECell;
import com.symeza.wangyoubao.app.signal.bean.NrCell;
import com.symeza.wangyoubao.app.signal.bean.TDCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;

import java.util.ArrayList;
import java.util.List;

/** Job 5: reading cycles of a listener that SimCellFactory builds for the SIM in slot 0. */
@RunWith(RobolectricTestRunner.class)
public class CellSignalListenerTest {

    /** A vendor's cell location that also reports the LTE SINR, in tenths of a dB. */
    public static class VendorCellLocation extends GsmCellLocation {
        /**
         * The value is kept exactly as the vendor would give it, in tenths of a dB, and
         * getLteRssnr returns it unchanged.
         */
        private final int rssnr;
        VendorCellLocation(int rssnr) {
            this.rssnr = rssnr;
        }
        public int getLteRssnr() {
            return rssnr;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = app.getSystemService(TelephonyManager.class);
    /**
     * Holds every report in order; a null entry is a cycle that found no cell.
     */
    private final List<AllCell> reports = new ArrayList<>();
    /**
     * In these tests this count rises with every cycle, even one that adds no report.
     */
    private int updates;
    private CellSignalListener listener;

    @Before
    public void insertSimAndBuildListener() {
        // One ready SIM in slot 0, which is also the default data slot, with subscription id 1.
        AndroidHost.insertSims(app, 0, 0);
        // Slot 0 matches the inserted SIM, and the callback only records what the assertions need.
        listener = new SimCellFactory().buildCell(app, tm, 0, new SignalCallback() {
            @Override public void onUpdateRead() { updates++; }
            @Override public void onCellListener(AllCell cell) { reports.add(cell); }
        });
    }

    /** One reading cycle, after the listener listens for signal strengths again. */
    private AllCell cycle(CellSignalStrength... strengths) {
        // The listener is registered again before every reading, so each cycle reaches it however
        // its registration stood after the previous one.
        tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        AndroidHost.signal(app, strengths);
        // This is the latest report, not necessarily one from this cycle: if the cycle added
        // nothing the previous report comes back, and null comes back if there has never been one.
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }

    /**
     * RSRQ is fixed at -10 so that only RSRP varies between readings.
     */
    private static CellSignalStrength lte(int rsrp) {
        return CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-10).build();
    }

    @Test
    public void lteReadingIsReportedOnceUntilItChanges() {
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE,
                AndroidHost.lteCell(true, 123456789, 100, 1300, -95));
        AllCell cell = cycle(lte(-95));
        // netType 3 is LTE in this numbering; the NR case below expects 4 and the UMTS case 2.
        assertEquals(3, cell.netType);
        LTECell lte = cell.getLTECell();
        assertEquals("123456789", lte.getCi());
        // 123456789 = 482253 × 256 + 21, so the eNB is the CI divided by 256 and the cell id is
        // the remainder.
        assertEquals("482253", lte.getEnb());
        assertEquals("21", lte.getCellid());
        assertEquals("4660", lte.getTac());
        assertEquals("-95", lte.getRsrp());
        // MCC and MNC come from the LTE cell identity, shown with a leading space, and the carrier
        // name comes from the subscription.
        assertEquals(" 460-00", lte.getMCCMNC());
        assertEquals("中国移动", lte.carrierName);

        // An identical reading adds no report but still counts as an update, leaving one report
        // and two updates.
        cycle(lte(-95));
        assertEquals(1, reports.size());
        assertEquals(2, updates);
        // A 1 dB change in RSRP is enough to report again.
        assertEquals("-96", cycle(lte(-96)).getLTECell().getRsrp());
        assertEquals(2, reports.size());
    }

    @Test
    public void nrReadingKeepsItsLteAnchorAndTheNrCellOutlivesAReadingWithoutIt() {
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_NR,
                AndroidHost.lteCell(true, 123456789, 100, 1300, -95),
                CellInfoNrBuilder.newBuilder().setRegistered(false)
                        .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("460").setMnc("00")
                                .setNci(1234567).setPci(500).setTac(4660).setNrarfcn(504990).build())
                        .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder()
                                .setSsRsrp(-90).setSsRsrq(-11).setSsSinr(15).build())
                        .build());
        // With the NR type the registered LTE cell stays as the anchor and the NR neighbour is
        // added, even though the NR cell is not registered.
        AllCell cell = cycle(lte(-95));
        assertEquals(4, cell.netType);
        assertEquals("123456789", cell.getLTECell().getCi());
        NrCell nr = cell.getNrCell();
        assertEquals("-90", nr.getRsrp());
        assertEquals("-11", nr.getRsrq());
        assertEquals("15", nr.getSinr());
        // 1234567 = 301 × 4096 + 1671, so the gNB is the NCI divided by 4096 and the cell id is
        // the remainder.
        assertEquals("301", nr.getGnb());
        assertEquals("1671", nr.getCellid());
        assertEquals("500", nr.getPci());
        // Band and frequency come from NR-ARFCN 504990, as BandUtilTest checks: band 41 at 2524.95
        // MHz.
        assertEquals("41", nr.band);
        assertEquals("2524.95", nr.getfrequency());

        // RSRP -97 differs from the last reading, so a new report is made, and the type drops to
        // LTE with no NR cell in the list.
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE,
                AndroidHost.lteCell(true, 123456789, 100, 1300, -97));
        cell = cycle(lte(-97));
        assertEquals(3, cell.netType);
        // The NR cell from the earlier reading is still attached, although this reading had none.
        assertEquals("1671", cell.getNrCell().getCellid());
    }

    @Test
    public void gsmAndWcdmaReadingsFillTheirCellsFromCellInfoOrTheCellLocation() {
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_GSM,
                CellInfoGsmBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("01")
                                .setLac(4660).setCid(12345).setArfcn(60).setBsic(7).build())
                        .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-80).build())
                        .build());
        // The GSM cell takes its CID, LAC and ARFCN from the registered cell info and its level
        // from the signal.
        GSMCell gsm = cycle(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-80).build()).getGSMCell();
        assertEquals("-80", gsm.getSign());
        assertEquals("12345", gsm.getCid());
        assertEquals("4660", gsm.getLac());
        assertEquals("60", gsm.getArfcn());
        assertEquals(" 460-01", gsm.getMCCMNC());

        // No cell info, as many phones give: the TD cell comes from the signal and the location.
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_UMTS);
        // This location is set after setCells, which would otherwise reset it to LAC 1 and CID 1.
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(4660, 54321);
        AndroidHost.radio(app).setCellLocation(location);
        AllCell cell = cycle(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-90).build());
        // UMTS maps to netType 2 and fills a TDCell, whose signal is the RSCP.
        assertEquals(2, cell.netType);
        TDCell td = cell.getTDCell();
        assertEquals("54321", td.getCi());
        assertEquals("4660", td.getLac());
        assertEquals("-90", td.getSign());
    }

    @Test
    public void sinrInTenthsOfADbIsScaledAndAMagnitudeFrom41To49IsCappedAt40() {
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE,
                AndroidHost.lteCell(true, 123456789, 100, 1300, -95));
        // The vendor location replaces the one from setCells; 135 tenths of a dB is shown as 13,
        // with the fraction dropped.
        AndroidHost.radio(app).setCellLocation(new VendorCellLocation(135));
        assertEquals("13", cycle(lte(-95)).getLTECell().getSinr());
        // RSRP is unchanged, so only the new SINR makes this reading differ and be reported; -45
        // has a magnitude of 45, inside 41 to 49, and so shows as 40.
        AndroidHost.radio(app).setCellLocation(new VendorCellLocation(-45));
        assertEquals("40", cycle(lte(-95)).getLTECell().getSinr());
    }

    @Test
    public void noNetworkIsReportedAsNoCellOnlyOnce() {
        // An unknown network type with no cells makes the listener report null.
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_UNKNOWN);
        cycle(lte(-95));
        cycle(lte(-95));
        // Two cycles give one null report, because the no-cell state, like any other, is reported
        // only when it changes.
        assertEquals(1, reports.size());
        assertNull(reports.get(0));
        assertTrue(updates >= 2);
    }
}
