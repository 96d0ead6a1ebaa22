/*
 * Holds one invoice summary (id, payment id, price and title) as unchecked strings that stay null
 * until their setters run.
 */
package com.cyletro.charpa.invoices;

public class InvoicesModel {

    private String id, IDPay, price, title;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIDPay() { return IDPay; }
    public void setIDPay(String IDPay) { this.IDPay = IDPay; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
