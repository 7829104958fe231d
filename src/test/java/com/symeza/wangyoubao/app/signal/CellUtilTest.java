/*
 * Checks CellUtil's range checks, its network-name lookups and its string-to-int parsing. It also
 * checks how the cell beans render their fields as text, and the per-model corrections that
 * rewrite cells from vendor values. Bean getters return an empty string, or 未知 for MCC-MNC, when a
 * field is unset or out of range. The corrections choose a behaviour by matching the model name
 * and leave values unset for models they do not handle.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.symeza.wangyoubao.app.signal.bean.AllCell;
import com.symeza.wangyoubao.app.signal.bean.CellUtil;
import com.symeza.wangyoubao.app.signal.bean.GSMCell;
import com.symeza.wangyoubao.app.signal.bean.LTECell;
import com.symeza.wangyoubao.app.signal.bean.NrCell;
import com.symeza.wangyoubao.app.signal.bean.TDCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 and 12: value checks, display of the cells, and the vendor corrections. */
@RunWith(RobolectricTestRunner.class)
public class CellUtilTest {

    private final CellUtil util = CellUtil.getInstances();

    @Test
    public void rangeChecksIncludeTheirBoundsAndRejectTheUnreadMarker() {
        // Bounds are inclusive at both ends: RSRP -150 and -20 pass, and one step beyond either
        // fails.
        assertTrue(util.isLteRsrpYes(-20) && util.isLteRsrpYes(-150));
        assertFalse(util.isLteRsrpYes(-19) || util.isLteRsrpYes(-151));
        assertTrue(util.isLtePciYes(505) && !util.isLtePciYes(506));
        // A CI of 0 passes, while 268435455 and negatives fail.
        assertTrue(util.isLteCiYes(0) && !util.isLteCiYes(268435455) && !util.isLteCiYes(-1));
        assertTrue(util.isLteSinrYes(50) && !util.isLteSinrYes(51));
        assertTrue(util.isTdCiYes(655350) && !util.isTdCiYes(655351));
        assertTrue(util.isNrPciYes(1008) && !util.isNrPciYes(Integer.MAX_VALUE));
        // A gNB of 0 is valid, but an NCI of 0 is not, so an NCI of 0 counts as unset.
        assertTrue(util.isNrGnbYes(0) && !util.isNrNciYes(0) && !util.isNrNciYes(Long.MAX_VALUE));
        assertTrue(util.isNrCellidYes(4095) && !util.isNrCellidYes(4096));
    }

    @Test
    public void networkNamesAndNumbers() {
        assertEquals("NR", util.getNetWork(CellUtil.NETWORK_NR));
        // The combined LTE-GSM constant has no name of its own and falls back to 未知, meaning
        // unknown.
        assertEquals("未知", util.getNetWork(CellUtil.NETWORK_LTE_GSM));
        assertEquals(CellUtil.NETWORK_TD, util.toNetWorkInt("TD"));
        // Name matching is case-sensitive and accepts null: lower-case lte and null both give
        // NETWORK_UNKNOW.
        assertEquals(CellUtil.NETWORK_UNKNOW, util.toNetWorkInt("lte"));
        assertEquals(CellUtil.NETWORK_UNKNOW, util.toNetWorkInt(null));
        assertEquals(12, util.toInt("12", -1));
        // The input is not trimmed, so a leading space makes the parse fail and the default comes
        // back.
        assertEquals(-1, util.toInt(" 12", -1));
        assertEquals(-1, util.toInt(null, -1));
    }

    @Test
    public void cellsShowOnlyKnownValues() {
        LTECell lte = new LTECell();
        assertEquals("未知", lte.getMCCMNC());
        assertEquals("", lte.getBandWidth());
        lte.mcc = "460";
        lte.mnc = "7";
        lte.bandWidth = 500;
        lte.rssi = 14;
        // The MNC is padded to two digits, so mnc 7 is shown as 07.
        assertEquals(" 460-07", lte.getMCCMNC());
        // Bandwidth is kept in kHz and shown in MHz: 500 / 1000 = 0.5.
        assertEquals("0.5", lte.getBandWidth());
        // An RSSI of 14 is read as an ASU and shown as -113 + 2 × 14 = -85 dBm.
        assertEquals("-85", lte.getRssi());

        NrCell nr = new NrCell();
        nr.bandWidth = 100000;
        nr.pci = 7;
        assertEquals("100.0", nr.getBandWidth());
        // 7 mod 3 = 1.
        assertEquals("1", nr.getPciMo(3));
        // With no NCI set, there is no gNB to derive.
        assertEquals("", nr.getGnb());

        TDCell td = new TDCell();
        td.lac = 65536;
        td.sign = -20;
        // A LAC of 65536 is rejected and shown as empty, while a signal of -20 is shown.
        assertEquals("", td.getLac());
        assertEquals("-20", td.getSign());
        GSMCell gsm = new GSMCell();
        gsm.bcch = 257;
        // A BCCH of 257 is rejected, and the unset BSIC also shows as empty.
        assertEquals("", gsm.getBcch());
        assertEquals("", gsm.getBsic());
    }

