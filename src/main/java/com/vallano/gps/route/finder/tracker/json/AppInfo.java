package com.vallano.gps.route.finder.tracker.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable so lists of it can travel in a Bundle. Values are kept as the raw strings from the
 * JSON.
 */
public class AppInfo implements Serializable {
    /**
     * Not read or written by any method of this class.
     */
    private Map<String, Object> extras = new HashMap<>();
    private String category;
    private String packageName;
    private String downloads;
    private String appName;
    private String rating;
    private String icon;

    /**
     * @return The appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * @param appName The appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * @param category The category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return The downloads
     */
    public String getDownloads() {
        return downloads;
    }

    /**
     * @param downloads The downloads
     */
    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    /**
     * @return The packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @param packageName The packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * @return The rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * @param rating The rating
     */
    public void setRating(String rating) {
        this.rating = rating;
    }


    /**
     * @return The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }


}
