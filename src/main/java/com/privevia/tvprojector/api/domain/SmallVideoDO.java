/*
 * A plain data item that Android can pass between components as a Parcel, written and read field
 * by field.
 */
package com.privevia.tvprojector.api.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One small video of a category page: cover, video address and title; ad entries carry is_ad.
 */
public class SmallVideoDO implements Parcelable {
    public boolean is_ad;
    public String img;
    public String view_video;
    public String tag;

    public SmallVideoDO() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the flag as one byte, then
     * img, view_video and tag; changing one order without the other shifts every field.
     */
    protected SmallVideoDO(Parcel in) {
        is_ad = in.readByte() != 0;
        img = in.readString();
        view_video = in.readString();
        tag = in.readString();
    }

    public boolean isAd() {
        return is_ad;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is_ad ? 1 : 0));
        dest.writeString(img);
        dest.writeString(view_video);
        dest.writeString(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild single items and arrays of them from a Parcel.
     */
    public static final Creator<SmallVideoDO> CREATOR = new Creator<SmallVideoDO>() {
        @Override
        public SmallVideoDO createFromParcel(Parcel in) {
            return new SmallVideoDO(in);
        }

        @Override
        public SmallVideoDO[] newArray(int size) {
            return new SmallVideoDO[size];
        }
    };
}
