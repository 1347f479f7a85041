/*
 * Checks how the fetching screens fail: with no active network, with a server that cannot be
 * reached, with a later page that fails, and with an answer the screen rejects. Tests that repoint
 * URLs restore them afterwards.
 */
package com.example.hindistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.example.hindistory.database.JSONParser;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the fetching screens do when the network, the server or its answer fails them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Port 1, where these tests expect no server to answer, so every request to it fails.
	 */
	static final String SILENT = "http://localhost:1/mainactivity2";

	@After
	public void restore() {
		Screens.restoreUrls();
	}

	@Test
	public void withoutAConnectionTheDialogsOkClosesTheScreen() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connection check reports false before anything is fetched.
		shadowOf(network).setActiveNetworkInfo(null);
		Activity screen = Screens.start(MainActivity_No_Cat.class, new Intent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aSilentServerGivesNullAndAnEmptyList() throws Exception {
		// makeHttpRequest swallows the failure and returns null.
		assertNull(new JSONParser().makeHttpRequest(SILENT, "POST", "{}", RuntimeEnvironment.getApplication()));
		URLs.mainactivity2 = SILENT;
		URLs.category_screen = SILENT;
		for (Class<? extends Activity> screen : Arrays.asList(MainActivity_No_Cat.class, MainActivity.class, Category_screen.class)) {
			// Each screen must still end up with an adapter, one holding no rows.
			assertEquals(0, Screens.loaded(Screens.start(screen, new Intent())).getAdapter().getCount());
		}
	}

	@Test
	public void aLaterPageThatFailsEndsThePaging() throws Exception {
		Screens.server();
		MainActivity_No_Cat screen = Screens.start(MainActivity_No_Cat.class, new Intent());
		ListView list = Screens.loaded(screen);
		// Only the next page points at the silent address; the first page came from the real
		// server.
		screen.url = SILENT;
		PagedListTest.loadMore(list).performClick();
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No more record found!", ShadowToast.getTextOfLatestToast());
		// The failed page leaves the ten shown stories and the button row in place.
		assertEquals(11, list.getAdapter().getCount());
		ShadowToast.reset();
		PagedListTest.loadMore(list).performClick();
		// There is no waitFor here: the second tap must show the toast at once, without another
		// fetch.
		assertEquals("No more record found!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statusFalseLeavesTheListEmpty() throws Exception {
		// A second server holds only this row, and the category screen must show no rows.
		Screens.serverWith("category\t2\t3\tRiddles\n");
		ListView list = Screens.loaded(Screens.start(Category_screen.class, new Intent()));
		assertEquals(0, list.getAdapter().getCount());
	}
}
