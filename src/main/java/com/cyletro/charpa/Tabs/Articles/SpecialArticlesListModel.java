/*
 * Holds one special article's id, image URL, title, view count and date as strings; the view count
 * and date have setters only.
 */
package com.cyletro.charpa.Tabs.Articles;

public class SpecialArticlesListModel {

    private String id, imageUrl, title, countview, date;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setCountview(String countview) { this.countview = countview; }
    public void setDate(String date) { this.date = date; }
}
