/*
 * Root of an air-quality reply that Gson fills with a list of Datum records and a Header, and that
 * Android can flatten into a Parcel and rebuild through CREATOR. writeToParcel writes the list
 * first and the header second, and the Parcel constructor reads them back in that same order. The
 * two sequences must stay aligned, or the header read would consume bytes belonging to the list.
 */
package com.mellabex.model.aqi_pollution_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AQIPollutionData implements Parcelable {
    @Expose
    @SerializedName("data")
    private List<Datum> data = null;
    @Expose
    @SerializedName("header")
    private Header header;
    public final static Parcelable.Creator<AQIPollutionData> CREATOR = new Parcelable.Creator<AQIPollutionData>() {

        @Override
        public AQIPollutionData createFromParcel(Parcel in) {
            return new AQIPollutionData(in);
        }

        @Override
        public AQIPollutionData[] newArray(int size) {
            return (new AQIPollutionData[size]);
        }

    };

    protected AQIPollutionData(Parcel in) {
        // readArrayList yields null for a null list and a fresh list otherwise
        this.data = in.readArrayList((Datum.class.getClassLoader()));
        this.header = ((Header) in.readValue((Header.class.getClassLoader())));
    }

    public AQIPollutionData() {
    }

    public List<Datum> getData() {
        return data;
    }


    public Header getHeader() {
        return header;
    }


    /**
     * Returns 0 because nothing inside needs special marshalling, such as a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
        dest.writeValue(header);
    }

}
