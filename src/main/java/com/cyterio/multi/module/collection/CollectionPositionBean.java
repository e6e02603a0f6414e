/*
 * A data holder for a collected position: nickname, address, coordinates, a numeric id and a
 * timestamp. The adapters delete rows by the timestamp. @Keep stops code shrinking from removing
 * or renaming the class and its members, so their names stay as written. equals and hashCode use
 * all five fields, with nulls handled in the three reference fields.
 */
package com.cyterio.multi.module.collection;

import android.support.annotation.Keep;

import com.cyterio.multi.geo.model.latlng.LatLng2;

/**
 *  保存收藏位置实体类
 */
@Keep
public class CollectionPositionBean {
    public String nickname;
    public String address;
    public LatLng2 latLng;
    public int id;
    public long timestamp;


    @Override
    public boolean equals(Object o) {
        if(this == o) return true;

        if(o == null || getClass() != o.getClass()) return false;

        CollectionPositionBean that = (CollectionPositionBean) o;

        if(id != that.id) return false;
        if(timestamp != that.timestamp) return false;
        if(address != null ? !address.equals(that.address) : that.address != null) return false;
        if(latLng != null ? !latLng.equals(that.latLng) : that.latLng != null) return false;

        if(nickname != null ? !nickname.equals(that.nickname) : that.nickname != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash starts from id and mixes in each later field with the multiplier 31. Beans that
        // equals finds equal therefore always hash the same.
        int result = id;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (latLng != null ? latLng.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        return result;
    }

}
