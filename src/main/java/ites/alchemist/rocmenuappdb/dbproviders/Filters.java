/*
 * Holds two static filter strings that any class can read or overwrite.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

public class Filters {
  public static String  veg_nonVeg = "";
  public static String preparedTime = "%";

}
