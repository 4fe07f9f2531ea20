/*
 * Holds one add-on row (item id, add-on id, quantity, price and name), each read and written
 * through getters and setters.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

public class Addons {
  String AddonName;
  int ItemId;
  int AddonId;
  int AddonQty;
  double AddonPrice;

  /**
   * Leaves every number at 0 and the name null.
   */
  public Addons(){}
  /**
   * The name is not a parameter, so AddonName stays null until setAddonName runs.
   */
  public Addons(int ItemId, int AddonId, int AddonQty, double AddonPrice) {
    this.ItemId = ItemId;
    this.AddonId = AddonId;
    this.AddonQty = AddonQty;
    this.AddonPrice = AddonPrice;

  }

  public int getItemId() {
    return ItemId;
  }

  public void setItemId(int itemId) {
    ItemId = itemId;
  }

  public int getAddonId() {
    return AddonId;
  }

  public void setAddonId(int addonId) {
    AddonId = addonId;
  }

  public int getAddonQty() {
    return AddonQty;
  }

  public void setAddonQty(int addonQty) {
    AddonQty = addonQty;
  }

  public String getAddonName() {
    return AddonName;
  }

  public void setAddonName(String addonName) {
    AddonName = addonName;
  }

  public double getAddonPrice() {
    return AddonPrice;
  }

  public void setAddonPrice(double addonPrice) {
    AddonPrice = addonPrice;
  }
}
