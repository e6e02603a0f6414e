/*
 * Stand-in for VirtualApp's engine settings (com.lody.virtual, not served by any registry).
 * The engine itself is not rebuilt here; these flags are only kept for the callers that set them.
 */
package com.lody.virtual.client.stub;

public class VASettings {
    public static boolean ENABLE_IO_REDIRECT;
    public static boolean ENABLE_INNER_SHORTCUT;
    public static boolean KEEP_ADMIN_PHONE_INFO;
    public static boolean ENABLE_GMS;
    public static boolean DISABLE_FOREGROUND_SERVICE;
    public static boolean PROVIDER_ONLY_FILE;
    public static boolean NEW_INTENTSENDER;
}
