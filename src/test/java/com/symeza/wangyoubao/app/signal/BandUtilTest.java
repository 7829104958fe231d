/*
 * Checks BandUtil's conversions from LTE EARFCN and NR ARFCN strings to band names and frequencies
 * in MHz. It also covers the empty string returned for unknown or unreadable numbers and the null
 * returned when no NR band holds the frequency.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Jobs 9 and 10: LTE and NR bands and frequencies. */
@RunWith(RobolectricTestRunner.class)
public class BandUtilTest {

    private final BandUtil bands = BandUtil.getInstance();

    @Test
    public void lteBandIsTheFirstRowOfTheTableThatHoldsTheEarfcn() {
        // A downlink EARFCN and its uplink counterpart land in the same band row, and an empty
        // input gives an empty band rather than an exception.
        assertEquals("FDD1800(3)", bands.getBand("1300"));
        assertEquals("FDD1800(3)", bands.getBand("19300"));
        assertEquals("3", bands.getBand("1500"));
        assertEquals("F1(39)", bands.getBand("38400"));
        assertEquals("29", bands.getBand("9700"));
        assertEquals("", bands.getBand(""));
    }

    @Test
    public void lteFrequencyCountsTenthsOfAMegahertzFromTheRangeStart() {
        // 1300 is 100 above band 3's downlink start of 1200, so 1805 + 100 × 0.1 = 1815.0; 19300
        // is 100 above the uplink start of 19200, so 1710 + 10 = 1720.0.
        assertEquals("1815.0", bands.getEarfcnToFrequency("1300"));
        assertEquals("1720.0", bands.getEarfcnToFrequency("19300"));
        assertEquals("1895.0", bands.getEarfcnToFrequency("38400"));
        assertEquals("", bands.getEarfcnToFrequency("70000"));
        assertEquals("", bands.getEarfcnToFrequency(null));
        // The German locale writes a decimal comma, so getting 1815.0 again shows the text is
        // formatted independently of the default locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1815.0", bands.getEarfcnToFrequency("1300"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void nrFrequencyFollowsTheThreeRasters() {
        // 504990 lies in the 5 kHz raster, giving 504990 × 0.005 = 2524.95. 630000 lies in the 15
        // kHz raster that starts at 3000 MHz at 600000, giving 3000 + 30000 × 0.015 = 3450.0.
        // 2016667 is the start of the 60 kHz raster, at 24250.08.
        assertEquals("2524.95", bands.getArfcnToFrequencyNr("504990"));
        assertEquals("3450.0", bands.getArfcnToFrequencyNr("630000"));
        assertEquals("24250.08", bands.getArfcnToFrequencyNr("2016667"));
        // A number past the last raster, zero and a non-number all give an empty string.
        assertEquals("", bands.getArfcnToFrequencyNr("3279168"));
        assertEquals("", bands.getArfcnToFrequencyNr("0"));
        assertEquals("", bands.getArfcnToFrequencyNr("x"));
    }

    @Test
    public void nrBandsAreEveryRangeThatHoldsTheFrequency() {
        // 428000 is 2140 MHz, which lies inside three bands: element 0 joins their names with
        // slashes, element 1 holds them split, and element 2 gives their duplex modes in the same
        // order.
        Object[] band = bands.getBandNr("428000");
        assertEquals("1/65/66", band[0]);
        assertArrayEquals(new String[] {"1", "65", "66"}, (String[]) band[1]);
        assertEquals("FDD/FDD/FDD", band[2]);
        assertEquals("3", bands.getBandNr("368500")[0]);
        assertEquals("28", bands.getBandNr("156100")[0]);
        assertEquals("39/84", bands.getBandNr("384000")[0]);
        assertEquals("77/78", bands.getBandNr("630000")[0]);
        assertEquals("258", bands.getBandNr("2016667")[0]);
        assertEquals("41", bands.getBandNr("504990")[0]);
        assertEquals("TDD", bands.getBandNr("504990")[2]);
        // When no band holds the frequency, or the input is empty, the result is null, so callers
        // must check it before indexing.
        assertNull(bands.getBandNr("3279168"));
        assertNull(bands.getBandNr("100"));
        assertNull(bands.getBandNr(""));
    }
}
