/*
 * A plain data holder with no logic: each setter stores its argument as given and each getter
 * returns the field, with no checks, copies or defaults beyond Java's null and 0. Screens fill one
 * and hand it to dbMenu methods.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

/**
 * A customer's registration, address and personal details as the forms collect them.
 */
public class Registration {
  /**
   * Fields are package-private, so code in the dbproviders package can read them directly;
   * CustomerId has only a setter here, so other packages can write it but not read it.
   */
  int CustomerId;
  String MobileNo;
  String Password;
  String Email;
  String FirstName;
  String LastName;
  String Address1;
  String Address2;
  String Landmark;
  int CityId;
  int ZoneId;
  /**
   * Display names kept beside the CityId and ZoneId numbers; nothing here keeps the two in step.
   */
  String cityname;
  String zonename;

  public void set_CustomerId(int customerId) {
    CustomerId = customerId;
  }

  public String get_MobileNo() {
    return MobileNo;
  }

  public void set_MobileNo(String mobileNo) {
    MobileNo = mobileNo;
  }

  public String get_Password() {
    return Password;
  }

  public void set_Password(String password) {
    Password = password;
  }

  public String get_Email() {
    return Email;
  }

  public void set_Email(String email) {
    Email = email;
  }

  public String get_FirstName() {
    return FirstName;
  }

  public void set_FirstName(String firstName) {
    FirstName = firstName;
  }

  public String get_LastName() {
    return LastName;
  }

  public void set_LastName(String lastName) {
    LastName = lastName;
  }

  public String get_Address1() {
    return Address1;
  }

  public void set_Address1(String address1) {
    Address1 = address1;
  }

  public String get_Address2() {
    return Address2;
  }

  public void set_Address2(String address2) {
    Address2 = address2;
  }

  public String get_Landmark() {
    return Landmark;
  }

  public void set_Landmark(String landmark) {
    Landmark = landmark;
  }

  public int get_CityId() {
    return CityId;
  }

  public void set_CityId(int cityId) {
    CityId = cityId;
  }

  /**
   * Unlike the other accessors these have no underscore: getZoneId and setZoneId.
   */
  public int getZoneId() {
    return ZoneId;
  }

  public void setZoneId(int zoneId) {
    ZoneId = zoneId;
  }

  public String get_cityname() {
    return cityname;
  }

  public void set_cityname(String cityname) {
    this.cityname = cityname;
  }

  public String get_zonename() {
    return zonename;
  }

  public void set_zonename(String zonename) {
    this.zonename = zonename;
  }
}
