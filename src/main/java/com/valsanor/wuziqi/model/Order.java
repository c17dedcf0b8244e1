/*
 * Holds an order's id, title and price as parsed from the server; price is a double, so fractional
 * amounts are kept as sent.
 */
package com.valsanor.wuziqi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.wuziqi.data.ManagerHolder;

public class Order extends ManagerHolder {

  @Expose
  @SerializedName("orderid")
  String orderId;

  @Expose
  @SerializedName("title")
  String title;

  @Expose
  @SerializedName("price")
  double price;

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