    @Test
    public void allCellSettersReachOnlyTheCellsAlreadySet() {
        AllCell all = new AllCell(CellUtil.NETWORK_LTE);
        LTECell lte = new LTECell();
        all.setLTECell(lte);
        all.setMCC("460");
        all.setMNC("01");
        all.setCarrierName("中国联通");
        all.setTime(5);
        NrCell nr = new NrCell();
        // The NR cell is attached after the MCC, MNC, carrier and time were set, so it never
        // receives them; the setters reach only the cells present when they run.
        all.setNrCell(nr);
        assertEquals(" 460-01", lte.getMCCMNC());
        assertEquals("中国联通", lte.carrierName);
        assertEquals(5, lte.time);
        assertEquals("", nr.getMcc());
        assertEquals(5, all.getTime());
    }

    @Test
    public void lteSignalCorrectionsByModel() {
        // In the space-split vendor values, index 1 holds the ASU and indexes 11 to 13 hold RSRP,
        // RSRQ and SINR.
        String[] signals = "a 20 b c d e f g h i j -95 -11 125".split(" ");
        LTECell huawei = util.CorrectLTECellSignal("HUAWEI P7", signals, new LTECell());
        assertEquals(20, huawei.asu);
        assertEquals("-95", huawei.getRsrp());
        assertEquals("-11", huawei.getRsrq());
        assertEquals(125, huawei.sinr);
        // For G620 the SINR of 125 is shown as 12.
        assertEquals("12", util.CorrectLTECellSignal("HUAWEI G620", signals, new LTECell()).getSinr());
        // G716 gets no correction, and values too short to reach index 11 leave RSRP unset instead
        // of throwing.
        assertEquals("", util.CorrectLTECellSignal("HUAWEI G716", signals, new LTECell()).getRsrp());
        assertEquals("", util.CorrectLTECellSignal("HUAWEI P7", new String[] {"a", "20"}, new LTECell()).getRsrp());

        LTECell coolpad = new LTECell();
        coolpad.rsrq = 10;
        // For Coolpad 8730L a positive RSRQ of 10 is shown negated, as -10.
        assertEquals("-10", util.CorrectLTECellSignal("Coolpad 8730L", signals, coolpad).getRsrq());
        // After the static overload runs for GT-N7108D, the same cell's RSRQ reads 10.
        CellUtil.CorrectLTECellSignal("GT-N7108D", coolpad);
        assertEquals("10", coolpad.getRsrq());
    }

    @Test
    public void gsmSignalCorrectionReadsAsuOrDbm() {
        GSMCell huawei = new GSMCell();
        huawei.asu = -85;
        // For HUAWEI P7 the asu field holds dBm: -85 is shown as it is, and asu becomes (-85 +
        // 113) / 2 = 14.
        CellUtil.CorrectGSMCellSignal("HUAWEI P7", huawei);
        assertEquals("-85", huawei.getSign());
        assertEquals(14, huawei.asu);

        GSMCell other = new GSMCell();
        other.asu = 14;
        // Other models read 14 as an ASU, giving -113 + 28 = -85; they read a negative value as
        // dBm and Integer.MAX_VALUE as unset.
        assertEquals("-85", CellUtil.CorrectGSMCellSignal("Pixel", other).getSign());
        other.asu = -90;
        assertEquals("-90", CellUtil.CorrectGSMCellSignal("Pixel", other).getSign());
        other.asu = Integer.MAX_VALUE;
        assertEquals("", CellUtil.CorrectGSMCellSignal("Pixel", other).getSign());
    }

    @Test
    public void coolpadCellInfoAndCellIdSplits() {
        // The bracketed list is split on commas: item 3 becomes the TAC and item 4 the CI, and
        // 5678901 = 22183 × 256 + 53 gives the eNB and the cell id.
        LTECell cell = util.CorrectCoolpadLTECellInfo("Coolpad 8735", "[a, b, c, 1234, 5678901]", new LTECell());
        assertEquals("1234", cell.getTac());
        assertEquals("5678901", cell.getCi());
        assertEquals("22183", cell.getEnb());
        assertEquals("53", cell.getCellid());
        // Non-numeric items, or a model the correction does not handle, leave the CI unset.
        assertEquals("", util.CorrectCoolpadLTECellInfo("Coolpad 8735", "[a, b, c, x, y]", new LTECell()).getCi());
        assertEquals("", util.CorrectCoolpadLTECellInfo("Coolpad 9999", "[a, b, c, 1234, 5678901]", new LTECell()).getCi());

        assertArrayEquals(new int[] {22183, 53}, util.LTE_CI2Short(5678901));
        // 70000 - 65536 = 4464.
        assertEquals(4464, util.TD_CI2Short(70000));
    }
}
