/*
 * Describes an order in one of two forms, chosen by constructor: one carries an item name,
 * quantity, price, amount and date under a bill number; the other carries order id, date, item
 * count, amount, total amount, Vat and discount. Two static lists hold instances for the whole
 * process, and nothing in this class decides which list an instance goes into.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.List;

public class OrderMaster {
  public static List<OrderMaster> OrderMasterDetailItem = new ArrayList<OrderMaster>();
  /**
   * This field shares its class's name, so inside this class the expression OrderMaster.x names
   * this list, not the type, because Java prefers a variable over a type for a simple name.
   */
  public static List<OrderMaster> OrderMaster = new ArrayList<OrderMaster>();

  String _BillNo;
  String _ItemName;
  Integer _OrderId;
  Integer _ItemId;
  Double _OrderQty;
  Double _Price;
  Double _Amount;
  Double _TotalAmount;
  private Integer _TotalItem;
  private Double _Vat;
  private Double _Discount;
  String _OrderDate;

  /**
   * Leaves every field null.
   */
  public OrderMaster() {
  }

  public OrderMaster(String BillNo) {

    this._BillNo = BillNo;
  }

  /**
   * Leaves order id, item id, total amount, item count, Vat and discount null; the primitive
   * doubles are boxed into the Double fields.
   */
  public OrderMaster(String BillNo, String ItemName, double Orderqty, double Price, double Amount, String orderdate) {

    this._BillNo = BillNo;
    this._ItemName = ItemName;
    this._OrderQty = Orderqty;
    this._Price = Price;
    this._OrderDate = orderdate;
    this._Amount = Amount;
  }

  /**
   * Leaves item name, item id, quantity and price null.
   */
  public OrderMaster(int OrderId, String BillNo, String orderdate, int TotalItem, double Amount, double TotalAmount, double Vat, double Discount) {

    this._OrderId = OrderId;
    this._BillNo = BillNo;
    this._OrderDate = orderdate;
    this._TotalItem = TotalItem;
    this._Amount = Amount;
    this._TotalAmount = TotalAmount;
    this._Vat = Vat;
    this._Discount = Discount;
  }


  public String get_BillNo() {
    return _BillNo;
  }

  public void set_BillNo(String _BillNo) {
    this._BillNo = _BillNo;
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

  /**
   * The lower-case name differs from the field's, but this reads _OrderQty.
   */
  public Double get_orderqty() {
    return _OrderQty;
  }

  public void set_orderqty(Double _OrderQty) {
    this._OrderQty = _OrderQty;
  }

  public Double getPrice() {
    return _Price;
  }

  public void setPrice(Double _price) {
    this._Price = _price;
  }

  public Double get_Amount() {
    return _Amount;
  }

  public void set_Amount(Double _Amount) {
    this._Amount = _Amount;
  }

  public Double get_TotalAmount() {
    return _TotalAmount;
  }

  public void set_TotalAmount(Double _TotalAmount) {
    this._TotalAmount = _TotalAmount;
  }

  public String get_OrderDate() {
    return _OrderDate;
  }

  public void set_OrderDate(String _OrderDate) {
    this._OrderDate = _OrderDate;
  }

  public Integer get_TotalItem() {
    return _TotalItem;
  }

  public void set_TotalItem(Integer _TotalItem) {
    this._TotalItem = _TotalItem;
  }

  public Double get_Vat() {
    return _Vat;
  }

  public void set_Vat(Double _Vat) {
    this._Vat = _Vat;
  }

  public Double get_Discount() {
    return _Discount;
  }

  public void set_Discount(Double _Discount) {
    this._Discount = _Discount;
  }
}
