/*
 * Checks NetWorkStateUtil and TelephonyHelper. The tests cover naming the operator from MCC and
 * MNC, mapping network types to generations, and detecting NR from the reported cells. They also
 * cover calling TelephonyManager and CellIdentity methods by name, which fall back to null or a
 * given default when the method is missing or the target is null.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;

/** Jobs 7 and 8: the operator from its codes, the network type and its generation. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkStateUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager tm = app.getSystemService(TelephonyManager.class);

    @Test
    public void operatorComesFromMccAndMnc() {
        // Only MCC 460 with a known MNC gets a name; any other MNC, another country or an
        // out-of-range MCC gives 未知.
        assertEquals("中国移动", NetWorkStateUtil.getISP(460, 7));
        assertEquals("中国电信", NetWorkStateUtil.getISP(460, 11));
        assertEquals("中国联通", NetWorkStateUtil.getISP(460, 9));
        assertEquals("中国铁通", NetWorkStateUtil.getISP(460, 20));
        assertEquals("未知", NetWorkStateUtil.getISP(460, 4));
        assertEquals("未知", NetWorkStateUtil.getISP(310, 0));
        assertEquals("未知", NetWorkStateUtil.getISP(Integer.MAX_VALUE, 0));

        // isCmccNet matches the MNC as text: 0, 05, 06 and 20 give codes 0 to 3, and anything
        // else, null included, gives -1.
        assertEquals(0, NetWorkStateUtil.isCmccNet("0"));
        assertEquals(1, NetWorkStateUtil.isCmccNet("05"));
        assertEquals(2, NetWorkStateUtil.isCmccNet("06"));
        assertEquals(3, NetWorkStateUtil.isCmccNet("20"));
        assertEquals(-1, NetWorkStateUtil.isCmccNet("1"));
        assertEquals(-1, NetWorkStateUtil.isCmccNet(null));
    }

    @Test
    public void networkTypeIsNrWhenANrCellIsSeen() {
        // With no cells, the type is the one the radio reports.
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, NetWorkStateUtil.getNetType(tm));
        // Any NR CellInfo in the list raises the type to NR, although the radio reports LTE.
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE, CellInfoNrBuilder.newBuilder()
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setNci(1).build()).build());
        assertEquals(TelephonyManager.NETWORK_TYPE_NR, NetWorkStateUtil.getNetType(tm));
        // A null TelephonyManager gives 0.
        assertEquals(0, TelephonyHelper.detectNetworkType(null));
    }

    @Test
    public void generationsOfNetworkTypes() {
        // Generations run 1 for GSM, 2 for UMTS, 3 for LTE and 4 for NR, with 0 for types outside
        // the table.
        assertEquals(4, NetWorkStateUtil.getNetworkClassByType(TelephonyManager.NETWORK_TYPE_NR));
        assertEquals(3, NetWorkStateUtil.getNetworkClassByType(19));
        assertEquals(2, NetWorkStateUtil.getNetworkClassByType(TelephonyManager.NETWORK_TYPE_UMTS));
        assertEquals(1, NetWorkStateUtil.getNetworkClassByType(TelephonyManager.NETWORK_TYPE_GSM));
        assertEquals(0, NetWorkStateUtil.getNetworkClassByType(99));
        // The Ext form passes negative values through unchanged, while toNetworkGeneration turns
        // -1 into 0.
        assertEquals(-1, TelephonyHelper.toNetworkGenerationExt(-1));
        assertEquals(-101, TelephonyHelper.toNetworkGenerationExt(-101));
        assertEquals(0, TelephonyHelper.toNetworkGeneration(-1));
        assertEquals(3, TelephonyHelper.toNetworkGeneration(TelephonyManager.NETWORK_TYPE_LTE));
    }

    @Test
    public void methodsCalledByNameFallBackWhenTheyFail() {
        AndroidHost.setCells(app, TelephonyManager.NETWORK_TYPE_LTE);
        // The method is looked up on the TelephonyManager and called, and it returns the radio's
        // type.
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, TelephonyHelper.invokeTelephonyMethod(tm, "getNetworkType", 1));
        // A missing method gives null here, while the Int and Long forms return the given default,
        // as they also do for a null target.
        assertNull(TelephonyHelper.invokeTelephonyMethod(tm, "getNoSuchType", 1));
        assertEquals(7, TelephonyHelper.invokeIntMethod(tm, "getNoSuchType", 7).intValue());
        assertEquals(7, TelephonyHelper.invokeIntMethod(null, "getNetworkType", 7).intValue());
        // The Long form works on any object, here a CellIdentityNr, not only on the
        // TelephonyManager.
        assertEquals(1234567L, TelephonyHelper.invokeLongMethod(
                CellIdentityNrBuilder.newBuilder().setNci(1234567).build(), "getNci", Long.MAX_VALUE));
        // Without a TelephonyManager there is no subscriber id, and the result is null.
        assertNull(TelephonyHelper.getSubscriberId(null, 1));
    }
}
