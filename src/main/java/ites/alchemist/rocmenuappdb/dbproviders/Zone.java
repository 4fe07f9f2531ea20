/*
 * Models a zone as a name, a zone id and an outlet id, with one static list shared by every
 * caller.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.List;

public class Zone {
  public static List<Zone> Zonelist = new ArrayList<Zone>();
  public String ZoneName;
  /**
   * Both ints are declared together and are public, so callers may assign them without the
   * setters.
   */
  public  int ZoneId,OutletId;
  public Zone(String ZoneName,int ZoneId,int OutletId) {

    this.ZoneName = ZoneName;
    this.ZoneId = ZoneId;
    this.OutletId = OutletId;
  }

  public void setZoneName(String ZoneName) {
    this.ZoneName = ZoneName;
  }

  public String getZoneName() {
    return ZoneName;
  }

  public void setZoneId(int zoneId) {
    this.ZoneId = zoneId;
  }

  public int getZoneId() {
    return ZoneId;
  }

  public int getOutletId() {
    return OutletId;
  }

  public void setOutletId(int outletId) {
    OutletId = outletId;
  }
}
