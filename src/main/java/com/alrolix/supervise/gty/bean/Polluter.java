/*
 * Gson fills the fields from the server JSON keys named in @SerializedName, and the object can
 * then travel between components as a Parcelable. writeToParcel and createFromParcel handle the
 * six strings in one fixed order, from wryId through distance, and that order is the format. A new
 * field must go at the same position in both methods.
 */
package com.alrolix.supervise.gty.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 污染源: an enterprise that is inspected.
 */
public class Polluter implements Parcelable {

    @SerializedName("WRYID")
    private String wryId;

    @SerializedName("WRYBH")
    private String wrybh;

    @SerializedName("WRYMC")
    private String wrymc;

    @SerializedName("WRYDZ")
    private String wrydz;

    @SerializedName("TYSHXYDM")
    private String tyshxydm;

    /**
     * Distance from the last location, as text from the server.
     */
    @SerializedName("DISTANCE")
    private String distance;

    /**
     * CREATOR builds instances through this constructor before filling the fields.
     */
    public Polluter() {
    }

    public String getWryId() {
        return wryId;
    }

    public void setWryId(String wryId) {
        this.wryId = wryId;
    }

    public String getWrybh() {
        return wrybh;
    }

    public void setWrybh(String wrybh) {
        this.wrybh = wrybh;
    }

    public String getWrymc() {
        return wrymc;
    }

    public String getWrydz() {
        return wrydz;
    }

    public String getTyshxydm() {
        return tyshxydm;
    }

    public String getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wryId);
        dest.writeString(wrybh);
        dest.writeString(wrymc);
        dest.writeString(wrydz);
        dest.writeString(tyshxydm);
        dest.writeString(distance);
    }

    public static final Creator<Polluter> CREATOR = new Creator<Polluter>() {
        @Override
        public Polluter createFromParcel(Parcel source) {
            // Reads back in write order. Reading out of order would shift values into the wrong
            // fields, for example the name into the number field.
            Polluter polluter = new Polluter();
            polluter.wryId = source.readString();
            polluter.wrybh = source.readString();
            polluter.wrymc = source.readString();
            polluter.wrydz = source.readString();
            polluter.tyshxydm = source.readString();
            polluter.distance = source.readString();
            return polluter;
        }

        @Override
        public Polluter[] newArray(int size) {
            // Used when a parcel holds an array of Polluter.
            return new Polluter[size];
        }
    };
}
