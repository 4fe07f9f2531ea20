/*
 * Base for the app's Robolectric tests: each test gets a fresh WebService that is closed after it,
 * and helpers read the "dbmenu" preferences and database, log in through the real screen and step
 * the main looper. AsyncTasks run on real pool threads while the main looper stays paused, so
 * their results reach the UI only when a helper idles it; tests call waitFor or settle before
 * asserting.
 */
package ites.alchemist.rocmenuappdb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ites.alchemist.rocmenuappdb.dbproviders.dbMenu;
import ites.alchemist.rocmenuappdb.stubs.WebService;
import ites.alchemist.rocmenuappdb.ui.LoginActivity;

/** Starts the web-service stand-in around each test and joins screens the way the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The seed customer 178983 of stubs/service/seed.json. */
	protected static final String MOBILE = "9876543210", PASSWORD = "secret1";

	protected WebService server;

	@Before
	public void startService() throws Exception {
		// A new server per test keeps one test's service state from reaching the next.
		server = new WebService();
	}

	@After
	public void stopService() {
		server.close();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedPreferences prefs() {
		return app().getSharedPreferences("dbmenu", Context.MODE_PRIVATE);
	}

	/** The asset database, as the first start copies it. */
	protected static dbMenu freshDb() {
		dbMenu db = new dbMenu(app());
		db.dbsetup();
		return db;
	}

	/** Logs a customer in through LoginActivity, as a user does; the seed customer by default. */
	protected static void login(String mobile, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((TextView) login.findViewById(R.id.mobileno)).setText(mobile);
		((TextView) login.findViewById(R.id.pinnoo)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
		// Returns once LoginActivity finishes; a refused login never finishes, so waitFor fails
		// after 15 seconds.
		waitFor(login::isFinishing);
	}

	protected static void login() {
		login(MOBILE, PASSWORD);
	}

	/** Rows of a table in the app's database. */
	protected static int count(String table) {
		// The table name is concatenated into the SQL, so pass only fixed names.
		android.database.Cursor c = new dbMenu(app()).getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** AsyncTasks run on real threads: runs the main looper, its clock moving on, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met in time");
			}
			try {
				// Sleeping gives the pool threads time; idleFor then moves the looper clock 10 ms
				// and runs what is due, delayed posts included.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
	}

	/**
	 * Runs the main looper until no AsyncTask runs or waits and what the last ones posted has run,
	 * such as a spinner's listener that starts another load.
	 */
	protected static void settle() {
		// Only the platform AsyncTask pool is watched; ImageWorker's own pool is not, so settle
		// does not wait for image loads.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> {
			// Quiet is checked before and after idling: a callback that starts another task during
			// the idle fails the second check and the loop goes on.
			boolean quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return quiet && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		});
	}

	/** Picks the entry at pos once the service's list is in the spinner, and lets what it starts settle. */
	protected static void pick(Spinner spinner, int pos) {
		waitFor(() -> spinner.getAdapter() != null && spinner.getCount() > pos);
		spinner.setSelection(pos);
		settle();   // a city's zones load once its listener has run
	}

	/** Opens the screen with the service held busy, and closes it: does its loading dialog still show? */
	protected boolean dialogOutlivesScreen(Class<? extends Activity> type) {
		boolean showing;
		// The whole lifecycle runs while the lock is held, so destroy happens with the request
		// still outstanding and the dialog is checked at that moment.
		synchronized (server.state) {
			Robolectric.buildActivity(type).setup().pause().stop().destroy();
			showing = ShadowDialog.getLatestDialog().isShowing();
		}
		// Settling after the lock is released lets the held task finish before the test goes on.
		settle();
		return showing;
	}

	/** The activity that {@code from} started last, created as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from that intent so the started screen receives the same extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
