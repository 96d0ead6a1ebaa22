/*
 * Holds one ad as a row in ad lists, with every field kept as the string read from the server's
 * JSON and no checks or conversion. NearMe fills id, title, location, description, price, ad type,
 * urgency, date and image, then hands the list to NormalAdapter. The accessors for adType and
 * adStatus use the lowercase getad and setad spelling, so callers must match it exactly.
 */
package com.cyletro.charpa.Tabs.Home;

public class NormalModel {

    private String id, title, desc, location, price, date, image, adType, isUrgent, adStatus;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getadType() { return adType; }
    public void setadType(String adType) { this.adType = adType; }
    public String getIsUrgent() { return isUrgent; }
    public void setIsUrgent(String isUrgent) { this.isUrgent = isUrgent; }
    public String getadStatus() { return adStatus; }
    public void setadStatus(String adStatus) { this.adStatus = adStatus; }
}
