/*
 * Stand-in for an APK channel reader library (com.channel.reader.core, not served by any registry):
 * the channel is the name of a "META-INF/channel_<name>" entry in the installed APK, or the default
 * when there is none.
 */
package com.channel.reader.core;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelProvider {
    private static final String PREFIX = "META-INF/channel_";

    public static String readChannel(Context context, String defaultChannel) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return defaultChannel;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX) && name.length() > PREFIX.length()) {
                    return name.substring(PREFIX.length());
                }
            }
        } catch (IOException e) {
            // An unreadable APK has no channel.
        }
        return defaultChannel;
    }
}
