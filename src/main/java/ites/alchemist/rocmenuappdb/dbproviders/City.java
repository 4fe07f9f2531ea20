/*
 * Models a city as a name and an id, with one static list shared by all callers.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.List;

public class City {
  public static List<City> Citieslist = new ArrayList<City>();
  public String CityName;
  public  int CityId;
  /**
   * There is no no-argument constructor, so both values must be given when a City is created.
   */
  public City(String CityName,int CityId) {

    this.CityName = CityName;
    this.CityId = CityId;
  }

  public void setCityName(String CityName) {
    this.CityName = CityName;
  }

  public String getCityName() {
    return CityName;
  }

  public void setCityId(int CityId) {
    this.CityId = CityId;
  }

  public int getCityId() {
    return CityId;
  }
}
