/*
 * Tests adding to the basket from a category's item grid, and holds helpers other screen tests
 * share. grid opens a category and waits for its cells, qty reads an item's quantity from tblCart,
 * and basketWritesFail makes new tblCart rows fail.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class ItemGridActivityTest extends AppTest {

	/** The grid of a category, opened as CategoryListActivity opens it; waits for its cells. */
	static ItemGridActivity grid(String categoryId, String name) {
		// The category id and name go in as the extras ItemGridFragment reads.
		Intent open = new Intent(app(), ItemGridActivity.class).putExtra(ItemGridFragment.categoryIdArg, categoryId)
				.putExtra(ItemGridFragment.categoryNameArg, name);
		ItemGridActivity grid = Robolectric.buildActivity(ItemGridActivity.class, open).setup().get();
		// Cells fill in the background, so the grid is returned only once it has at least one.
		waitFor(() -> cells(grid).getChildCount() > 0);
		return grid;
	}

	static GridView cells(ItemGridActivity grid) {
		return grid.findViewById(R.id.grdvwItems);
	}

	/** The basket quantity of an item, as tblCart holds it (null when not in the basket). */
	static String qty(int itemId) {
		// The id is bound as a parameter, and IFNULL turns a missing row into 'none'.
		return DatabaseUtils.stringForQuery(new dbMenu(app()).getReadableDatabase(),
				"SELECT IFNULL((SELECT Qty FROM tblCart WHERE ItemId=?), 'none')", new String[] {String.valueOf(itemId)});
	}

	/** From now on tblCart takes no new row, as when the device's storage is full. */
	static void basketWritesFail() {
		// RAISE(IGNORE) drops the insert without an error, so the app sees no row added, while
		// updates of existing rows still go through. A trigger of this name can be created only
		// once per database.
		new dbMenu(app()).getWritableDatabase().execSQL("CREATE TRIGGER full BEFORE INSERT ON tblCart BEGIN SELECT RAISE(IGNORE); END");
	}

	@Test
	public void addNeedsLoginAndThenGrowsTheBasket() {
		freshDb();
		ItemGridActivity grid = grid("101", "Starters");
		// Cell 0 of Starters is item 1001.
		cells(grid).getChildAt(0).findViewById(R.id.imgbtn_AddToBasket).performClick();
		assertEquals("Please login for placing an order", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		assertEquals("none", qty(1001));

		login();
		grid = grid("101", "Starters");
		for (String expected : new String[] {"1", "2"}) {
			cells(grid).getChildAt(0).findViewById(R.id.imgbtn_AddToBasket).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals("Item Successfully Added to Basket.", ShadowToast.getTextOfLatestToast());
			assertEquals(expected, qty(1001));
		}
		// Cell 1 is used next because 1001 already has a row, and updating it would not meet the
		// insert trigger.
		basketWritesFail();
		cells(grid).getChildAt(1).findViewById(R.id.imgbtn_AddToBasket).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Problem Occurs!! while updating the Basket", ShadowToast.getTextOfLatestToast());
	}
}
