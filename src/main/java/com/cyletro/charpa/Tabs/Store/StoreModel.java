/*
 * A plain holder for one shop list entry: an id, a title, a regular and a discounted price, a
 * rating and its count, an image, and a discount flag. None of the code here uses it. Every value,
 * including the rating and the count, is stored as a string; StoreDetail.setRate shows that a
 * rating string must be parsed to a float before a rating bar can use it.
 */
package com.cyletro.charpa.Tabs.Store;

public class StoreModel {

    /**
     * rate and rateCount mirror the prd_rate and count_user_rate strings that StoreDetail reads
     * from the details reply.
     */
    private String id, title, price, priceoff, rateCount, rate, image;
    /**
     * This is false until setOffStatus runs, so an entry counts as undiscounted by default.
     */
    private boolean offStatus;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getPriceoff() { return priceoff; }
    public void setPriceoff(String priceoff) { this.priceoff = priceoff; }
    public String getRateCount() { return rateCount; }
    public void setRateCount(String rateCount) { this.rateCount = rateCount; }
    public String getRate() { return rate; }
    public void setRate(String rate) { this.rate = rate; }
    public boolean getOffStatus() { return offStatus; }
    public void setOffStatus(boolean offStatus) { this.offStatus = offStatus; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
}
