package com.fl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.fl.android.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    private static void touch(File dir, String... names) throws Exception {
        dir.mkdirs();
        for (String n : names) {
            new File(dir, n).createNewFile();
        }
    }

    @Test
    public void deleteByExtensionTakesTheExtensionInAnyCase() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fl");
        touch(dir, "a.pdf", "b.PDF", "c.Pdf", "d.jpg", "pdf", "e.pdf.txt");
        new File(dir, "f.pdf").mkdir();
        FileUtil.deleteByExtension(dir, "PDF");
        String[] left = dir.list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"d.jpg", "e.pdf.txt", "f.pdf", "pdf"}, left);
        FileUtil.deleteByExtension(new File(dir, "none"), "PDF");
    }

    @Test
    public void countOutboxWaitingCountsTheOutboxFiles() throws Exception {
        File outbox = new File(MainApplication.getOUTBOX_PATH());
        assertEquals(0, DataUtil.countOutboxWaiting());
        touch(outbox, "1.txt", "2.bin", "3.jpg");
        new File(outbox, "sub").mkdir();
        assertEquals(3, DataUtil.countOutboxWaiting());
    }
}
