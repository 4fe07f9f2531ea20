/*
 * Tests the item detail pager, opened from the Main Course grid as a user reaches it. page finds a
 * pager page by the tag FragmentPagerAdapter gives its fragments, so texts and buttons are read
 * from the item's own page. The tests cover the counter and arrows, the photo loaded in the
 * background, and adding to the basket only after login, after a recreate and when tblCart takes
 * no new row.
 */
package ites.alchemist.rocmenuappdb.ui;

import static ites.alchemist.rocmenuappdb.ui.ItemGridActivityTest.grid;
import static ites.alchemist.rocmenuappdb.ui.ItemGridActivityTest.qty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.Items;

public class ItemDetailActivityTest extends AppTest {

	/** Taps a cell of the Main Course grid, as a user opens the detail. */
	private static ItemDetailActivity open(int cell) {
		ItemGridActivity grid = grid("102", "Main Course");
		shadowOf(ItemGridActivityTest.cells(grid)).performItemClick(cell);
		return next(grid, ItemDetailActivity.class);
	}

	private static View page(ItemDetailActivity detail, int position) {
		// The tag has the form android:switcher:<pager id>:<position>, as FragmentPagerAdapter
		// names its fragments.
		return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.ItemDetailPager + ":" + position).getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pagerShowsTheItemAndArrowsStopAtTheEnds() {
		freshDb();
		// Cell 1 opens the second of the three Main Course items.
		ItemDetailActivity detail = open(1);
		View left = detail.findViewById(R.id.imgbtn_leftArrow), right = detail.findViewById(R.id.imgbtn_RightArrow);
		assertEquals("Showing 2 of 3", text(detail.getWindow().getDecorView(), R.id.tv_NoOfItemsSummary));
		assertEquals("Main Course", text(detail.getWindow().getDecorView(), R.id.tv_topheading));
		assertEquals(View.VISIBLE, left.getVisibility());
		View page = page(detail, 1);
		assertEquals("Butter Chicken", text(page, R.id.tv_ItemName));
		assertEquals("Tandoori chicken in a tomato and butter gravy.", text(page, R.id.tv_ItemDescription));
		assertEquals(" Price Rs.293", text(page, R.id.tv_ItemPrice));
		assertEquals("Non-Veg.", text(page, R.id.tv_ItemType));
		ImageView photo = page.findViewById(R.id.img_ItemImage);
		// The photo loads in the background, so the test waits until its tag is the large image
		// URL of item 1004.
		waitFor(() -> (Items.MenuItem.itemImageUrl_large + "1004.jpg").equals(photo.getTag()));
		assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

		// Right moves from 2 to 3, the last, which hides the right arrow; two lefts reach 1,
		// hiding the left and showing the right again.
		right.performClick();
		assertEquals("Showing 3 of 3", text(detail.getWindow().getDecorView(), R.id.tv_NoOfItemsSummary));
		assertEquals(View.GONE, right.getVisibility());
		left.performClick();
		left.performClick();
		assertEquals("Showing 1 of 3", text(detail.getWindow().getDecorView(), R.id.tv_NoOfItemsSummary));
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void addNeedsLoginAndThenGrowsTheBasket() {
		freshDb();
		ItemDetailActivity detail = open(2);
		// Page 2 is item 1005.
		page(detail, 2).findViewById(R.id.imgbtn_AddItem).performClick();
		assertEquals("Please login for placing an order", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());

		login();
		detail = open(2);
		for (String expected : new String[] {"1", "2"}) {
			page(detail, 2).findViewById(R.id.imgbtn_AddItem).performClick();
			// Idling 100 ms lets delayed work after the click run before the toast and tblCart are
			// read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals("Item Successfully Added to Basket.", ShadowToast.getTextOfLatestToast());
			assertEquals(expected, qty(1005));
		}
		// The page shows the quantity as 2.0 while tblCart holds 2.
		assertEquals("2.0", text(page(detail, 2), R.id.tv_ItemQty));
	}

	@Test
	public void addStillWorksAfterRotation() {
		freshDb();
		login();
		// The detail is rebuilt from the same intent and recreated, as on rotation, before the
		// click.
		ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, open(2).getIntent()).setup().recreate().get();
		page(detail, 2).findViewById(R.id.imgbtn_AddItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", qty(1005));
	}

	@Test
	public void failedAddSaysSo() {
		freshDb();
		login();
		ItemDetailActivity detail = open(2);
		// Item 1005 has no tblCart row yet, so the insert hits the trigger.
		ItemGridActivityTest.basketWritesFail();
		page(detail, 2).findViewById(R.id.imgbtn_AddItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Problem Occurs!! while updating the Basket", ShadowToast.getTextOfLatestToast());
		assertEquals("none", qty(1005));
	}
}
