package com.example.hindistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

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

		press(home, "Start");
		assertEquals(MainActivity_No_Cat.class.getName(), next(home).getComponent().getClassName());
		press(home, "Favourites");
		assertEquals(Favriot.class.getName(), next(home).getComponent().getClassName());

		press(home, "Share");
		Intent send = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.quavenia.atmakarahasya",
				send.getStringExtra(Intent.EXTRA_TEXT));
		press(home, "Rate");
		assertEquals("market://details?id=com.quavenia.atmakarahasya", next(home).getDataString());
		press(home, "More apps");
		assertEquals("https://play.google.com/store/apps/developer?id=example", next(home).getDataString());
	}

	@Test
	public void backAsksAndYesCloses() {
		Activity home = Screens.start(Home_Screen.class, Screens.launcher());
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	static void press(Activity screen, String text) {
		for (Button b : Screens.all(screen.getWindow().getDecorView(), Button.class)) {
			if (((TextView) b).getText().toString().equals(text)) {
				b.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}
}
