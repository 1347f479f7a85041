/*
 * Shows story categories fetched from a server and opens the chosen category, with optional banner
 * and full-screen ads. onCreate opens the local database and starts getdata only when a connection
 * is found; otherwise a dialog lets the user close the screen. getdata fills array_list off the
 * main thread and then binds it to the list. A click stores its target in chosen_id and
 * destination, and newActivity reads them either at once or after an interstitial closes.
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

public class Category_screen extends Activity{
	ProgressBar pb;
	ArrayList<Help_title>array_list;
	ListView lw;
	RelativeLayout mainrela;
	SQLiteDatabase db;
	SQLitehalper sh;
	InterstitialAd interstitial;
	SharedPreferences sharedpreferences;
	ConnectionDetector cd;
	/**
	 * Set false in onResume and true on pause, stop or destroy; a click shows the interstitial
	 * only while it is false.
	 */
	boolean isActivityLeft;
	SharedPreferences preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		
		
		int versionCode=101;
		String versionName="1.0.1";
		Log.e("versionName", "==>"+versionName);
		Log.e("verCode", "==>"+versionCode);
		sharedpreferences=getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		preferences=getSharedPreferences("Hindi_story", MODE_PRIVATE);
					
		
		lw=(ListView)findViewById(R.id.listView1);
		mainrela=(RelativeLayout)findViewById(R.id.relative_main);
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		array_list=new ArrayList<Help_title>();
		
		// Opens or creates "HindiStory.db" and passes it to the helper's onCreate; onDestroy
		// closes it.
		db=openOrCreateDatabase("HindiStory.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		sh = new SQLitehalper(this);
		sh.onCreate(db);
		
		/**Check internet connection**/
		cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		// check for Internet status
		if (isInternetPresent) {
			// Without a connection getdata never runs, so neither the list adapter nor the banner
			// is set up.
			new getdata().execute();
		 } else {
			// Internet connection is not present
			// Ask user to connect to Internet
			showAlertDialog(Category_screen.this, "No Internet Connection",
					"You don't have internet connection.", false);
		 }
		/**Check internet connection ended**/
		
	}
	
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			 // OK also finishes the activity, so the no-connection case leaves this screen.
			 public void onClick(DialogInterface dialog, int which) {
					alertDialog.cancel();
					finish();
					
				 }
			 });
		// Showing Alert Message
		alertDialog.show();
		}
	
	class getdata extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pb.setVisibility(View.VISIBLE);
			lw.setVisibility(View.GONE);
			// Clearing first means the list holds only rows from this fetch.
			array_list.clear();
			
		}
		@Override
		protected String doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json_values = new JSONObject();
			try {
				// A JSONException here is only logged, and the request is still sent.
				json_values.put("story_app_id", getResources().getString(R.string.app_id));
				json_values.put("androidid", "test");
			          
			} catch (JSONException e) {
			     e.printStackTrace();
			 }
			JSONObject json = jParser.makeHttpRequest(URLs.category_screen, "POST", json_values.toString(), Category_screen.this);							
			Log.e("json", "==>"+json);
			try {
				// Rows are read only when "status" is the string "true". Any other value, or a
				// failed fetch, leaves the list empty, and an empty list is still shown. The keys
				// "catagory_id" and "catagory_name" must match the response exactly as spelled.
				if (json != null && json.getString("status").equals("true")) {
					JSONArray jarray = json.getJSONArray("data");

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject item = jarray.getJSONObject(i);

							Help_title h1 = new Help_title();
							h1.setId(item.getString("catagory_id"));
							h1.setName(item.getString("catagory_name"));
							array_list.add(h1);
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The return value is unused; onPostExecute reads array_list directly.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pb.setVisibility(View.GONE);
			lw.setVisibility(View.VISIBLE);	
			
			System.out.println("============"+array_list.size());
			
				// The adapter gets array_list itself, so click positions index the same list.
				Listview_adapter lwa=new Listview_adapter(Category_screen.this, array_list);
				lw.setAdapter(lwa);
				lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Set before any ad shows, because onAdClosed later calls newActivity and
						// needs them.
						chosen_id=array_list.get(position).getId();		
						destination=1;
						if(interstitial!=null&&interstitial.isLoaded()&&!isActivityLeft){
							// f is uniform from 1 to hash_key, and the ad shows only when f is 2.
							// With the default of 1, f is always 1 and the category opens at once;
							// with 4, about one click in four shows the ad. hash_key must be at
							// least 1, since nextInt throws for a bound of zero or less.
							int maxRandom=sharedpreferences.getInt("hash_key", 1);
							Random _random = new Random();
							int f=_random.nextInt((maxRandom - 1) + 1) + 1;	
							if(f==2){
								interstitial.show();
							}else{
								newActivity();
							}
					}else{
						newActivity();
					}
					}
				});
			// The banner appears only after the fetch ends and only when "showbanner" is "1";
			// removing old views keeps one banner in the container.
			if(sharedpreferences.getString("showbanner", "").equals("1")){
				LinearLayout adContainer=(LinearLayout)findViewById(R.id.adView_container);
			      AdView adView = new AdView(Category_screen.this);
			      adView.setAdSize(AdSize.BANNER);
			      adView.setAdUnitId(sharedpreferences.getString("banner_id", ""));			   
			      AdRequest adRequest = new AdRequest.Builder().addTestDevice("49F5B379AA14DFF85747F60F82E9F588").build();
			      adView.loadAd(adRequest);
			      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			              LinearLayout.LayoutParams.FILL_PARENT);
			      adContainer.removeAllViews();
				  adContainer.addView(adView, params);
			}
                
			}			
		}
	/**
	 * 1 opens MainActivity with chosen_id, 2 opens Favriot; newActivity ignores any other value.
	 */
	private int destination=0;
	private String chosen_id="";
	
	@Override
	protected void onResume() {
	    super.onResume();
	    isActivityLeft=false;
	    // A new interstitial is requested when there is none or the last one has not loaded, but
	    // loadAndDisplayInterstial may still decline because of its time gap.
	    if(sharedpreferences.getString("showfullscreen", "").equals("1")){
	    if(interstitial==null){
	    	loadAndDisplayInterstial();
	    	}	
	   else if(!interstitial.isLoaded()){
		     loadAndDisplayInterstial();
	    }
	    }
	}
	@Override
	public void onPause() {
	    super.onPause();
	    isActivityLeft=true;
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    isActivityLeft=true;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    isActivityLeft=true;
	    db.close();
	}
	
	

	private void newActivity(){
		if(destination==1){
			Intent i=new Intent(Category_screen.this,MainActivity.class);
			i.putExtra("id", chosen_id);
			startActivity(i);
		}else if(destination==2){
			Intent intent=new Intent(Category_screen.this,Favriot.class);
			startActivity(intent);
		}
	}
	
	private void loadAndDisplayInterstial(){
		// Milliseconds stored as a string, "0" when unset; a non-numeric value makes Long.valueOf
		// throw.
		String gettime=sharedpreferences.getString("last_interstial_timing", "0");
		long cget = Long.valueOf(gettime);
		long time = System.currentTimeMillis();
		// 1800000 ms is 30 minutes. If the stamp is 10 minutes old, the difference is 600000, so
		// no ad is created and interstitial keeps its old value, possibly null, and clicks go
		// straight to newActivity.
		if(time - cget > 1800000 || cget == 0){
		    interstitial = new InterstitialAd(Category_screen.this);
		    interstitial.setAdUnitId(sharedpreferences.getString("fullscreen_id", ""));
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		    interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLeftApplication() {
					 // Leaving the app through the ad stamps the time, which starts the 30-minute
					 // gap checked above.
					 long time = System.currentTimeMillis(); 
					 String str = Long.toString(time);					 
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putString("last_interstial_timing",str);
					editor.commit();
				}

				@Override
				public void onAdLoaded() {


				}

				@Override
				public void onAdClosed() {
				    super.onAdClosed();
				    // Continues to the screen picked before the ad was shown.
				    newActivity();
				}

				
			});
		    }	
	}

	
}
