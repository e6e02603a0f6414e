/*
 * Mutable holder for one place name, open to change.
 */
package com.cyterio.multi.geo.model;

public class PlaceName {
    public String name;

    public PlaceName(String name) {
        this.name = name;
    }
}
