package com.cyterio.multi.utils;

import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Base64Inflater {

    /**
     * Decode and inflate a Base64-format string
     *
     * @param base64 A base64 string
     * @return The inflated string
     */
    @Nullable
    public static String decodeAndInflate(String base64, int flag) {
        byte[] deflat;
        try {
            deflat = Base64.decode(base64, flag);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        Inflater decompress = new Inflater();
        // Prepare the decompressor and create a new buffer
        decompress.setInput(deflat);

        // Create an expandable byte array to hold the decompressed data
        byte[] buf = new byte[256];
        ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);
        int count;
        // Decompress the data
        try {
            while (!decompress.finished()) {
                count = decompress.inflate(buf);
                // A cut stream, or one that needs a dictionary, gives nothing more: it is not data.
                if (count == 0 && (decompress.needsInput() || decompress.needsDictionary())) {
                    return null;
                }
                bos.write(buf, 0, count);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            decompress.end();
        }

        return bos.toString();
    }

}
