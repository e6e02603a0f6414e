/*
 * Stand-in for LeanCloud's query (com.avos.avoscloud, not served by any registry): a class name and
 * the field values its objects must have.
 */
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVQuery<T extends AVObject> {
    final String className;
    final Map<String, Object> conditions = new HashMap<>();

    /**
     * Package-only here; public in the SDK.
     */
    AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, value);
        return this;
    }
}
