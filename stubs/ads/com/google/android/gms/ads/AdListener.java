// Stand-in for the Google Mobile Ads SDK's AdListener (no ad service here): the callbacks the app overrides.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
