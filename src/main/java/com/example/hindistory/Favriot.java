/*
 * Lists favourite stories read from the local database and opens a tapped one in Second_activity
 * with its fields as extras. When the list is empty, the list view is hidden and a message is
 * shown instead, and a banner is added whenever "showbanner" is "1".
 */
package com.example.hindistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenia.atmakarahasya.R;
import com.example.hindistory.database.SQLitehalper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Favriot extends Activity {
	ProgressBar pb;
	ArrayList<Help_title>array_list;
	ListView lw;
	RelativeLayout mainrela;
	SQLiteDatabase db;
	SQLitehalper sh;
	SharedPreferences sharedpreferences;
	TextView tw;
	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		sharedpreferences=getSharedPreferences("appinfo", Context.MODE_PRIVATE);
		preferences=getSharedPreferences("Hindi_story", MODE_PRIVATE);
		
		lw=(ListView)findViewById(R.id.listView1);
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		tw=(TextView)findViewById(R.id.textView1);
		array_list=new ArrayList<Help_title>();
		mainrela=(RelativeLayout)findViewById(R.id.relative_main);
		
		db=openOrCreateDatabase("HindiStory.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
		sh = new SQLitehalper(this);		
		preferences=getSharedPreferences("Hindi_story", MODE_PRIVATE);
		// Replaces the empty list made above with the helper's result for "hindistory", so the
		// adapter and click handler share this list.
		array_list=sh.getAllContact("hindistory");
		
		
		// With no favourites no adapter or click handler is set, but the banner is still added
		// below.
		if(array_list.size()==0){
			lw.setVisibility(View.GONE);
			tw.setVisibility(View.VISIBLE);
			tw.setText("You have not added any story to favourite.");
		}else{
				Listview_adapter lwa=new Listview_adapter(Favriot.this, array_list);
				lw.setAdapter(lwa);
				lw.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent i=new Intent(Favriot.this,Second_activity.class);
						// Extra keys such as "titel" are spelled as the receiver must read them;
						// each value comes from the row at the clicked position.
						i.putExtra("id", array_list.get(position).getId());
						i.putExtra("titel", array_list.get(position).getName());
						i.putExtra("image_path", array_list.get(position).getImagepath());
						i.putExtra("story", array_list.get(position).getStory());
						startActivity(i);
					}
				});
		
	}
		
		doAdd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
		// Both the raw database handle and the helper are closed here.
		sh.close();
	}

	private void doAdd(){
	// The unit id comes from "banner_id"; removing old views first keeps one banner in the
	// container.
	if(sharedpreferences.getString("showbanner", "").equals("1")){
		LinearLayout adContainer=(LinearLayout)findViewById(R.id.adView_container);
	      AdView adView = new AdView(Favriot.this);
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
