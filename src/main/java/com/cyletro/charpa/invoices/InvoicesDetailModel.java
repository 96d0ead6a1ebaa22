/*
 * Holds one invoice line as plain string fields, each read and written through its own getter and
 * setter; nothing is parsed or checked, so count, price and delivery stay as text.
 */
package com.cyletro.charpa.invoices;

public class InvoicesDetailModel {

    /**
     * All fields start null until their setters run; count and price are strings, so any
     * arithmetic on them needs parsing first.
     */
    private String id, title, status, count, STDelivery, imageUrl, price;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getCount() { return count; }
    public void setCount(String count) { this.count = count; }
    public String getSTDelivery() { return STDelivery; }
    public void setSTDelivery(String STDelivery) { this.STDelivery = STDelivery; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
