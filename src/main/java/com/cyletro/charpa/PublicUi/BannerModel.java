/*
 * A plain holder for one banner's string fields, set one by one through setters; the picture
 * address and the sponsor link can be read back.
 */
package com.cyletro.charpa.PublicUi;

public class BannerModel {

    private String id, pic, showItem, urlSponser, userID;

    public void setID(String id) { this.id = id; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public void setShowItem(String showItem) { this.showItem = showItem; }
    public String getUrlSponser() { return urlSponser; }
    public void setUrlSponser(String urlSponser) { this.urlSponser = urlSponser; }
    public void setUserID(String userID) { this.userID = userID; }
}
