/*
 * Shows one story from intent extras with its text in a WebView and a tappable image, and lets the
 * reader like, share or copy it. onCreate binds the views, opens HindiStory.db, sets the like icon
 * from whether the id is stored, wires the like, share and image handlers, and starts getdata when
 * online or shows a closing dialog otherwise. getdata copies the title, image path and story from
 * the extras into shared fields. Its onPostExecute loads the image, cleans the story HTML with
 * Jsoup, loads it into the WebView with white text and may add a banner ad. Tapping the image
 * opens a borderless dialog that loads the same image and closes when tapped.
 */
package com.example.hindistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavenia.atmakarahasya.R;
import com.example.hindistory.database.AESHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class Second_activity_zoom extends Activity {

	ImageView iv;
	/**
	 * The WebView is bound to the textView_name id, so the story is rendered as HTML rather than
	 * as styled text.
	 */
	WebView tw;
	LinearLayout l2,second;
	/**
	 * preferences (Hindi_story) supplies the daynight flag; sharedpreferences (appinfo) supplies
	 * showbanner and banner_id.
	 */
	SharedPreferences preferences,sharedpreferences;
	RelativeLayout r1;
	/**
	 * Table of liked stories, matched on ser_id by ifexist, deleteContact and the like handler.
	 */
	String table_name2 = "hindistory";
	SQLiteDatabase db;
	String id,name="abcd",image_url,story;
	ImageButton like,share;
	/**
	 * Bound to the scrollView1 id but cast to LinearLayout, so the layout's view with that id must
	 * be a LinearLayout or the cast throws.
	 */
	LinearLayout scrollView1;
	int image[] = null;
	ConnectionDetector cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView; with the fullscreen flag it hides both the title bar and
		// the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment1_zoom);
		
		preferences = getSharedPreferences("Hindi_story",
				Context.MODE_PRIVATE);
		
		sharedpreferences = getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		
		iv = (ImageView) findViewById(R.id.imageView_pic);
		tw = (WebView) findViewById(R.id.textView_name);

		l2 = (LinearLayout) findViewById(R.id.linear2);
		r1 = (RelativeLayout) findViewById(R.id.relative1);
		
		like = (ImageButton)findViewById(R.id.like);
		share = (ImageButton)findViewById(R.id.share);
		scrollView1 = (LinearLayout)findViewById(R.id.scrollView1);
		
		 // The starting intent must carry extras; id, titel, image_path and story all come from
		 // this bundle.
		 id = getIntent().getExtras().getString("id");
		 
		 
		 
			image = new int[] { R.drawable.image1, R.drawable.image2, };

			System.out.println("============" + id);

			
			// Creates the file on first use only; the hindistory table must already exist for
			// ifexist to query it.
			db = openOrCreateDatabase("HindiStory.db", SQLiteDatabase.CREATE_IF_NECESSARY,
					null);
			
			if (!ifexist(id)) {
				like.setBackgroundResource(R.drawable.like);
			} else {
				like.setBackgroundResource(R.drawable.liked);
			}
			
			like.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This toggles the like: insert when the id is absent, otherwise delete every
					// row with this ser_id. name, image_url and story are filled in getdata's
					// onPreExecute, before the screen can be tapped.
					if (!ifexist(id)) {
						ContentValues newValues = new ContentValues();
						newValues.put("ser_id",id);
						newValues.put("name", name);
						newValues.put("image",
								image_url);
						newValues.put("story", story);
						db.insert(table_name2, null, newValues);
						like.setBackgroundResource(R.drawable.liked);
					} else {
						deleteContact(id);
						like.setBackgroundResource(R.drawable.like);
					}
				}
			});
			
			// Sends the title and story with their tags stripped by Jsoup, joined by a blank line,
			// e.g. "<b>Tale</b>" and "<p>Once</p>" give "Tale\n\nOnce".
			share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text is shared whether or not the story has an image
					if (image_url.equals("")) {
					
					}
						
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, name);
						sharingIntent.putExtra(Intent.EXTRA_TEXT,Jsoup.parse(name).text()+"\n\n"+Jsoup.parse(story).text());
						sharingIntent.putExtra(
			                     android.content.Intent.EXTRA_TITLE,
			                     getResources().getString(R.string.app_name));
						// Limits the intent to a single target package, so only that app is
						// offered in the chooser.
						sharingIntent.setPackage("com.whatsapp");
						startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));

				}
			});
			
			
			 cd = new ConnectionDetector(getApplicationContext());

				// Check for internet connection
				boolean isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {
					
					new getdata().execute();
				} else {

					showAlertDialog(Second_activity_zoom.this, "No Internet Connection",
							"You don't have internet connection.", false);
				}
	
				
				
				// Each tap builds a new dialog and loads the image again into its img view, using
				// the same decrypted folder path and image_url as getdata.
				iv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
						final Dialog imageDialog = new Dialog(Second_activity_zoom.this);

						// The title feature is requested before setContentView, as the platform
						// requires.
						imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
						imageDialog.setContentView(getLayoutInflater().inflate(
								R.layout.image_layout, null));
						// A transparent background leaves only the image itself visible.
						imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
								Color.TRANSPARENT));
						
						
						((ImageView) imageDialog.findViewById(R.id.img))
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										imageDialog.dismiss();
									}
								});
						
						Picasso.with(Second_activity_zoom.this)
						.load(convertURL(URLs.image_folder_path)  + image_url)
						.into(((ImageView) imageDialog.findViewById(R.id.img)));
						
						// The image in the dialog is also its close control, so no extra button is
						// needed.
						imageDialog.show();
					}
				} );
	}

	/**
	 * Saves the ImageView's bitmap as a timestamped PNG in the app's external pictures directory
	 * and returns its file URI. It returns null when the drawable is not a BitmapDrawable or when
	 * the write throws.
	 */
	public Uri getLocalBitmapUri(ImageView imageView) {
		// Extract Bitmap from ImageView drawable
		Drawable drawable = imageView.getDrawable();
		Bitmap bmp = null;
		Uri bmpUri = null;
		try {
			if (drawable instanceof BitmapDrawable) {
				bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
			} else {
				return null;
			}
			// Store image in the app's external pictures directory
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			bmpUri = Uri.fromFile(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpUri;
	}
	
	
	/**
	 * Returns true at the first stored ser_id equal to id and stops scanning; an empty table gives
	 * false.
	 */
	public boolean ifexist(String id) {
		int no = 0;
		String selectQuery = "SELECT ser_id FROM " + table_name2;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(0).equals(id)) {
					no++;
					break;
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		if (no != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	/**
	 * Deletes every row with this ser_id, binding the value as a parameter; an absent id leaves
	 * the table unchanged.
	 */
	public void deleteContact(String no) {

		db.execSQL("DELETE FROM " + table_name2 + " WHERE ser_id = ?",
				new Object[] { no });
		
	}
	
	/**
	 * Pressing OK cancels the dialog and finishes the activity.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.cancel();
				finish();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	
	
	/**
	 * Copies the tag-stripped title and story, the same text the share button sends.
	 */
	public void oncopy(View v) {
		ClipboardManager myClipboard;
		myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData myClip;
		String text = Jsoup.parse(name).text()+"\n\n"+Jsoup.parse(story).text();
		myClip = ClipData.newPlainText("text", text);
		myClipboard.setPrimaryClip(myClip);

		Toast.makeText(this, "Copied to clickboard!", Toast.LENGTH_LONG).show();
	}

	class getdata extends AsyncTask<String, String, String> {

		/**
		 * Runs on the main thread before doInBackground: loads the three fields from the extras
		 * and shows r1 instead of the image and l2 until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			name = getIntent()
					.getExtras().getString("titel");

			image_url = getIntent()
					.getExtras().getString("image_path");

			story = getIntent().getExtras().getString("story");
			r1.setVisibility(View.VISIBLE);
			iv.setVisibility(View.GONE);
			l2.setVisibility(View.GONE);
		}

		/**
		 * The fields are assigned in onPreExecute, on the main thread. onPostExecute applies them.
		 */
		protected String doInBackground(String... args) {

			
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			r1.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			l2.setVisibility(View.VISIBLE);

			// An empty path hides the image view; otherwise the image comes from the decrypted
			// folder path with image_url appended.
			if (image_url.equals("")) {
				iv.setVisibility(View.GONE);
			} else {
				Picasso.with(Second_activity_zoom.this)
						.load(convertURL(URLs.image_folder_path)  + image_url)
						.into(iv);
			}
			
			
			// Each run of three backticks becomes a double quote before cleaning, so ```Hi```
			// becomes "Hi".
			story = story.replace("```", "\""); 
			// The relaxed whitelist keeps common formatting tags such as p, b, img, lists and
			// tables, and drops script elements and event attributes.
			String storyHtml = Jsoup.clean(story, Whitelist.relaxed());
			tw.getSettings().setJavaScriptEnabled(true);
			// The WebView's own background colour is set here, since the loaded HTML sets none.
			tw.setBackgroundColor(Color.parseColor("#e24b00"));

			

			if (preferences.getString("daynight", "false").equals("true")) {
	           
					// The font tag put before the cleaned HTML makes the story text white; the
					// base URL is empty and the data is declared as UTF-8 HTML.
					tw.loadDataWithBaseURL("", "<font color='white'>" + storyHtml, "text/html",
						"UTF-8", "");
				
			} else {
				tw.loadDataWithBaseURL("", "<font color='white'>" + storyHtml, "text/html",
						"UTF-8", "");

			}
			
			// A banner is added only when showbanner equals "1", with its unit id from banner_id.
			if (sharedpreferences.getString("showbanner", "").equals("1")) {
				 LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView_container);
				 AdView adView = new AdView(Second_activity_zoom.this);
				 adView.setAdSize(AdSize.BANNER);
				 adView.setAdUnitId(sharedpreferences.getString("banner_id",""));

				
				 // addTestDevice makes the listed device receive test ads.
				 AdRequest adRequest = new
				 AdRequest.Builder().addTestDevice("49F5B379AA14DFF85747F60F82E9F588").build();

				 adView.loadAd(adRequest);
				
				 LinearLayout.LayoutParams adViewLayoutParams = new
				 LinearLayout.LayoutParams(
				 LinearLayout.LayoutParams.MATCH_PARENT,
				 LinearLayout.LayoutParams.MATCH_PARENT);
				
				 // Removing existing children first keeps a single ad view in the container.
				 adContainer.removeAllViews();
				 adContainer.addView(adView, adViewLayoutParams);
				 }

		}
	}
	
	/**
	 * Decrypts the given value with the hashkey read from appinfo through AESHelper.decrypt; on
	 * any exception it logs the error and returns null.
	 */
	private String convertURL(String url) {
		String final_url = null;
		SharedPreferences sharedPreferences = getSharedPreferences("appinfo",
				Context.MODE_PRIVATE);

		try {
			String tempkey = sharedPreferences.getString("hashkey", "");
			final_url = AESHelper.decrypt(tempkey, url);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return final_url;
	}
}
