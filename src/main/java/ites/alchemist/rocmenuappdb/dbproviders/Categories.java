/*
 * Keeps one process-wide list of categories, each carrying an id, a head id and a name.
 */
package ites.alchemist.rocmenuappdb.dbproviders;

import java.util.ArrayList;
import java.util.List;

public class Categories {
  /**
   * Static, so every caller shares one list; nothing here clears it or blocks duplicates.
   */
  public static List<Category> Categorylist = new ArrayList<Category>();

  /**
   * Because this is a non-static inner class, a Category can only be created through a Categories
   * instance, as in new Categories().new Category().
   */
  public class Category {
    public int CategoryId ;
    public int CategoryHeadId;
    public String CategoryName;

    public int getCategoryId() {
      return CategoryId;
    }

    public void setCategoryId(int categoryId) {
      CategoryId = categoryId;
    }

    public int getCategoryHeadId() {
      return CategoryHeadId;
    }

    public void setCategoryHeadId(int categoryHeadId) {
      CategoryHeadId = categoryHeadId;
    }

    public String getCategoryName() {
      return CategoryName;
    }

    public void setCategoryName(String categoryName) {
      CategoryName = categoryName;
    }

    /**
     * Returns the name alone, or null when it was never set.
     */
    @Override
    public String toString() {
      return CategoryName;
    }
  }
}
