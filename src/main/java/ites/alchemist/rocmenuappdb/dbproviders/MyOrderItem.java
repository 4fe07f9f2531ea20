/*
 * Represents one line of an order, with name, ids, quantity, unit price and amounts, and keeps a
 * shared static list of them.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.List;

public class MyOrderItem {

  public static List<MyOrderItem> MyOrderItemlist = new ArrayList<MyOrderItem>();
  String _ItemName;
  Integer _ItemId;
  Integer _OrderId;
  Double _qty;
  Double Price;
  Double _Amount;
  Double _TotalAmount;


  /**
   * Sets only the name; every other field stays null until its setter runs, and unboxing such a
   * null throws NullPointerException.
   */
  public MyOrderItem(String ItemName) {

    this._ItemName = ItemName;
  }

  public String get_ItemName() {
    return _ItemName;
  }

  public void set_ItemName(String _ItemName) {
    this._ItemName = _ItemName;
  }

  public Integer get_OrderId() {
    return _OrderId;
  }

  public void set_OrderId(Integer _OrderId) {
    this._OrderId = _OrderId;
  }

  public Integer get_ItemId() {
    return _ItemId;
  }

  public void set_ItemId(Integer _ItemId) {
    this._ItemId = _ItemId;
  }

  public Double get_qty() {
    return _qty;
  }

  public void set_qty(Double _qty) {
    this._qty = _qty;
  }

  public Double getPrice() {
    return Price;
  }

  public void setPrice(Double price) {
    Price = price;
  }

  public Double get_Amount() {
    return _Amount;
  }

  /**
   * Stores the amount as given; nothing here derives it from quantity and price, so quantity 2.0
   * at price 50.0 yields 100.0 only if the caller sets it.
   */
  public void set_Amount(Double _Amount) {
    this._Amount = _Amount;
  }

  public Double get_TotalAmount() {
    return _TotalAmount;
  }

  public void set_TotalAmount(Double _TotalAmount) {
    this._TotalAmount = _TotalAmount;
  }
}
