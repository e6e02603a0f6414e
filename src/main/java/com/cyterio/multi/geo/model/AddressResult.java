/*
 * Immutable holder for one address string set in the constructor.
 */
package com.cyterio.multi.geo.model;

public class AddressResult {
    private final String address;

    public AddressResult(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

}
