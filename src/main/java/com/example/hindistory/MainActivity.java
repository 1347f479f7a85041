/*
 * Shows a full-screen list of stories fetched from a server and opens the chosen one in a reader
 * screen, sometimes after an interstitial ad. onCreate opens the local database and picks the
 * endpoint from the iscatagory resource. It starts getdata only when a connection is found;
 * otherwise a dialog closes the screen. getdata posts a JSON body off the main thread and fills
 * array_list, then on the main thread binds the list and its click handler. The click handler, the
 * ad listener and newActivity share the chosen_* fields and destination, which the click sets
 * before newActivity can run.
 */
package com.example.hindistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavenia.atmakarahasya.R;
import com.example.hindistory.database.JSONParser;
import com.example.hindistory.database.SQLitehalper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	SharedPreferences preferences;
	/**
	 * Ad settings read by key: showbanner, banner_id, showfullscreen, fullscreen_id, hash_key and
	 * last_interstial_timing. A value of "1" turns a switch on.
	 */
	SharedPreferences sharedpreferences;
	SQLiteDatabase db;
	SQLitehalper sh;
	ListView lw;
	/**
	 * Filled by getdata's worker thread and read afterwards by the adapter and the click handler.
	 * A list position indexes straight into it.
	 */
	ArrayList<Help_title> array_list;
	String url;
	String catagory_id;
	ProgressBar pb;
	/**
	 * Copied from the clicked row and read by newActivity. That call may come later, when an ad
	 * closes, so these values must outlive the click.
	 */
	private String chosen_id = "";
	private String chosen_titel = "";
	private String chosen_image_path = "";
	private String chosen_story = "";
	/**
	 * Starts at 0, so an ad closed before any click opens nothing.
	 */
	private int destination = 0;
	ConnectionDetector cd;
	InterstitialAd interstitial;
	RelativeLayout mainrela;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		preferences = getSharedPreferences("Hindi_story", MODE_PRIVATE);
		sharedpreferences = getSharedPreferences("appinfo", MODE_PRIVATE);
		lw = (ListView) findViewById(R.id.listView1);
		mainrela = (RelativeLayout) findViewById(R.id.relative_main);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		array_list = new ArrayList<Help_title>();
		// Opened once per screen and closed in onDestroy.
		db = openOrCreateDatabase("HindiStory.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		sh = new SQLitehalper(this);
		sh.onCreate(db);
		// In category mode the launching intent must carry extras with an "id", because
		// getExtras() is dereferenced directly. That value is later sent as the catagory field.
		if (getResources().getString(R.string.iscatagory).equals("yes")) {
			catagory_id = getIntent().getExtras().getString("id");
			url = URLs.mainactivity1; 
		} else {
			url = URLs.mainactivity2;
		}
		cd = new ConnectionDetector(getApplicationContext());
		boolean isInternetPresent = cd.isConnectingToInternet();
		// Without a connection no fetch starts, and the dialog's OK button finishes the activity.
		if (isInternetPresent) {
			new getdata().execute();
		} else {
			showAlertDialog(MainActivity.this, "No Internet Connection",
					"You don't have internet connection.", false);
		}
	}

	/**
	 * OK both cancels the dialog and finishes the activity, so this screen closes with it.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
				finish();
			}
		});
		alertDialog.show();
	}

	/**
	 * Fetches the story list once. The progress bar replaces the list before the request, and the
	 * list comes back after it whatever the outcome.
	 */
	class getdata extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
			lw.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json_values = new JSONObject();
			try {
				// The body carries either the category id or the app id from resources, never
				// both, matching the url chosen in onCreate.
				if (getResources().getString(R.string.iscatagory).equals("yes")) {
					json_values.put("catagory", catagory_id);
				} else {
					json_values.put("story_app_id", getResources().getString(R.string.app_id));	
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Runs on the worker thread. array_list is only appended here, and the list view does
			// not read it until onPostExecute binds it.
			JSONObject json = jParser.makeHttpRequest(url, "POST",
					json_values.toString(), MainActivity.this);
			try {
				// Rows are added only when status is the string "true", otherwise (a failed fetch
				// too) the list stays empty. A JSONException mid-array keeps the rows already added.
				if (json != null && json.getString("status").equals("true")) {
					JSONArray jarray = json.getJSONArray("data");
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject item = jarray.getJSONObject(i);
						Help_title h1 = new Help_title();
						h1.setId(item.getString("id"));
						h1.setName(item.getString("titel"));
						h1.setImagepath(item.getString("image_path"));
						h1.setStory(item.getString("story"));
						array_list.add(h1);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			lw.setVisibility(View.VISIBLE);
			System.out.println("============" + array_list.size());
			Listview_adapter lwa = new Listview_adapter(MainActivity.this,
					array_list);
			lw.setAdapter(lwa);
			// A click stores the row and sets destination to 1. A loaded interstitial is shown
			// only while the screen is in front and the random draw hits 2; otherwise the story
			// opens at once. If the ad is shown, onAdClosed opens the story afterwards.
			lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					chosen_id = array_list.get(position).getId();
					chosen_titel = array_list.get(position).getName();
					chosen_image_path = array_list.get(position).getImagepath();
					chosen_story = array_list.get(position).getStory();
					destination = 1;
					if (interstitial!=null) {
						if (interstitial.isLoaded()
								&& isActivityLeft == false) {						
							// nextInt(maxRandom) + 1 gives 1..maxRandom. With the default 1 the
							// draw is always 1 and no ad shows; with 2 about half the clicks show
							// it, with 4 about a quarter. A stored value below 1 makes nextInt
							// throw.
							int maxRandom = sharedpreferences.getInt("hash_key", 1);
							int n = new Random().nextInt(maxRandom - 1 + 1) + 1;
							if (n == 2) {
								interstitial.show();
							} else {
								newActivity();
							}
							
						} else {
							newActivity();
						}
						
					} else {
						newActivity();
					}
				}
			});
			// The banner is added only when showbanner is "1". The container is emptied first, so
			// exactly one banner remains.
			if (sharedpreferences.getString("showbanner", "").equals("1")) {
				LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView_container);
				
				AdView adView = new AdView(MainActivity.this);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(sharedpreferences.getString("banner_id",""));
				AdRequest adRequest = new AdRequest.Builder().addTestDevice("49F5B379AA14DFF85747F60F82E9F588").build();
				adView.loadAd(adRequest);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				    LinearLayout.LayoutParams.FILL_PARENT,
				    LinearLayout.LayoutParams.FILL_PARENT);
				adContainer.removeAllViews();
				adContainer.addView(adView,params);
			}
		}
	}

	/**
	 * False only between onResume and onPause. It keeps the interstitial from being shown while
	 * the screen is not in front.
	 */
	boolean isActivityLeft;

	@Override
	protected void onResume() {
		super.onResume();
		isActivityLeft = false;
		// A new interstitial is requested when full-screen ads are on and either none exists or
		// the current one has not finished loading.
		if (sharedpreferences.getString("showfullscreen", "").equals("1")) {
			if (interstitial==null) {
				loadAndDisplayInterstial();
			} else if (!interstitial.isLoaded()) {
				loadAndDisplayInterstial();
			}
		}
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
		isActivityLeft = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityLeft = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityLeft = true;
		db.close();
	}

	/**
	 * When destination is 1, opens the story screen with the four stored extras, whose keys,
	 * including "titel", must match the reader. When destination is 2, opens Favriot. Any other
	 * value does nothing.
	 */
	private void newActivity() {
		if (destination == 1) {
			if (getResources().getString(R.string.iszoom).equals("yes")) {
				Intent i = new Intent(this, Second_activity_zoom.class);
				i.putExtra("id", chosen_id);
				i.putExtra("titel", chosen_titel);
				i.putExtra("image_path", chosen_image_path);
				i.putExtra("story", chosen_story);
				startActivity(i);
			} else {
				Intent i = new Intent(this, Second_activity.class);
				i.putExtra("id", chosen_id);
				i.putExtra("titel", chosen_titel);
				i.putExtra("image_path", chosen_image_path);
				i.putExtra("story", chosen_story);
				startActivity(i);
			}
		} else if (destination == 2) {
			Intent intent = new Intent(this, Favriot.class);
			startActivity(intent);
		}
	}
	private void loadAndDisplayInterstial() {
		// The stored time defaults to "0", so the first call always loads. 1800000 ms is 30
		// minutes: with a stored time of 1,000,000 and now 2,000,000 the gap is 1,000,000, so no
		// new ad is made.
		String gettime = sharedpreferences.getString("last_interstial_timing","0");
		long cget = Long.valueOf(gettime);
		long time = System.currentTimeMillis();
		if (time-cget>1800000 || cget==0) {
			interstitial = new InterstitialAd(MainActivity.this);
			interstitial.setAdUnitId(sharedpreferences.getString("fullscreen_id",""));
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {					
				};
				// Stores the moment the user left the app through the ad, which starts the
				// 30-minute wait checked above.
				public void onAdLeftApplication() {
					long time = System.currentTimeMillis();
					String str= Long.toString(time);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("last_interstial_timing", str);
					editor.commit();
				}

				// Closing the ad continues the pending navigation, using the destination and row
				// the click stored.
				public void onAdClosed() {
					super.onAdClosed();
					newActivity();
				};

			});
		}
}
}
