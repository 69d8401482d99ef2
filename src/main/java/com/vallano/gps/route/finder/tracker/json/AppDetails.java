/*
 * Record for one app entry; it is Serializable so that single entries and lists of them can travel
 * inside a Bundle through putSerializable, as the banner pager and category fragment do. Every
 * field starts as null until a setter fills it, including the boxed order, isWeb and featured
 * values. Several fields, such as id, version, icon, summary, app, isWeb, trackingUrl, url and
 * featured, have a setter but no getter here, so no shown code reads them back.
 */
package com.vallano.gps.route.finder.tracker.json;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppDetails implements Serializable{

    private String id;
    private String name;
    private String imageUrl;
    private String description;
    private String category;
    private String packageName;
    private String downloads;
    private String version;
    private String icon;
    private String rating;
    private String summary;
    private String banner;
    private String app;
    private Boolean isWeb;
    private String trackingUrl;
    private String url;

    /**
     * PicassoHomeAdapter loads this value as the image URL for each app in a section row.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    private Map<String, Object> extras = new HashMap<String, Object>();

    public void setId(String id) {
        this.id = id;
    }

    /**
     * PicassoHomeAdapter uses this value, not imageUrl, as the image URL for the header row at
     * list index 0.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setIsWeb(Boolean isWeb) {
        this.isWeb = isWeb;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    private Integer order;
    private Boolean featured;
    private String label;

    /**
     * PicassoHomeAdapter shows this text as the visible app name in section rows.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    /**
     * PicassoHomeAdapter treats this value as the package name: it trims it, passes it to openApp
     * and checks it to decide the Open label.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
