/*
 * Adapts a list of Help_title to name rows, with one row type that acts as a load-more button. A
 * row whose name is exactly "Load more record" gets the button layout, and the button calls
 * loadmore on the interface passed in. Other rows match Listview_adapter except that the text is
 * always white.
 */
package com.example.hindistory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenia.atmakarahasya.R;

import java.util.ArrayList;

public class Listview_adapter_LoadMore extends BaseAdapter{
	


	private Activity activity;
	private ArrayList<Help_title> data;
	Context context;
	SharedPreferences preferences;
	String loadmoreText;
	loadmoreinterface _loadmoreinterface;
	boolean isLoadMoreButtonEnabled;
	
	/**
	 * The inflater of this adapter's activity.
	 */
	private LayoutInflater inflater = null;
	
	
	public Listview_adapter_LoadMore(Activity a, ArrayList<Help_title> d,loadmoreinterface _loadmoreinterface,String loadmore_text,
			boolean isLoadMoreButtonEnabled) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // The callback, button text and enabled flag are fixed for this adapter's life; to change
		 // them, build a new adapter.
		 this._loadmoreinterface=_loadmoreinterface;
		 this.loadmoreText=loadmore_text;
		 this.isLoadMoreButtonEnabled=isLoadMoreButtonEnabled;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	View vi;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The load-more row is found by its name alone, so the caller must add a Help_title with
		// exactly this name where the button should appear.
		if (data.get(position).getName().equals("Load more record")) {
			
			vi = inflater.inflate(R.layout.load_more_row, null);
			Button btn_load_more=(Button)vi.findViewById(R.id.btn_load_more);
			btn_load_more.setText(loadmoreText);
			btn_load_more.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					_loadmoreinterface.loadmore();

				}
			});
			// When disabled the row is still inflated, but the button inside it is hidden.
			if(!isLoadMoreButtonEnabled){
				btn_load_more.setVisibility(View.GONE);
			}
		
		}
		
		
		else{
		if(activity.getResources().getString(R.string.is_title_center).equals("yes")){
			vi = inflater.inflate(R.layout.list_raw_center, null);
			
		}else{
			vi = inflater.inflate(R.layout.list_raw, null);
		}		
		preferences=activity.getSharedPreferences("Hindi_story", Context.MODE_PRIVATE);
			TextView name = (TextView) vi.findViewById(R.id.textView1);		
			LinearLayout linier=(LinearLayout)vi.findViewById(R.id.linier_adapter);
			if(position%2==0){
				linier.setBackgroundResource(R.color.list_row_one_background_color);
				name.setTextColor(activity.getResources().getColor(R.color.list_row_one_text_color));
			}else{
				linier.setBackgroundResource(R.color.list_row_two_background_color);
				name.setTextColor(activity.getResources().getColor(R.color.list_row_two_text_color));
			}
			// Overrides the parity text colors set just above, so only the background alternates
			// between rows.
			name.setTextColor(Color.parseColor("#FFFFFF"));
		    name.setText(data.get(position).getName());
	}
		
		    return vi;
	}	
}
