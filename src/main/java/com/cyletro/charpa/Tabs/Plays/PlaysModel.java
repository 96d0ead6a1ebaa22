/*
 * Holds one showcase item in the Videos grid, all fields as strings. Videos fills one per
 * "Lastvideos" entry: views go into countview, ad_type into type, and the image is the URL built
 * by Videos.image.
 */
package com.cyletro.charpa.Tabs.Plays;

public class PlaysModel {

    private String id, title, countview, type, date, image;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCountview() { return countview; }
    public void setCountview(String countview) { this.countview = countview; }
    public String gettype() { return type; }
    public void settype(String type) { this.type = type; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
