/*
 * Keeps the menu in a static list and a static String-keyed map of MenuItem records. Nothing here
 * fills either collection or keeps them in step, so a caller that adds to one must update the
 * other itself.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Items {
  public static List<MenuItem> Itemlist = new ArrayList<MenuItem>();

  /**
   * The key is a String, not the int ItemId, so callers must use one consistent string form of a
   * key; putting a repeated key replaces the earlier item.
   */
  public static Map<String, MenuItem> ItemMap = new HashMap<String, MenuItem>();

  /**
   * Static nested, so it can be created with new Items.MenuItem() without an Items instance.
   */
  public static class MenuItem {
    public static  String itemImageUrl_small="http://menu-host.example/menu/itemimages/small/";
    public static  String itemImageUrl_large="http://menu-host.example/menu/itemimages/large/";
    public int ItemId;
    public int CategoryId;
    public String ItemName;
    public String ItemType;
    public String ItemPrice;
    public String ItemPriceFull;
    public String ItemPricehalf;
    public String ItemImage;
    /**
     * Boxed, so it may be null, and unboxing a null value into a double throws
     * NullPointerException.
     */
    public  Double ItemCartQty;
    public String ItemDesc;
    public MenuItem(){

    }

    /**
     * Leaves CategoryId at 0 and ItemPriceFull and ItemPricehalf null; those two have no accessors
     * and are reached only as public fields.
     */
    public MenuItem(int ItemId, String ItemName,String ItemType,String ItemPrice,String ItemImage,Double ItemCartQty,String ItemDesc) {
      this.ItemId = ItemId;
      this.ItemName = ItemName;
      this.ItemType = ItemType;
      this.ItemPrice = ItemPrice;
      this.ItemImage = ItemImage;
      this.ItemCartQty = ItemCartQty;
      this.ItemDesc = ItemDesc;
    }

    public int getItemId() {
      return ItemId;
    }

    public void setItemId(int itemId) {
      ItemId = itemId;
    }

    public int getCategoryId() {
      return CategoryId;
    }

    public void setCategoryId(int categoryId) {
      CategoryId = categoryId;
    }

    public String getItemName() {
      return ItemName;
    }

    public void setItemName(String itemName) {
      ItemName = itemName;
    }

    public String getItemDesc() {
      return ItemDesc;
    }

    public void setItemDesc(String itemDesc) {
      ItemDesc = itemDesc;
    }

    public String getItemType() {
      return ItemType;
    }

    public void setItemType(String itemType) {
      ItemType = itemType;
    }

    public String getItemPrice() {
      return ItemPrice;
    }

    public void setItemPrice(String itemPrice) {
      ItemPrice = itemPrice;
    }

    public String getItemImage() {
      return ItemImage;
    }

    public void setItemImage(String itemImage) {
      ItemImage = itemImage;
    }

    public Double getItemCartQty() {
      return ItemCartQty;
    }

    public void setItemCartQty(Double itemCartQty) {
      ItemCartQty = itemCartQty;
    }

    @Override
    public String toString() {
      return ItemName;
    }
  }
}
