/*
 * Per-pollutant reading inside a Datum, holding the pollutant name, its AQI and maximum AQI, a
 * status and a color code, all as strings taken straight from Gson. It is Parcelable so Datum can
 * write and restore its detail list. CREATOR builds each instance through the Parcel constructor,
 * which reads the five values in the order writeToParcel writes them.
 */
package com.mellabex.model.aqi_pollution_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PollutionDetailList implements Parcelable {
    /**
     * Numeric text such as "42" stays a String. Comparing it with MaxAQI needs Integer.parseInt or
     * similar first, because string order puts "100" before "42".
     */
    @Expose
    @SerializedName("AQI")
    private String aqi;
    @Expose
    @SerializedName("ColorCode")
    private String colorCode;
    @Expose
    @SerializedName("MaxAQI")
    private String maxAqi;
    @Expose
    @SerializedName("Pollutant")
    private String pollutant;
    @Expose
    @SerializedName("Status")
    private String status;
    public static final Parcelable.Creator<PollutionDetailList> CREATOR = new Parcelable.Creator<PollutionDetailList>() {

        @Override
        public PollutionDetailList createFromParcel(Parcel in) {
            return new PollutionDetailList(in);
        }

        @Override
        public PollutionDetailList[] newArray(int size) {
            return (new PollutionDetailList[size]);
        }

    };

    protected PollutionDetailList(Parcel in) {
        this.aqi = ((String) in.readValue((String.class.getClassLoader())));
        this.colorCode = ((String) in.readValue((String.class.getClassLoader())));
        this.maxAqi = ((String) in.readValue((String.class.getClassLoader())));
        this.pollutant = ((String) in.readValue((String.class.getClassLoader())));
        this.status = ((String) in.readValue((String.class.getClassLoader())));
    }

    public PollutionDetailList() {
    }


    public String getAqi() {
        return aqi;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getMaxAqi() {
        return maxAqi;
    }

    public String getPollutant() {
        return pollutant;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The write order is aqi, colorCode, maxAqi, pollutant, status, and the constructor must read
     * in that same order, since a Parcel has no keys to match values by.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(aqi);
        dest.writeValue(colorCode);
        dest.writeValue(maxAqi);
        dest.writeValue(pollutant);
        dest.writeValue(status);
    }

}
