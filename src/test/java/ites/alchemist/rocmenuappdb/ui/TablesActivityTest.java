/*
 * Tests the table picker reached from the change-table menu of MainCategories. changeTable waits
 * until the grid has drawn more than three cells, cell reads the label of a cell, and tap clicks a
 * grid position and returns the latest alert dialog, which is the guest-count prompt. The first
 * test checks each cell's background by table shape and the highlight of the current table. It
 * then picks table 2 with four guests and expects the choice in dbMenu, in the CurrentTableId
 * preference and in the label, followed by a return to MainCategories. The second shows that an
 * empty guest count disables OK and changes nothing.
 */
package ites.alchemist.rocmenuappdb.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import ites.alchemist.rocmenuappdb.AppTest;
import ites.alchemist.rocmenuappdb.R;
import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;

public class TablesActivityTest extends AppTest {
	/**
	 * TABLE_ID and NO_OF_GUEST are statics that the tests change; they are saved per test instance
	 * and put back after each test.
	 */
	private final long table = dbMenu.TABLE_ID;
	private final int guests = dbMenu.NO_OF_GUEST;

	@After
	public void restoreTable() {
		dbMenu.TABLE_ID = table;
		dbMenu.NO_OF_GUEST = guests;
	}

	/** MainCategories' "change table" menu; returns the grid once the tables are drawn. */
	private static TablesActivity changeTable() {
		freshDb();
		MainCategories menu = Robolectric.setupActivity(MainCategories.class);
		shadowOf(menu).clickMenuItem(R.id.menu_change_Table);
		TablesActivity tables = next(menu, TablesActivity.class);
		GridView grid = tables.findViewById(R.id.grdvwTables);
		// Grid children exist only once they are laid out; more than three are needed because the
		// shape checks read positions 0 to 3.
		waitFor(() -> grid.getChildCount() > 3);
		return tables;
	}

	private static TextView cell(TablesActivity tables, int position) {
		return ((GridView) tables.findViewById(R.id.grdvwTables)).getChildAt(position).findViewById(R.id.tv_TableName);
	}

	/** Taps the table at that position; returns the guest-count dialog. */
	private static AlertDialog tap(TablesActivity tables, int position) {
		GridView grid = tables.findViewById(R.id.grdvwTables);
		// Passes the child view, its position and the adapter's id for that position, as a real
		// tap on the grid would.
		grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void tablesByShapeThenGuestsOpenTheMenu() {
		// With TABLE_ID preset to 1, the first cell (T1) must show the hover background and red
		// text of the current table, while positions 1 to 3 show their plain shapes.
		dbMenu.TABLE_ID = 1;
		TablesActivity tables = changeTable();
		assertEquals("Ground Floor\nT1", cell(tables, 0).getText().toString());
		assertEquals(R.drawable.tbl_square_hover, shadowOf(cell(tables, 0).getBackground()).getCreatedFromResId());
		assertEquals(tables.getColor(R.color.action_red), cell(tables, 0).getCurrentTextColor());
		assertEquals(R.drawable.tbl_circle, shadowOf(cell(tables, 1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tbl_oval, shadowOf(cell(tables, 2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tbl_rectangle, shadowOf(cell(tables, 3).getBackground()).getCreatedFromResId());

		AlertDialog dialog = tap(tables, 1);
		assertEquals("Select No. of Guest", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.txtvw_NoOfGuest)).setText("4");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, dbMenu.TABLE_ID);
		// The chosen table id is also persisted, as a long under CurrentTableId.
		assertEquals(2, prefs().getLong("CurrentTableId", 0));
		assertEquals(4, dbMenu.NO_OF_GUEST);
		assertEquals("Ground Floor - T2", ((TextView) tables.findViewById(R.id.tv_SelectedTable)).getText().toString());
		assertTrue(tables.isFinishing());
		next(tables, MainCategories.class);
	}

	@Test
	public void emptyGuestCountDisablesOk() {
		TablesActivity tables = changeTable();
		// The adapter's cursor is kept from before the tap so that the test can check it was
		// closed once the tap replaced the list.
		Cursor shown = ((CursorAdapter) ((GridView) tables.findViewById(R.id.grdvwTables)).getAdapter()).getCursor();
		AlertDialog dialog = tap(tables, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown.isClosed()); // the list the tap replaced
		((EditText) dialog.findViewById(R.id.txtvw_NoOfGuest)).setText("");
		// OK is never clicked, only its enabled state is read, so NO_OF_GUEST and the activity
		// must stay as they were.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		assertEquals(guests, dbMenu.NO_OF_GUEST);
		assertFalse(tables.isFinishing());
	}
}
