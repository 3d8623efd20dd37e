/*
 * Holder of one submission's eleven string fields with getters and setters, made Parcelable so it
 * can travel as an intent extra, the way PhotoZoomActivity reads it under "model". The parcel
 * constructor and writeToParcel must handle the fields in exactly the same order. Adding, removing
 * or reordering a field in one and not the other shifts every later value. writeString and
 * readString carry null, so any field may be null after a round trip.
 */
package com.mellabex.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved submission. path is the photo, video or audio file ("null" for text); path1 and path2
 * are a photo report's second and third images.
 */
public class HistoryBean implements Parcelable {
    private String type;
    private String category;
    private String title;
    private String story;
    private String path;
    private String path1;
    private String path2;
    private String date;
    private String time;
    private String thumbnail;
    private String videoDuration;

    /**
     * Must stay public, static and named CREATOR, since Android rebuilds the bean from a Parcel
     * through this field.
     */
    public static final Parcelable.Creator<HistoryBean> CREATOR = new Parcelable.Creator<HistoryBean>() {
        @Override
        public HistoryBean createFromParcel(Parcel in) {
            return new HistoryBean(in);
        }

        @Override
        public HistoryBean[] newArray(int size) {
            // Array of nulls, filled by the caller.
            return new HistoryBean[size];
        }
    };

    /**
     * Empty bean for callers to fill through the setters.
     */
    public HistoryBean() {
    }

    /**
     * Reads in the order writeToParcel writes, from type to videoDuration; both sequences must
     * change together.
     */
    protected HistoryBean(Parcel in) {
        type = in.readString();
        category = in.readString();
        title = in.readString();
        story = in.readString();
        path = in.readString();
        path1 = in.readString();
        path2 = in.readString();
        date = in.readString();
        time = in.readString();
        thumbnail = in.readString();
        videoDuration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(story);
        dest.writeString(path);
        dest.writeString(path1);
        dest.writeString(path2);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(thumbnail);
        dest.writeString(videoDuration);
    }

    @Override
    public int describeContents() {
        // Zero, since the bean holds no file descriptors.
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath1() {
        return path1;
    }

    public void setPath1(String path1) {
        this.path1 = path1;
    }

    public String getPath2() {
        return path2;
    }

    public void setPath2(String path2) {
        this.path2 = path2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
}
