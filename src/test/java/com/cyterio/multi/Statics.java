package com.cyterio.multi;

import com.cyterio.multi.module.nav.notifications.NotificationStore;
import com.cyterio.multi.utils.PrefsHelper;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps the app's static fields: the helpers
 * that cache the first Application's SharedPreferences are cleared here, so a test reads and writes
 * the prefs of its own Application. Call it in @Before.
 */
public final class Statics {

    public static void reset() {
        clear(PrefsHelper.class, "prefs", "editor");
        clear(NotificationStore.class, "prefs", "editor");
    }

    /**
     * The fields are static, so the receiver is null. setAccessible reaches private fields.
     */
    private static void clear(Class<?> type, String... names) {
        try {
            for (String name : names) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
