/*
 * A plain holder for one shop category: an id, an avatar, a parent, a title and a selected flag.
 * None of the code here uses it. It has no constructor, so the strings stay null and the flag
 * stays false until their setters run.
 */
package com.cyletro.charpa.Tabs.Store.Category;

public class StoreCategoryModel {

    private String id, avatar, parent, title;
    /**
     * Read and written through the getISSelected and setISSelected pair, not a standard isSelected
     * accessor.
     */
    private boolean selected;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getParent() { return parent; }
    public void setParent(String parent) { this.parent = parent; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean getISSelected() { return selected; }
    public void setISSelected(boolean selected) { this.selected = selected; }
}
