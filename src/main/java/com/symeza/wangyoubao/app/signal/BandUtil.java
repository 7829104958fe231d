/*
 * Maps LTE EARFCNs and 5G NR-ARFCNs to band labels and frequencies, through one lazily created
 * shared instance. The LTE path parses the comma table from getArrBand into bandSearch on the
 * first getBand or getEarfcnToFrequency call. It then scans the rows in table order and stops at
 * the first row whose downlink or uplink channel range holds the number. The NR path converts the
 * ARFCN to MHz with toFrequencyNr and rounds it with toDfSum. It then either returns the value as
 * text or tests it against fixed per-band frequency ranges in toBandNr. Empty input gives an empty
 * string or null.
 */
package com.symeza.wangyoubao.app.signal;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BandUtil {
    /**
     * Shared instance created by the first getInstance call; every caller of getInstance then
     * reuses its lazily parsed table.
     */
    private   static BandUtil instance = null;
    /**
     * Parsed rows of getArrBand, each a String[] of seven columns; null until the first LTE lookup
     * fills it, and only ever filled once.
     */
    private   List bandSearch;

    /**
     * Row text that bandSearch is parsed from; built on the first getArrBand call.
     */
    private   String[]arrBand;



    /**
     * Synchronized so that concurrent first calls still end up sharing one instance.
     */
    public static synchronized BandUtil getInstance() {
        if(null == instance) {
            instance = new BandUtil();
        }

        return instance;
    }

    /**
     * Returns the label of the first table row whose channel range holds EARFCN, shortened by
     * toBand, or "" for empty input or no match. Example: "1300" first falls in the FDD1800 row
     * covering 1250..1350 and returns "FDD1800(3)".
     */
    public    String getBand(String EARFCN) {
        String BAND = "";
        if(TextUtils.isEmpty(EARFCN)) {
            return BAND;
        } else {
            // The lazy parse is shared with getEarfcnToFrequency, and whichever runs first fills
            // bandSearch. Rows are split on commas only, so each row must keep exactly seven
            // fields and no label may contain a comma, since ss[6] is read below.
            if(this.bandSearch == null) {
                this.bandSearch = new ArrayList();
                String[] strs = this.getArrBand();
                String[] lines = strs;
                int count = strs.length;

                for(int i = 0; i < count; ++i) {
                    String str = lines[i];
                    String[] a = str.split(",");
                    this.bandSearch.add(a);
                }
            }

            double earfcn = this.toDouble(EARFCN, -1.0D);
            Iterator iterator = this.bandSearch.iterator();

            while(iterator.hasNext()) {
                String[] ss = (String[])iterator.next();
                // Columns 2-3 hold the downlink channel range and columns 5-6 the uplink range.
                // toDfSum with "0" only rounds to one decimal, so whole channel numbers pass
                // through unchanged, and NA columns become -1.0.
                double arfcnS = this.toDfSum(Double.valueOf(this.toDouble(ss[2], -1.0D)), "0");
                double arfcnE = this.toDfSum(Double.valueOf(this.toDouble(ss[3], -1.0D)), "0");
                double uplinkStart = this.toDfSum(Double.valueOf(this.toDouble(ss[5], -1.0D)), "0");
                double uplinkEnd = this.toDfSum(Double.valueOf(this.toDouble(ss[6], -1.0D)), "0");
                // Row order settles overlaps: the narrower named rows come before the generic
                // BandN rows, so 37900 returns "D1(38)" from the D1 row. At a shared edge such as
                // 1350, the earlier row wins.
                if(arfcnS <= earfcn && earfcn <= arfcnE) {
                    BAND = this.toBand(ss[0]);
                    break;
                }

                // Uplink is tested only after the same row's downlink misses, but before any later
                // row, so an uplink hit in an early row beats a downlink hit in a later row.
                if(uplinkStart <= earfcn && earfcn <= uplinkEnd) {
                    BAND = this.toBand(ss[0]);
                    break;
                }
            }

            return BAND;
        }
    }

    /**
     * Uses the same first-match scan as getBand. The result is the matching side's start frequency
     * plus 0.1 per channel above that side's first channel, rounded to one decimal. Returns "" for
     * empty input or no match.
     */
    public   String getEarfcnToFrequency(String EARFCN) {
        String FREQUENCY = "";
        if(TextUtils.isEmpty(EARFCN)) {
            return FREQUENCY;
        } else {
            // Same lazy parse as in getBand; the two methods share bandSearch, so only the first
            // call of either one builds it.
            if(this.bandSearch == null) {
                this.bandSearch = new ArrayList();
                String[] strs = this.getArrBand();
                String[] lines = strs;
                int count = strs.length;

                for(int i = 0; i < count; ++i) {
                    String str = lines[i];
                    String[] a = str.split(",");
                    this.bandSearch.add(a);
                }
            }

            double earfcn = this.toDouble(EARFCN, -1.0D);
            Iterator iterator = this.bandSearch.iterator();

            while(iterator.hasNext()) {
                String[] ss = (String[])iterator.next();
                double arfcnS = this.toDfSum(Double.valueOf(this.toDouble(ss[2], -1.0D)), "0");
                double arfcnE = this.toDfSum(Double.valueOf(this.toDouble(ss[3], -1.0D)), "0");
                double uplinkStart = this.toDfSum(Double.valueOf(this.toDouble(ss[5], -1.0D)), "0");
                double uplinkEnd = this.toDfSum(Double.valueOf(this.toDouble(ss[6], -1.0D)), "0");
                if(arfcnS <= earfcn && earfcn <= arfcnE) {
                    // Downlink hit: column 1 plus the offset from column 2. Example: 1300 in the
                    // 1250..1350 row gives 1810 + (1300 - 1250) / 10 = 1815.0, returned as
                    // "1815.0".
                    FREQUENCY = String.valueOf(this.toDfSum(Double.valueOf(this.toDfSum(Double.valueOf(this.toDouble(ss[1], -1.0D)), "0") + (earfcn - arfcnS) / 10.0D), "0"));
                    break;
                }

                if(uplinkStart <= earfcn && earfcn <= uplinkEnd) {
                    // Uplink hit: column 4 plus the offset from column 5. Example: 19300 in the
                    // 19250..19350 uplink range of that same row gives 1715 + 50 / 10 = 1720.0.
                    FREQUENCY = String.valueOf(this.toDfSum(Double.valueOf(this.toDfSum(Double.valueOf(this.toDouble(ss[4], -1.0D)), "0") + (earfcn - uplinkStart) / 10.0D), "0"));
                    break;
                }
            }

            return FREQUENCY;
        }
    }

    /**
     * Deletes three fixed Chinese prefix words, every space and the text Band from a label. "D1
     * (Band38)" becomes "D1(38)" and "Band3" becomes "3".
     */
    private   String toBand(String band) {
        return TextUtils.isEmpty(band)?"":band.replace("移动", "").replace("联通", "").replace("电信", "").replace(" ", "").replace("Band", "");
    }

    /**
     * Trims and parses d; any failure, including a null d whose trim throws, returns def.
     */
    private   double toDouble(String d, double def) {
        try {
            return Double.parseDouble(d.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Rounds through DecimalFormat "#." plus format, which uses its default HALF_EVEN mode. "0"
     * keeps one decimal and "00" keeps two. The decimal point is '.' whatever the locale. Any
     * failure to parse the formatted text returns 0.0.
     */
    private   double toDfSum(Object o, String format) {
        DecimalFormat df = new DecimalFormat("#." + format, DecimalFormatSymbols.getInstance(Locale.ROOT));

        try {
            return Double.parseDouble(df.format(o));
        } catch (Exception e) {
            return 0.0D;
        }
    }

    /**
     * Columns per row, as the lookups read them: label, downlink start frequency, downlink first
     * and last channel, uplink start frequency, uplink first and last channel. Row order sets
     * match priority.
     */
    public String[] getArrBand() {
        if(arrBand == null) {
            this.arrBand = new String[]{"D1 (Band38),2575,37800,38000,2575,37800,38000", "D2 (Band38),2594.8,37998,38198,2594.8,37998,38198", "D3 (Band41),2614.6,40836,41036,2614.6,40836,41036", "D4,2515.1,39841,40039,2515.1,39841,40039", "D5,2534.9,40039,40237,2534.9,40039,40237", "D6,2554.9,40239,40441,2554.9,40239,40441", "D7,2634.5,41035,41233,2634.5,41035,41233", "D8,2654.5,41235,41437,2654.5,41235,41437", "E1 (Band40),2320,38850,39050,2320,38850,39050", "E2 (Band40),2339.8,39048,39248,2339.8,39048,39248", "E3 (Band40),2359.2,39242,39342,2359.2,39242,39342", "F1 (Band39),1885,38300,38500,1885,38300,38500", "F2 (Band39),1904.4,38494,38594,1904.4,38494,38594", "F3 (Band39),1894.6,38396,38596,1895,38396,38596", "移动 FDD900 (Band8),945.8,3658,3708,900.8,21658,21708", "移动 FDD1800 (Band3),1810,1250,1350,1715,19250,19350", "移动 FDD1800R (Band3),1820,1350,1450,1725,19350,19450", "联通 FDD1800 (Band3),1840,1550,1750,1745,19550,19750", "联通 FDD2100 (Band1),2142.5,325,475,1952.5,18325,18475", "电信 FDD800 (Band5),870,2410,2510,825,20410,20510", "电信 FDD1800 (Band3),1860,1750,1900,1760,19700,19850", "电信 FDD2100 (Band1),2110,0,200,1920,18000,18200", "Band1,2110,0,599,1920,18000,18599", "Band2,1930,600,1199,1850,18600,19199", "Band3,1805,1200,1949,1710,19200,19949", "Band4,2110,1950,2399,1710,19950,20399", "Band5,869,2400,2649,824,20400,20649", "Band6,875,2650,2749,830,20650,20749", "Band7,2620,2750,3449,2500,20750,21449", "Band8,925,3450,3799,880,21450,21799", "Band9,1844.9,3800,4149,1749.9,21800,22149", "Band10,2110,4150,4749,1710,22150,22749", "Band11,1475.9,4750,4949,1427.9,22750,22949", "Band12,729,5010,5179,699,23010,23179", "Band13,746,5180,5279,777,23180,23279", "Band14,758,5280,5379,788,23280,23379", "Band17,734,5730,5849,704,23730,23849", "Band18,860,5850,5999,815,23850,23999", "Band19,875,6000,6149,830,24000,24149", "Band20,791,6150,6449,832,24150,24449", "Band21,1495.9,6450,6599,1447.9,24450,24599", "Band22,3510,6600,7399,3410,24600,25399", "Band23,2180,7500,7699,2000,25500,25699", "Band24,1525,7700,8039,1626.5,25700,26039", "Band25,1930,8040,8689,1850,26040,26689", "Band26,859,8690,9039,814,26690,27039", "Band27,852,9040,9209,807,27040,27209", "Band28,758,9210,9659,703,27210,27659", "Band29,717,9660,9769,NA,NA,NA", "Band33,1900,36000,36199,1900,36000,36199", "A频 (Band34),2010,36200,36349,2010,36200,36349", "Band35,1850,36350,36949,1850,36350,36949", "Band36,1930,36950,37549,1930,36950,37549", "Band37,1910,37550,37749,1910,37550,37749", "D频 (Band38),2570,37750,38249,2570,37750,38249", "F频 (Band39),1880,38250,38649,1880,38250,38649", "E频 (Band40),2300,38650,39649,2300,38650,39649", "D频 (Band41),2496,39650,41589,2496,39650,41589", "Band42,3400,41590,43589,3400,41590,43589", "Band43,3600,43590,45589,3600,43590,45589", "Band44,703,45590,46589,703,45590,46589"};
        }

        return this.arrBand;
    }

    /**
     * Returns "" when toFrequencyNr gives 0. That covers empty, unparseable and out-of-range
     * input, and also ARFCN 0 itself. Otherwise returns the frequency rounded to two decimals.
     * Example: "630000" gives 3450.0, shown as "3450.0" because String.valueOf drops the trailing
     * zero.
     */
    public   String getArfcnToFrequencyNr(String nrarfcn) {
        if(TextUtils.isEmpty(nrarfcn)) {
            return "";
        } else {
            double frequencyNr = this.toFrequencyNr(nrarfcn);
            return frequencyNr != 0.0D?String.valueOf(this.toDfSum(Double.valueOf(frequencyNr), "00")):"";
        }
    }

    /**
     * Piecewise raster: 5 kHz steps from 0 MHz up to 599999, 15 kHz steps from 3000 MHz up to
     * 2016666, and 60 kHz steps from 24250.08 MHz up to 3279167. Anything else gives 0. Examples:
     * 504990 gives 2524.95, and 630000 gives 3000 + 15 * 30000 / 1000 = 3450.
     */
    private   double toFrequencyNr(String mNrArfcn) {
        double frequency = 0.0D;
        // -1.0 from unparseable text fails every range test below and leaves frequency at 0.
        double NrArfcn = this.toDouble(mNrArfcn, -1.0D);
        if(NrArfcn >= 0.0D && NrArfcn <= 599999.0D) {
            frequency = 0.0D + 5.0D * NrArfcn / 1000.0D;
        } else if(NrArfcn >= 600000.0D && NrArfcn <= 2016666.0D) {
            frequency = 3000.0D + 15.0D * (NrArfcn - 600000.0D) / 1000.0D;
        } else if(NrArfcn >= 2016667.0D && NrArfcn <= 3279167.0D) {
            frequency = 24250.08D + 60.0D * (NrArfcn - 2016667.0D) / 1000.0D;
        }

        return frequency;
    }

    /**
     * Returns {joined bands, band array, joined modes, mode array}, or null when the input is
     * empty, out of range or matches no band. 504990 is answered directly as band 41 TDD. The
     * range checks would give "41/90" with "TDD/TDD" for its 2524.95 MHz.
     */
    public   Object[] getBandNr(String mNrArfcnBand) {
        if(TextUtils.isEmpty(mNrArfcnBand)) {
            return null;
        } else if("504990".equals(mNrArfcnBand)) {
            return new Object[]{String.valueOf(41), new String[]{"41"}, "TDD", new String[]{"TDD"}};
        } else {
            // ARFCN 0 also maps to 0 MHz, so it returns null like unusable input. toBandNr
            // receives the same two-decimal value that getArfcnToFrequencyNr shows.
            double bandNr = this.toFrequencyNr(mNrArfcnBand);
            return bandNr != 0.0D?this.toBandNr(this.toDfSum(Double.valueOf(bandNr), "00")):null;
        }
    }

    /**
     * Collects every band whose inclusive range holds the frequency, in check order, each paired
     * with its duplex mode (FDD, TDD or SUL). FDD bands are checked by their downlink range, which
     * is what a cell reports. Ranges overlap, so one frequency can yield several bands: 2140
     * gives 1/65/66 with FDD/FDD/FDD.
     */
    private   Object[] toBandNr(double frequencyNr) {
        // Both lists grow in step, one band number and one mode per matching check, so index i in
        // each refers to the same band.
        List arrList = new ArrayList();
        List listMode = new ArrayList();
        if(frequencyNr >= 2110.0D && frequencyNr <= 2170.0D) {
            arrList.add(Integer.valueOf(1));
            listMode.add("FDD");
        }

        if(frequencyNr >= 1930.0D && frequencyNr <= 1990.0D) {
            arrList.add(Integer.valueOf(2));
            listMode.add("FDD");
        }

        if(frequencyNr >= 1805.0D && frequencyNr <= 1880.0D) {
            arrList.add(Integer.valueOf(3));
            listMode.add("FDD");
        }

        if(frequencyNr >= 869.0D && frequencyNr <= 894.0D) {
            arrList.add(Integer.valueOf(5));
            listMode.add("FDD");
        }

        if(frequencyNr >= 2620.0D && frequencyNr <= 2690.0D) {
            arrList.add(Integer.valueOf(7));
            listMode.add("FDD");
        }

        if(frequencyNr >= 925.0D && frequencyNr <= 960.0D) {
            arrList.add(Integer.valueOf(8));
            listMode.add("FDD");
        }

        if(frequencyNr >= 729.0D && frequencyNr <= 746.0D) {
            arrList.add(Integer.valueOf(12));
            listMode.add("FDD");
        }

        if(frequencyNr >= 791.0D && frequencyNr <= 821.0D) {
            arrList.add(Integer.valueOf(20));
            listMode.add("FDD");
        }

        if(frequencyNr >= 1930.0D && frequencyNr <= 1995.0D) {
            arrList.add(Integer.valueOf(25));
            listMode.add("FDD");
        }

        if(frequencyNr >= 758.0D && frequencyNr <= 803.0D) {
            arrList.add(Integer.valueOf(28));
            listMode.add("FDD");
        }

        if(frequencyNr >= 2010.0D && frequencyNr <= 2025.0D) {
            arrList.add(Integer.valueOf(34));
            listMode.add("TDD");
        }

        if(frequencyNr >= 2570.0D && frequencyNr <= 2620.0D) {
            arrList.add(Integer.valueOf(38));
            listMode.add("TDD");
        }

        if(frequencyNr >= 1880.0D && frequencyNr <= 1920.0D) {
            arrList.add(Integer.valueOf(39));
            listMode.add("TDD");
        }

        if(frequencyNr >= 2300.0D && frequencyNr <= 2400.0D) {
            arrList.add(Integer.valueOf(40));
            listMode.add("TDD");
        }

        if(frequencyNr >= 2496.0D && frequencyNr <= 2690.0D) {
            arrList.add(Integer.valueOf(41));
            listMode.add("TDD");
        }

        if(frequencyNr >= 1432.0D && frequencyNr <= 1517.0D) {
            arrList.add(Integer.valueOf(50));
            listMode.add("TDD");
        }

        if(frequencyNr >= 1427.0D && frequencyNr <= 1432.0D) {
            arrList.add(Integer.valueOf(51));
            listMode.add("TDD");
        }

        if(frequencyNr >= 2110.0D && frequencyNr <= 2200.0D) {
            arrList.add(Integer.valueOf(65));
            listMode.add("FDD");
        }

        if(frequencyNr >= 2110.0D && frequencyNr <= 2200.0D) {
            arrList.add(Integer.valueOf(66));
            listMode.add("FDD");
        }

        if(frequencyNr >= 1995.0D && frequencyNr <= 2020.0D) {
            arrList.add(Integer.valueOf(70));
            listMode.add("FDD");
        }

        if(frequencyNr >= 617.0D && frequencyNr <= 652.0D) {
            arrList.add(Integer.valueOf(71));
            listMode.add("FDD");
        }

        if(frequencyNr >= 1475.0D && frequencyNr <= 1518.0D) {
            arrList.add(Integer.valueOf(74));
            listMode.add("FDD");
        }

        if(frequencyNr >= 3300.0D && frequencyNr <= 4200.0D) {
            arrList.add(Integer.valueOf(77));
            listMode.add("TDD");
        }

        if(frequencyNr >= 3300.0D && frequencyNr <= 3800.0D) {
            arrList.add(Integer.valueOf(78));
            listMode.add("TDD");
        }

        if(frequencyNr >= 4400.0D && frequencyNr <= 5000.0D) {
            arrList.add(Integer.valueOf(79));
            listMode.add("TDD");
        }

        // Example: 1750 MHz misses every FDD and TDD range and matches 80 and 86 only, giving
        // "80/86" with "SUL/SUL".
        if(frequencyNr >= 1710.0D && frequencyNr <= 1785.0D) {
            arrList.add(Integer.valueOf(80));
            listMode.add("SUL");
        }

        if(frequencyNr >= 880.0D && frequencyNr <= 915.0D) {
            arrList.add(Integer.valueOf(81));
            listMode.add("SUL");
        }

        if(frequencyNr >= 832.0D && frequencyNr <= 862.0D) {
            arrList.add(Integer.valueOf(82));
            listMode.add("SUL");
        }

        if(frequencyNr >= 703.0D && frequencyNr <= 748.0D) {
            arrList.add(Integer.valueOf(83));
            listMode.add("SUL");
        }

        if(frequencyNr >= 1920.0D && frequencyNr <= 1980.0D) {
            arrList.add(Integer.valueOf(84));
            listMode.add("SUL");
        }

        if(frequencyNr >= 1710.0D && frequencyNr <= 1780.0D) {
            arrList.add(Integer.valueOf(86));
            listMode.add("SUL");
        }

        if(frequencyNr >= 2496.0D && frequencyNr <= 2690.0D) {
            arrList.add(Integer.valueOf(90));
            listMode.add("TDD");
        }

        // 2016667 converts and rounds to 24250.08, which matches 258 only, since the 257, 260 and
        // 261 ranges start higher.
        if(frequencyNr >= 26500.0D && frequencyNr <= 29500.0D) {
            arrList.add(Integer.valueOf(257));
            listMode.add("TDD");
        }

        if(frequencyNr >= 24250.0D && frequencyNr <= 27500.0D) {
            arrList.add(Integer.valueOf(258));
            listMode.add("TDD");
        }

        if(frequencyNr >= 37000.0D && frequencyNr <= 40000.0D) {
            arrList.add(Integer.valueOf(260));
            listMode.add("TDD");
        }

        if(frequencyNr >= 27500.0D && frequencyNr <= 28350.0D) {
            arrList.add(Integer.valueOf(261));
            listMode.add("TDD");
        }

        // Joins both lists with "/" in check order. For example, 3500 MHz gives "77/78",
        // ["77","78"], "TDD/TDD", ["TDD","TDD"]. No match returns null, which getBandNr passes on.
        if(arrList.size() > 0) {
            String[] bandAll = new String[arrList.size()];
            String[] band = new String[listMode.size()];
            String bandA = "";
            String bandB = "";

            for(int i = 0; i < arrList.size(); ++i) {
                bandAll[i] = String.valueOf(arrList.get(i));
                if(i != 0) {
                    bandA = bandA + "/";
                }

                bandA = bandA + bandAll[i];
                band[i] = (String)listMode.get(i);
                if(i != 0) {
                    bandB = bandB + "/";
                }

                bandB = bandB + band[i];
            }

            return new Object[]{bandA, bandAll, bandB, band};
        } else {
            return null;
        }
    }
}
