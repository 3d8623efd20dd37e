/*
 * Gson-bound news article whose text, author, media, sharing and date fields are each kept as the
 * raw JSON string, plus a list of NewsImage entries under image. It exposes only getters, so after
 * decoding it is read through its public methods alone. Serializable covers the whole item, images
 * included, which is why NewsImage is Serializable too.
 */
package com.mellabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("author")
    @Expose
    private String author;
    @SerializedName("author_img_url")
    @Expose
    private String authorImgUrl;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("sharing_url")
    @Expose
    private String sharingUrl;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("video_thumbnail")
    @Expose
    private String videoThumbnail;
    @SerializedName("small_image")
    @Expose
    private String smallImage;
    /**
     * Left as the unparsed JSON string, so any date handling has to parse it first.
     */
    @SerializedName("date_time")
    @Expose
    private String dateTime;
    /**
     * This JSON key is capitalized, unlike the others; Gson matches names case-sensitively, so a
     * lowercase story key would leave this field null.
     */
    @SerializedName("Story")
    @Expose
    private String story;
    /**
     * Null rather than empty when the reply has no image array, so callers must check before
     * iterating.
     */
    @SerializedName("image")
    @Expose
    private List<NewsImage> images = null;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorImgUrl() {
        return authorImgUrl;
    }

    public String getType() {
        return type;
    }

    public String getSharingUrl() {
        return sharingUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStory() {
        return story;
    }

    public List<NewsImage> getImages() {
        return images;
    }
}
