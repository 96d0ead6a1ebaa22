/*
 * Plain holder of four strings for one special item: id, image URL, title and link URL, with
 * getters and setters and no checks.
 */
package com.cyletro.charpa.Tabs.Home;

public class SpecialModel {

    private String id, imageUrl, title, url;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
