/*
 * Pairs a state with a city, along with a display status and an outlet count, in one record, and
 * keeps a shared static list of such records.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.List;

public class StateCity {
  public static List<StateCity> StateCitylist = new ArrayList<StateCity>();
  String StateName;
  int StateId;
  String CityName;
  int CityId;
  /**
   * Stored as a plain int; this class attaches no meaning to particular values.
   */
  int StateDisplayStatus;
  int TotalOutlets;
  /**
   * All six values are required; the state fields are stored in each record, so the same state
   * name and id can repeat across records for different cities.
   */
  public StateCity(String StateName,int StateId,String CityName,int CityId,int StateDisplayStatus,int TotalOutlets) {
    this.StateName = StateName;
    this.StateId = StateId;
    this.CityName = CityName;
    this.CityId = CityId;
    this.StateDisplayStatus = StateDisplayStatus;
    this.TotalOutlets = TotalOutlets;
  }

  public void setStateName(String StateName) {
    this.StateName = StateName;
  }

  public String getStateName() {
    return StateName;
  }

  public void setStateId(int StateId) {
    this.StateId = StateId;
  }

  public int getStateId() {
    return StateId;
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

  public int getStateDisplayStatus() {
    return StateDisplayStatus;
  }

  public void setStateDisplayStatus(int stateDisplayStatus) {
    StateDisplayStatus = stateDisplayStatus;
  }

  public int getTotalOutlets() {
    return TotalOutlets;
  }

  public void setTotalOutlets(int totalOutlets) {
    TotalOutlets = totalOutlets;
  }
}
