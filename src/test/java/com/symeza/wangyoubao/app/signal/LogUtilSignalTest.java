/*
 * Checks that LogUtilSignal prints only while debug is on, and that isFilePrin redirects
 * System.out to a new file in a LogSystem folder on external storage only when that storage is
 * mounted. Both tests change global state, the debug flag and System.out, and restore puts both
 * back after each test.
 */
package com.symeza.wangyoubao.app.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.symeza.wangyoubao.app.signal.bean.LogUtilSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/** Job 13: the debug log, to System.out or to a file under external storage. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilSignalTest {

    /**
     * Saved so that restore can undo isFilePrin replacing System.out.
     */
    private final PrintStream out = System.out;

    @After
    public void restore() {
        LogUtilSignal.setIsDebug(false);
        System.setOut(out);
    }

    @Test
    public void logIsSilentUntilDebugIsOn() {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        LogUtilSignal.syso("first");
        assertEquals("", printed.toString());
        LogUtilSignal.setIsDebug(true);
        LogUtilSignal.syso("second");
        // The printed line ends with -LogUtil, a full-width colon and the message.
        assertTrue(printed.toString().trim().endsWith("-LogUtil：second"));
    }

    @Test
    public void logGoesToANewFileOnlyWhenStorageIsMounted() throws Exception {
        LogUtilSignal.isFilePrin();
        // External storage is not mounted by default here, so System.out stays the same stream.
        assertSame(out, System.out);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogUtilSignal.isFilePrin();
        assertNotSame(out, System.out);
        LogUtilSignal.setIsDebug(true);
        LogUtilSignal.syso("to the file");
        // The file stream may buffer output, so it is flushed before the file is read back.
        System.out.flush();
        File[] files = new File(Environment.getExternalStorageDirectory(), "LogSystem").listFiles();
        // Exactly one file exists, the one isFilePrin created in this test.
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), "UTF-8").contains("LogUtil：to the file"));
    }
}
