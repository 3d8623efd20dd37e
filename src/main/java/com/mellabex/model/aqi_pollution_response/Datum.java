/*
 * One air-quality entry for a city and date: advisory text, a header name, a list of default
 * pollution bands and a list of per-pollutant details. Gson decodes it, and Parcelable lets it
 * pass between Android components. Both nested lists hold Parcelable elements, so writeList
 * records each element with its class name, and readArrayList recreates it through that class's
 * CREATOR using the matching class loader.
 */
package com.mellabex.model.aqi_pollution_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum implements Parcelable {
    @Expose
    @SerializedName("Advisory")
    private String advisory;
    @Expose
    @SerializedName("CityName")
    private String cityName;
    @Expose
    @SerializedName("Date")
    private String date;
    @Expose
    @SerializedName("DefaultHeaderName")
    private String defaultHeaderName;
    @Expose
    @SerializedName("DefaultPollutionList")
    private List<DefaultPollutionList> defaultPollutionList = null;
    @Expose
    @SerializedName("PollutionDetailList")
    private List<PollutionDetailList> pollutionDetailList = null;
    public static final Parcelable.Creator<Datum> CREATOR = new Parcelable.Creator<Datum>() {

        @Override
        public Datum createFromParcel(Parcel in) {
            return new Datum(in);
        }

        @Override
        public Datum[] newArray(int size) {
            return (new Datum[size]);
        }

    };

    /**
     * Reads the four strings and then the two lists in exactly the order writeToParcel wrote them.
     * A Parcel carries no field names, so swapping two reads would put, for example, the city name
     * into advisory.
     */
    protected Datum(Parcel in) {
        this.advisory = ((String) in.readValue((String.class.getClassLoader())));
        this.cityName = ((String) in.readValue((String.class.getClassLoader())));
        this.date = ((String) in.readValue((String.class.getClassLoader())));
        this.defaultHeaderName = ((String) in.readValue((String.class.getClassLoader())));
        // readArrayList yields null for a null list and a fresh list otherwise
        this.defaultPollutionList = in.readArrayList((DefaultPollutionList.class.getClassLoader()));
        this.pollutionDetailList = in.readArrayList((PollutionDetailList.class.getClassLoader()));
    }

    public Datum() {
    }


    public String getCityName() {
        return cityName;
    }


    public String getDate() {
        return date;
    }


    public String getDefaultHeaderName() {
        return defaultHeaderName;
    }


    public List<DefaultPollutionList> getDefaultPollutionList() {
        return defaultPollutionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeValue, which also records null, so fields absent from the JSON come
     * back as null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(advisory);
        dest.writeValue(cityName);
        dest.writeValue(date);
        dest.writeValue(defaultHeaderName);
        dest.writeList(defaultPollutionList);
        dest.writeList(pollutionDetailList);
    }


    public List<PollutionDetailList> getPollutionDetailList() {
        return pollutionDetailList;
    }

}
