/*
 * Checks Home_Screen's buttons and its exit prompt, pressing each button by its shown text and
 * reading the intent the press starts.
 */
package com.example.hindistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	@Test
	public void buttonsLeadWhereTheySay() throws Exception {
		Activity home = Screens.start(Home_Screen.class, Screens.launcher());
		assertEquals(Home_Screen.class, home.getClass());

		// Screens.started takes the newest started intent off the queue, so each press is checked
		// against its own intent, in order.
		Screens.press(home, "Start");
		assertEquals(MainActivity_No_Cat.class.getName(), Screens.started(home).getComponent().getClassName());
		Screens.press(home, "Favourites");
		assertEquals(Favriot.class.getName(), Screens.started(home).getComponent().getClassName());

		Screens.press(home, "Share");
		// Share starts a chooser, and the text to share is in the intent it wraps.
		Intent send = Screens.started(home).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.quavenia.atmakarahasya",
				send.getStringExtra(Intent.EXTRA_TEXT));
		Screens.press(home, "Rate");
		// Rate opens the store's market URI, and More apps opens a web page.
		assertEquals("market://details?id=com.quavenia.atmakarahasya", Screens.started(home).getDataString());
		Screens.press(home, "More apps");
		assertEquals("https://play.google.com/store/apps/developer?id=example", Screens.started(home).getDataString());
	}

	@Test
	public void backAsksAndYesCloses() {
		Activity home = Screens.start(Home_Screen.class, Screens.launcher());
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
		// The positive button is the yes answer; the main looper is idled so the work it posts
		// runs before finishing is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
