/*
 * Holds one article's id, title, description, view count and image as strings; the view count can
 * be set but has no getter.
 */
package com.cyletro.charpa.Tabs.Articles;

public class ArticlesListModel {

    private String id, title, desc, countview, image;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setCountview(String countview) { this.countview = countview; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
