/*
 * Holds one picture: NormalDetail sets only the image URL, while Videos fills all five fields for
 * each banner. The id has a setter but no getter.
 */
package com.cyletro.charpa.Tabs.Home;

public class NormlImageModel {

    private String image, id, type, urlSponser, targetID;

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public void setID(String id) { this.id = id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUrlSponser() { return urlSponser; }
    public void setUrlSponser(String urlSponser) { this.urlSponser = urlSponser; }
    public String getTargetID() { return targetID; }
    public void setTargetID(String targetID) { this.targetID = targetID; }
}
