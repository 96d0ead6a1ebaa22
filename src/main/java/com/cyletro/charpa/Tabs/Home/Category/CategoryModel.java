/*
 * Holds a category's id and image URL as strings, the image being what CategoryAdapter shows.
 */
package com.cyletro.charpa.Tabs.Home.Category;

public class CategoryModel {

    private String id, image;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
