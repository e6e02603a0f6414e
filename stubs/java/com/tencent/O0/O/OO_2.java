/*
 * Stand-in for the Tencent location SDK (not served by any registry), under the obfuscated names
 * the app calls it by: the location listener: O(location, error, reason) gets each fix, O(name,
 * status, description) status changes.
 */
package com.tencent.O0.O;

public interface OO_2 {
    void O(O0_2 location, int error, String reason);

    void O(String name, int status, String description);
}
