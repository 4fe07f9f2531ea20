/*
 * Describes an outlet by id, name, address, contact number and three service status strings, and
 * keeps one static list shared by all callers.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.List;

public class Outlets {
  public static List<Outlets> Outletlist = new ArrayList<Outlets>();
  /**
   * These fields are package-private, so classes in this package can read or write them directly
   * without the setters.
   */
  int OutletId;
  String OutletName;
  String Address;
  String ContactNo;
  /**
   * The three service statuses are plain strings; this class gives no meaning to their values and
   * checks none.
   */
  String DineInSts;
  String TakeAwaySts;
  String HomeDeliverySts;

  public String getDineInSts() {
    return DineInSts;
  }

  public void setDineInSts(String dineInSts) {
    DineInSts = dineInSts;
  }

  public String getTakeAwaySts() {
    return TakeAwaySts;
  }

  public void setTakeAwaySts(String takeAwaySts) {
    TakeAwaySts = takeAwaySts;
  }

  public String getHomeDeliverySts() {
    return HomeDeliverySts;
  }

  public void setHomeDeliverySts(String homeDeliverySts) {
    HomeDeliverySts = homeDeliverySts;
  }

  public String getContactNo() {
    return ContactNo;
  }

  public void setContactNo(String contactNo) {
    ContactNo = contactNo;
  }

  public String getAddress() {
    return Address;
  }

  public void setAddress(String address) {
    Address = address;
  }

  /**
   * This is the only constructor, so every outlet needs all seven values up front; an empty outlet
   * cannot be created and filled in later.
   */
  public Outlets(int OutletId,String OutletName,String Address,String ContactNo,String DineInSts,String TakeAwaySts,String HomeDeliverySts  ) {
    this.OutletId = OutletId;
    this.OutletName = OutletName;
    this.Address = Address;
    this.ContactNo = ContactNo;
    this.DineInSts = DineInSts;
    this.TakeAwaySts = TakeAwaySts;
    this.HomeDeliverySts = HomeDeliverySts;
  }

  public void setOutletName(String OutletName) {
    this.OutletName = OutletName;
  }

  public String getOutletName() {
    return OutletName;
  }

  public void setOutletId(int OutletId) {
    this.OutletId = OutletId;
  }

  public int getOutletId() {
    return OutletId;
  }
}
