/*
 * A plain holder for one product in a popular list: an id, an image, a price and a discounted
 * price, a title, and a flag for whether a discount applies. None of the code here fills or reads
 * it. Prices are kept as strings, and every field stays null or false until its setter runs.
 */
package com.cyletro.charpa.Tabs.Store.Populars;

public class PopularModel {

    private String id, image, price, priceoff, title;
    /**
     * Kept separately from priceoff, so a list can decide whether to show the second price without
     * checking that string.
     */
    private boolean offStatus;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getPriceoff() { return priceoff; }
    public void setPriceoff(String priceoff) { this.priceoff = priceoff; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean getOffStatus() { return offStatus; }
    public void setOffStatus(boolean offStatus) { this.offStatus = offStatus; }
}
