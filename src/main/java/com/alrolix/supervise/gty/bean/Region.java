/*
 * A row of the T_ZFPT_XZQH table, mapped by xUtils annotations with AREA_CODE as the key, that can
 * also be passed in a Parcel. The three columns are written and read back in the same order:
 * areaCode, areaName, xgsj.
 */
package com.alrolix.supervise.gty.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 行政区划: a district, from the synced region table.
 */
@Table(name = "T_ZFPT_XZQH")
public class Region implements Parcelable {

    /**
     * Primary key, so SyncRowWriter's insert-or-replace overwrites a region with the same code.
     */
    @Column(name = "AREA_CODE", isId = true)
    private String areaCode;

    @Column(name = "AREA_NAME")
    private String areaName;

    @Column(name = "XGSJ")
    private String xgsj;

    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode);
        dest.writeString(areaName);
        dest.writeString(xgsj);
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel source) {
            // Created with the implicit no-argument constructor, then filled in the order the
            // fields were written.
            Region region = new Region();
            region.areaCode = source.readString();
            region.areaName = source.readString();
            region.xgsj = source.readString();
            return region;
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
