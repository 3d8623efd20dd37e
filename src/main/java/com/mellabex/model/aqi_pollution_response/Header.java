/*
 * Metadata block of an air-quality reply, holding a category id, a journal id and a user id as
 * ints, plus five fields typed Object that keep whatever JSON value Gson finds. Parceling writes
 * every field with writeValue in one fixed order, and the Parcel constructor reads them back in
 * that order.
 */
package com.mellabex.model.aqi_pollution_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Header implements Parcelable {
    /**
     * Primitive int, so a missing AqiCategoryId decodes as 0.
     */
    @Expose
    @SerializedName("AqiCategoryId")
    private int aqiCategoryId;
    @Expose
    @SerializedName("DeviceId")
    private Object deviceId;
    @Expose
    @SerializedName("Id_JournalInfo")
    private int idJournalInfo;
    @Expose
    @SerializedName("IsProfilePicUpdated")
    private Object isProfilePicUpdated;
    @Expose
    @SerializedName("Location")
    private Object location;
    @Expose
    @SerializedName("Source")
    private Object source;
    @Expose
    @SerializedName("StartRecord")
    private Object startRecord;
    @Expose
    @SerializedName("UserId")
    private int userId;
    public static final Parcelable.Creator<Header> CREATOR = new Parcelable.Creator<Header>() {

        @Override
        public Header createFromParcel(Parcel in) {
            return new Header(in);
        }

        @Override
        public Header[] newArray(int size) {
            return (new Header[size]);
        }

    };

    protected Header(Parcel in) {
        // writeValue boxed each int to Integer, so this cast succeeds and unboxes. Integer.TYPE is
        // the primitive int class, and its getClassLoader returns null.
        this.aqiCategoryId = ((Integer) in.readValue((Integer.TYPE.getClassLoader())));
        // Gson gives these Object fields a String, Double, Boolean, List or Map. writeValue stores
        // each with a type tag, and readValue uses that tag to rebuild the same kind of value.
        this.deviceId = in.readValue((Object.class.getClassLoader()));
        this.idJournalInfo = ((Integer) in.readValue((Integer.TYPE.getClassLoader())));
        this.isProfilePicUpdated = in.readValue((Object.class.getClassLoader()));
        this.location = in.readValue((Object.class.getClassLoader()));
        this.source = in.readValue((Object.class.getClassLoader()));
        this.startRecord = in.readValue((Object.class.getClassLoader()));
        this.userId = ((Integer) in.readValue((Integer.TYPE.getClassLoader())));
    }

    public Header() {
    }


    public int getAqiCategoryId() {
        return aqiCategoryId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(aqiCategoryId);
        dest.writeValue(deviceId);
        dest.writeValue(idJournalInfo);
        dest.writeValue(isProfilePicUpdated);
        dest.writeValue(location);
        dest.writeValue(source);
        dest.writeValue(startRecord);
        dest.writeValue(userId);
    }


}
