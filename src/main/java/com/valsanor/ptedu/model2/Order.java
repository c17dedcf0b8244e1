/*
 * An order as returned by the server: a title, a price and an id taken from the JSON key orderid,
 * all read-only once Gson has filled them.
 */
package com.valsanor.ptedu.model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsanor.ptedu.model.QueryHolder;

public class Order extends QueryHolder {

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("price")
    double price;

    @Expose
    @SerializedName("orderid")
    String orderId;

    public String getOrderId() {
        return orderId;
    }

    public double getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    protected Order() {
        super(null);
    }
}
