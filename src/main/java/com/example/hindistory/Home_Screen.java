/*
 * Start screen with buttons for favourites, the story list, sharing, rating and more apps, plus
 * optional banner and interstitial ads. onfariout and onstart each record a destination, then
 * either show the loaded interstitial or call newActivity directly; onAdClosed calls newActivity
 * too, so navigation still happens after the ad. onResume requests interstitials, and the
 * lifecycle methods keep isActivityLeft current so ads show only while this screen is in front.
 * Back asks for confirmation before closing.
 */
package com.example.hindistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavenia.atmakarahasya.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class Home_Screen extends Activity {
	Intent myintent;
	InterstitialAd interstitial;
	boolean isActivityLeft;
	SharedPreferences sharedpreferences;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
       setContentView(R.layout.home_screen);
       sharedpreferences=getSharedPreferences("appinfo", Context.MODE_PRIVATE);
       // The banner is built once in onCreate, only when "showbanner" is "1".
       if(sharedpreferences.getString("showbanner", "").equals("1")){
		LinearLayout adContainer=(LinearLayout)findViewById(R.id.adView_container);
	      AdView adView = new AdView(this);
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
   /**
    * 1 means favourites, 2 means the story list; newActivity reads it.
    */
   private int destination=0;
   public void onfariout(View v)
   {
		// destination is set before the ad check so that onAdClosed can still reach the chosen
		// screen.
		destination=1;
		if(interstitial!=null&&interstitial.isLoaded()&&!isActivityLeft)
			{
			// f is uniform from 1 to hash_key, and the ad shows only when f is 2; with the default
			// of 1 it never shows. hash_key must be at least 1 or nextInt throws.
			int maxRandom=sharedpreferences.getInt("hash_key", 1);
			Random _random = new Random();
			int f=_random.nextInt((maxRandom - 1) + 1) + 1;	
			if(f==2){
				interstitial.show();
			}else{
				newActivity();
			}
			}
			else{
  		newActivity();
			}
   }
   
   public void onshare(View v)
   {
	   String appPackageName = getPackageName(); //App Package Name
		    Intent sendIntent= new Intent(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cool Apps!");
		    // The text holds the store link built from this app's package name.
		    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
		    // The same key again: this replaces "Cool Apps!" with the app name.
		    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)); 
		    startActivity(Intent.createChooser(sendIntent, "Share link!"));	
   }

   public void onrate(View v)
   {
	   String appPackageName = getPackageName(); 
	   try {
	       // The market scheme opens the store app; if no activity handles it, the same page opens
	       // over https.
	       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appPackageName)));
	   } catch (ActivityNotFoundException anfe) {
	       startActivity(new Intent(Intent.ACTION_VIEW,
	               Uri.parse("https://play.google.com/store/apps/details?id="+ appPackageName)));
	   }
   }

   public void onmoreapps(View v)
   {
	   Intent i=new Intent(Intent.ACTION_VIEW);
    	i.setData(Uri.parse("https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.moreapps)));
    	startActivity(i);	
   }   
   public void onstart(View v)
   {
	   // Set before the ad check for the same reason as in onfariout.
	   destination=2;
		if(interstitial!=null&&interstitial.isLoaded()&&!isActivityLeft)
			{
			int maxRandom=sharedpreferences.getInt("hash_key", 1);
			Random _random = new Random();
			int f=_random.nextInt((maxRandom - 1) + 1) + 1;	
			if(f==2){
				interstitial.show();
			}else{
				newActivity();
			}
			}
			else{
  		newActivity();
			}
	  
   }

   @Override
   public void onBackPressed(){
		AlertDialog.Builder b = new AlertDialog.Builder(Home_Screen.this);
		b.setTitle("Alert")
		.setMessage("Are you sure you want to exit?")
		.setNegativeButton(android.R.string.no, null)
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Calling the superclass directly performs the normal back action and skips this
				// dialog; No only dismisses it.
				Home_Screen.super.onBackPressed();
			}
		});

		AlertDialog a = b.create();
		a.show();

		// The buttons are recolored after show(), since getButton returns null until the dialog is
		// shown.
		Button nbutton = a.getButton(DialogInterface.BUTTON_NEGATIVE);
		nbutton.setTextColor(Color.parseColor("#b50000"));

		Button pbutton = a.getButton(DialogInterface.BUTTON_POSITIVE);
		pbutton.setTextColor(Color.parseColor("#037a00"));
	}

   @Override
	protected void onResume() {
	    super.onResume();
	    isActivityLeft=false;
	    // Requests an interstitial only when "showfullscreen" is "1" and there is none or the last
	    // one has not loaded.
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
	}

   private void newActivity(){
		if(destination==1){
			Intent i=new Intent(Home_Screen.this,Favriot.class);
			startActivity(i);	
		}else if(destination==2){
			// The "iscatagory" resource chooses between the category screen and the list without
			// categories.
			if(getResources().getString(R.string.iscatagory).equals("yes")){
		    	Intent intent=new Intent(Home_Screen.this,Category_screen.class);
		    	startActivity(intent);	
		    }else{
		    	Intent intent=new Intent(Home_Screen.this,MainActivity_No_Cat.class);
				startActivity(intent);	
				}
		}
	}
	
	private void loadAndDisplayInterstial(){
		String gettime=sharedpreferences.getString("last_interstial_timing", "0");
		long cget = Long.valueOf(gettime);
		long time = System.currentTimeMillis();
		// 1800000 ms is 30 minutes; a stamp of "0" means never, so an ad loads at once.
		if(time - cget > 1800000 || cget == 0){
		    interstitial = new InterstitialAd(Home_Screen.this);
		    interstitial.setAdUnitId(sharedpreferences.getString("fullscreen_id", ""));
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		    interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {

				@Override
				public void onAdLeftApplication() {
					 // Leaving the app through an ad starts the 30-minute gap checked above.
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
				    newActivity();
				}

				
			});
		    }	
	}
}
