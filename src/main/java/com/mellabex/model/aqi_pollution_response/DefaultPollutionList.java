/*
 * One band of a pollution scale, holding a color code, impact text and short code, a range and a
 * rating, all kept as strings exactly as Gson decoded them. It is Parcelable so it can travel
 * inside Datum's default list. The constructor used by CREATOR reads the five values in the same
 * order writeToParcel writes them.
 */
package com.mellabex.model.aqi_pollution_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DefaultPollutionList implements Parcelable {
    @Expose
    @SerializedName("ColorCode")
    private String colorCode;
    @Expose
    @SerializedName("Impact")
    private String impact;
    @Expose
    @SerializedName("ImpactShortCode")
    private String impactShortCode;
    /**
     * Kept as text, so any numeric bounds must be parsed by the caller.
     */
    @Expose
    @SerializedName("Range")
    private String range;
    @Expose
    @SerializedName("Rating")
    private String rating;
    public static final Parcelable.Creator<DefaultPollutionList> CREATOR = new Parcelable.Creator<DefaultPollutionList>() {

        @Override
        public DefaultPollutionList createFromParcel(Parcel in) {
            return new DefaultPollutionList(in);
        }

        @Override
        public DefaultPollutionList[] newArray(int size) {
            return (new DefaultPollutionList[size]);
        }

    };

    /**
     * Each readValue call pairs with one writeValue call in writeToParcel. Adding a field means
     * adding it at the same position in both methods, or every later value shifts into the wrong
     * field.
     */
    protected DefaultPollutionList(Parcel in) {
        this.colorCode = ((String) in.readValue((String.class.getClassLoader())));
        this.impact = ((String) in.readValue((String.class.getClassLoader())));
        this.impactShortCode = ((String) in.readValue((String.class.getClassLoader())));
        this.range = ((String) in.readValue((String.class.getClassLoader())));
        this.rating = ((String) in.readValue((String.class.getClassLoader())));
    }

    public DefaultPollutionList() {
    }


    public String getColorCode() {
        return colorCode;
    }

    public String getImpact() {
        return impact;
    }

    public String getRating() {
        return rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(colorCode);
        dest.writeValue(impact);
        dest.writeValue(impactShortCode);
        dest.writeValue(range);
        dest.writeValue(rating);
    }


}
