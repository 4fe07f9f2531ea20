/*
 * Walks the menu from the food head button to its category list and then into the item grid of one
 * category. It checks that category names and their order come from the database. It also checks
 * that each grid cell shows the item's name, its price with the "Rs." prefix, a veg or non-veg
 * icon and an image loaded from the small-image URL. The grid and its images fill asynchronously,
 * so every read of them sits behind waitFor.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Items;

public class MainCategoriesTest extends AppTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View cell) {
		// Reads back the drawable resource the cell's type icon was inflated from, so tests
		// compare resource ids rather than bitmaps.
		return shadowOf(((ImageView) cell.findViewById(R.id.img_ItemType)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void headListsItsCategoriesWithItemsAndTheGridShowsThem() {
		// Category 103 has no items, so the list's count of 2 shows that empty categories are left
		// out.
		freshDb().getWritableDatabase().execSQL("INSERT INTO tblCategories VALUES (103, 'Desserts', 1, 3)"); // no items
		MainCategories heads = Robolectric.setupActivity(MainCategories.class);
		heads.findViewById(R.id.imgbtn_food).performClick();
		CategoryListActivity categories = next(heads, CategoryListActivity.class);
		ListView list = categories.findViewById(R.id.lstvw_Categories);
		assertEquals(2, list.getChildCount());
		assertEquals("Starters", text(list.getChildAt(0), R.id.tv_CategoryName));
		assertEquals("Main Course", text(list.getChildAt(1), R.id.tv_CategoryName));

		// Position 1 is "Main Course", and its title carries over to the grid heading.
		shadowOf(list).performItemClick(1);
		ItemGridActivity grid = next(categories, ItemGridActivity.class);
		GridView cells = grid.findViewById(R.id.grdvwItems);
		waitFor(() -> cells.getChildCount() == 3);
		assertEquals("Main Course", text(grid.getWindow().getDecorView(), R.id.tv_topheading));
		View cell = cells.getChildAt(0);
		assertEquals("Dal Makhani", text(cell, R.id.tv_ItemName));
		assertEquals("Rs.180", text(cell, R.id.tv_ItemPrice));
		assertEquals(R.drawable.veg_icon, icon(cell));
		assertEquals(R.drawable.non_veg_icon, icon(cells.getChildAt(1)));
		ImageView photo = cell.findViewById(R.id.img_ItemImage);
		// The image view's tag holds the URL it loaded; the loaded bitmap sits at layer 1 of a
		// TransitionDrawable, so the width of 48 is read from that layer.
		waitFor(() -> (Items.MenuItem.itemImageUrl_small + "1003.jpg").equals(photo.getTag()));
		assertEquals(48, ((BitmapDrawable) ((TransitionDrawable) photo.getDrawable()).getDrawable(1)).getBitmap().getWidth());
	}
}
