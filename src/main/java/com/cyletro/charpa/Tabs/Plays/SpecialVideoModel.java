/*
 * Holds one entry of the special showcases strip in Videos, one per "SpecialsVideo" entry, with
 * views stored as countview and the image URL built by Videos.image.
 */
package com.cyletro.charpa.Tabs.Plays;

public class SpecialVideoModel {

    private String id, imageUrl, title, date, countview;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getCountview() { return countview; }
    public void setCountview(String countview) { this.countview = countview; }
}
