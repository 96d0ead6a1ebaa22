/*
 * Holds a single image string with a getter and setter.
 */
package com.cyletro.charpa.Tabs.Home.HeadGroup;

public class FilterTypeModel {

    private String image;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
