/*
 * Checks how Home_Screen handles ads, which it reads from the appinfo preferences. Each test
 * commits the values before starting the screen, so they are in place when it is created.
 */
package com.example.hindistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.quavenia.atmakarahasya.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ads, with the appinfo preferences set as a device would hold them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	static SharedPreferences.Editor appinfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appinfo", Context.MODE_PRIVATE).edit();
	}

	@Test
	public void bannerIsAdded() {
		// With the banner on and a unit id set, the first child of the banner container must be
		// the ad view.
		appinfo().putString("showbanner", "1").putString("banner_id", "banner-unit").commit();
		Home_Screen home = Screens.start(Home_Screen.class, Screens.launcher());
		LinearLayout container = home.findViewById(R.id.adView_container);
		assertTrue(container.getChildAt(0) instanceof AdView);
	}

	@Test
	public void aTapReachesItsScreenPastALoadedInterstitial() {
		appinfo().putString("showfullscreen", "1").putString("fullscreen_id", "interstitial-unit")
				.putInt("hash_key", 2).commit();
		Home_Screen home = Screens.start(Home_Screen.class, Screens.launcher());
		// For up to 60 taps while the interstitial stays loaded, every tap must still start
		// Favriot, and by the end it must no longer be loaded.
		for (int tap = 0; tap < 60 && home.interstitial.isLoaded(); tap++) {
			Screens.press(home, "Favourites");
			assertEquals(Favriot.class.getName(), Screens.started(home).getComponent().getClassName());
		}
		assertFalse(home.interstitial.isLoaded());
	}

	@Test
	public void noInterstitialWithinHalfAnHourOfAnAdClick() {
		appinfo().putString("showfullscreen", "1")
				.putString("last_interstial_timing", Long.toString(System.currentTimeMillis() - 60000)).commit();
		Home_Screen home = Screens.start(Home_Screen.class, Screens.launcher());
		assertNull(home.interstitial);
	}
}
