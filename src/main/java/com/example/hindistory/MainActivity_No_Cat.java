/*
 * Lists stories page by page from a server, ending the list with a "Load more record" row, and
 * opens the chosen story, sometimes after an interstitial ad. onCreate reads the page size from
 * resources and, when a connection is found, starts the first getdata; loadmore advances
 * startindex and starts another. Each getdata builds its page off the main thread. Then, on the
 * main thread, it swaps the old trailing row for the new page, updates the totalrecords-based
 * labels and the paging flag, and rebinds the list. The click handler, ad listener and newActivity
 * share chosen_*, destination and isActivityLeft, as in MainActivity.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MainActivity_No_Cat extends Activity implements loadmoreinterface  {
	SharedPreferences preferences;
	SharedPreferences sharedpreferences;
	SQLiteDatabase db;
	SQLitehalper sh;
	ListView lw;
	ArrayList<Help_title> array_list;
	String url;
	String catagory_id;
	ProgressBar pb;
	private String chosen_id = "";
	private String chosen_titel = "";
	private String chosen_image_path = "";
	private String chosen_story = "";
	private int destination = 0;
	ConnectionDetector cd;
	InterstitialAd interstitial;
	RelativeLayout mainrela;
	/**
	 * startindex is the 0-based offset of the page last requested, and maxrecord is the page size.
	 * onCreate replaces maxrecord with the max_record resource, which must parse as an int.
	 */
	int startindex=0,maxrecord=10;
	/**
	 * Only ever goes from true to false. Once cleared, no further page is requested.
	 */
	boolean isLoadMoreButtonEnabled=true;
	/**
	 * Read from the first page's reply only, and 0 until then.
	 */
	int totalrecords = 0;
	TextView txt_sub_header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_load_more);
		maxrecord = Integer.parseInt(getResources().getString(R.string.max_record));
		preferences = getSharedPreferences("Hindi_story", MODE_PRIVATE);
		sharedpreferences = getSharedPreferences("appinfo", MODE_PRIVATE);
		lw = (ListView) findViewById(R.id.listView1);
		mainrela = (RelativeLayout) findViewById(R.id.relative_main);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		txt_sub_header = (TextView) findViewById(R.id.txt_sub_header);
		
		array_list = new ArrayList<Help_title>();
		db = openOrCreateDatabase("HindiStory.db",
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		sh = new SQLitehalper(this);
		sh.onCreate(db);
		if (getResources().getString(R.string.iscatagory).equals("yes")) {
			// In category mode the launching intent must carry extras with an "id", because
			// getExtras() is dereferenced directly.
			catagory_id = getIntent().getExtras().getString("id");
			url = URLs.mainactivity1; 
		} else {
			url = URLs.mainactivity2;
		}
		cd = new ConnectionDetector(getApplicationContext());
		boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			new getdata().execute();
		} else {
			showAlertDialog(MainActivity_No_Cat.this, "No Internet Connection",
					"You don't have internet connection.", false);
		}
	}
	
	
	

	@Override
	public void loadmore() {
		if(isLoadMoreButtonEnabled){
    		startindex = startindex + maxrecord;
    		new getdata().execute();
    	}else{
    		Toast.makeText(this, "No more record found!", Toast.LENGTH_LONG).show();
    	}
		
	}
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

	class getdata extends AsyncTask<String, String, String> {
		/**
		 * Captured when the task is constructed on the main thread, before any change, and it
		 * includes the old trailing row. onPostExecute compares against it to spot an empty page.
		 */
		int beforeIndex = array_list.size();
		/**
		 * The fetched page, with its placeholder. It joins array_list in onPostExecute, on the
		 * main thread, since the list view reads array_list until then.
		 */
		ArrayList<Help_title> page = new ArrayList<Help_title>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list stays visible while a page loads, so earlier rows remain usable.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json_values = new JSONObject();
			try {
				if (getResources().getString(R.string.iscatagory).equals("yes")) {
					json_values.put("catagory", catagory_id);
				} else {
					json_values.put("story_app_id", getResources().getString(R.string.app_id));	
				}
				// Paging parameters are sent in both modes.
				json_values.put("startindex", startindex);	
				json_values.put("maxrecord", maxrecord);	
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			JSONObject json = jParser.makeHttpRequest(url, "POST",
					json_values.toString(), MainActivity_No_Cat.this);
			 if(json != null){
				try {
					if (json.has("status") && json.getString("status").equals("true")) {
						// totalrecords is taken only from the first page's reply, so later replies
						// need not carry it. The value must parse as an int, or the JSONException
						// path clears the page.
						if (startindex==0) {
							totalrecords = Integer.parseInt(json.getString("totalrecords"));
						}
						JSONArray jarray = json.getJSONArray("data");
						for (int i = 0; i < jarray.length(); i++) {
							// Rows whose JSON text contains a percent sign are logged, then parsed
							// and added like any other.
							if(jarray.getJSONObject(i).toString().contains("%")){
								Log.e("ID==", "====>"+jarray.getJSONObject(i).toString());
							}
							JSONObject item = jarray.getJSONObject(i);
							Help_title h1 = new Help_title();
							h1.setId(item.getString("id"));
							h1.setName(item.getString("titel"));
							h1.setImagepath(item.getString("image_path"));
							h1.setStory(item.getString("story"));
							page.add(h1);
						}
						// Every page with status "true", even one with no rows, ends with this
						// placeholder, which has only a name set.
						Help_title h1 = new Help_title();
						h1.setName("Load more record");
						page.add(h1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A page that can't be read whole adds nothing, as a failed fetch.
					page.clear();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			// The trailing placeholder is dropped before appending and re-added with the page,
			// keeping exactly one at the end.
			if(page.size()>0 && array_list.size()>0){
				array_list.remove(array_list.size()-1);
			}
			array_list.addAll(page);
			// An unchanged size means the page brought no rows. For example, with 11 entries
			// before (10 rows plus placeholder), an empty page removes one and adds one, leaving
			// 11. The first page is excluded by startindex != 0, and in that case the adapter is
			// left as it was.
			if(beforeIndex==array_list.size() && startindex!=0){								
				Toast.makeText(MainActivity_No_Cat.this, "No more record found!", Toast.LENGTH_LONG).show();
				isLoadMoreButtonEnabled = false;
			} else {
				// When one page covers every record, for example maxrecord 10 with 8 in total,
				// paging stops at once.
				if(maxrecord>=totalrecords){
					isLoadMoreButtonEnabled = false;
				}
				String loadmoreText="";
				// This gives the next page's label range. With startindex 0 and maxrecord 10, s =
				// 11 and e = 20, so "(11-20)". With totalrecords 15 it reads "(11-15)".
				int s = startindex+maxrecord;
				s++;
				int e = s+maxrecord-1;
				if(e>=totalrecords){
					loadmoreText = getString(R.string.load_more_text)+" ("+s+"-"+totalrecords+")";
				} else {
					loadmoreText = getString(R.string.load_more_text)+" ("+s+"-"+e+")";
				}
		    	// With startindex 10, maxrecord 10 and 25 total, 20 records are loaded, and the header
		    	// reads "Displaying records 1 to 20 [Total 25 records]".
		    	int loadedrecords = startindex+maxrecord;
		    	if (loadedrecords>=totalrecords) {
		    		txt_sub_header.setText("Displaying records 1 to "+totalrecords);
				} 
				else
				{
					txt_sub_header.setText("Displaying records 1 to "+loadedrecords+" [Total "+totalrecords+" records]");
				}
		    	
		    	// Paging stops once the next page's first number is past the total.
		    	if(s>totalrecords){
					isLoadMoreButtonEnabled = false;
				}
				System.out.println("============" + array_list.size());
				// The adapter is built with the flag and label as they stand now, so a later
				// change needs another rebind to show.
				Listview_adapter_LoadMore lwa = new Listview_adapter_LoadMore(MainActivity_No_Cat.this,
						array_list,MainActivity_No_Cat.this,loadmoreText,isLoadMoreButtonEnabled);
				lw.setAdapter(lwa);
				// Rebinding resets the scroll, so this jumps to the first row of the new page:
				// with startindex 10 that is row 10, the eleventh record.
				lw.setSelection(startindex);
				// Uses the same ad gating as MainActivity: nextInt(maxRandom) + 1 yields
				// 1..maxRandom and only 2 shows the ad, so the default hash_key of 1 never does. A
				// stored value below 1 makes nextInt throw.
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
				// Runs on every successful page, but the container is emptied first, so one banner
				// remains.
				if (sharedpreferences.getString("showbanner", "").equals("1")) {
					LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView_container);
					
					AdView adView = new AdView(MainActivity_No_Cat.this);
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
	}

	/**
	 * False only between onResume and onPause. It blocks showing the interstitial while the screen
	 * is not in front.
	 */
	boolean isActivityLeft;

	@Override
	protected void onResume() {
		super.onResume();
		isActivityLeft = false;
		// Requests an interstitial when full-screen ads are on and there is none, or the current
		// one is still loading.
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
		// The stored time defaults to "0", so the first call always loads. Otherwise a new ad is
		// made only after 1800000 ms, which is 30 minutes, since the user last left through one.
		String gettime = sharedpreferences.getString("last_interstial_timing","0");
		long cget = Long.valueOf(gettime);
		long time = System.currentTimeMillis();
		if (time-cget>1800000 || cget==0) {
			interstitial = new InterstitialAd(MainActivity_No_Cat.this);
			interstitial.setAdUnitId(sharedpreferences.getString("fullscreen_id",""));
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {					
				};
				// Saving the time here starts the 30-minute wait that the check above enforces.
				public void onAdLeftApplication() {
					long time = System.currentTimeMillis();
					String str= Long.toString(time);
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("last_interstial_timing", str);
					editor.commit();
				}

				// Closing the ad opens the story the click stored, since destination was set to 1
				// before the ad was shown.
				public void onAdClosed() {
					super.onAdClosed();
					newActivity();
				};

			});
		}
}

	
}
