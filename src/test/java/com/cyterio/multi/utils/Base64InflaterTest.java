package com.cyterio.multi.utils;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class Base64InflaterTest {

    @Test
    public void aWholeStreamInflatesAndACutOneEnds() throws InterruptedException {
        Deflater deflater = new Deflater();
        deflater.setInput("[{\"title\":\"通知\"}]".getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        byte[] buf = new byte[256];
        // The 256-byte buffer holds the whole deflated output of this short input; the copy keeps
        // only the bytes written.
        byte[] data = Arrays.copyOf(buf, deflater.deflate(buf));
        assertEquals("[{\"title\":\"通知\"}]",
                Base64Inflater.decodeAndInflate(Base64.encodeToString(data, Base64.NO_PADDING), Base64.NO_PADDING));

        // Dropping the last four bytes leaves a stream that never finishes; decodeAndInflate must
        // then give null rather than keep waiting for input.
        final String cut = Base64.encodeToString(Arrays.copyOf(data, data.length - 4), Base64.NO_PADDING);
        // Any value but null shows that the worker did not return within ten seconds.
        final String[] result = {"still inflating"};
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                result[0] = Base64Inflater.decodeAndInflate(cut, Base64.NO_PADDING);
            }
        });
        // As a daemon, a worker that never returns can't keep the test JVM running.
        worker.setDaemon(true);
        worker.start();
        worker.join(10000);
        assertNull(result[0]);
    }
}
