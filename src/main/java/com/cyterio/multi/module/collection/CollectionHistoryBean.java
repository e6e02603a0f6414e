/*
 * A data holder for one history entry: an address, its coordinates and a timestamp. The history
 * adapter uses the timestamp as the key when it deletes the record. equals and hashCode compare
 * all three fields and handle nulls in the address and coordinates.
 */
package com.cyterio.multi.module.collection;

import com.cyterio.multi.geo.model.latlng.LatLng2;

/**
 *  保存模拟位置的实体类
 */
public class CollectionHistoryBean {
    public String address;
    public LatLng2 latLng;
    public long timestamp;


    @Override
    public boolean equals(Object o) {
        if(this == o) return true;

        if(o == null || getClass() != o.getClass()) return false;

        CollectionHistoryBean item = (CollectionHistoryBean) o;

        if(timestamp != item.timestamp) return false;
        if(address != null ? !address.equals(item.address) : item.address != null) return false;
        return latLng != null ? latLng.equals(item.latLng) : item.latLng == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (latLng != null ? latLng.hashCode() : 0);
        // XORing the high and low 32 bits folds the 64-bit timestamp into an int, as Long.hashCode
        // does.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
