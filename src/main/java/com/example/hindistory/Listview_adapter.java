/*
 * Adapts a list of Help_title to rows that show only the name, alternating two color schemes by
 * row parity. The layout is centered or not based on the "is_title_center" resource.
 */
package com.example.hindistory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavenia.atmakarahasya.R;

import java.util.ArrayList;

public class Listview_adapter extends BaseAdapter{
	


	private Activity activity;
	private ArrayList<Help_title> data;
	Context context;
	SharedPreferences preferences;
	
	/**
	 * The inflater of this adapter's activity.
	 */
	private LayoutInflater inflater = null;
	
	
	public Listview_adapter(Activity a, ArrayList<Help_title> d) {
		activity = a;
		// Keeps the caller's list itself, so getCount follows later changes to it.
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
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
		// Every row reports id 0 and no item, so click handlers look rows up by position in their
		// own list.
		return 0;
	}
	View vi;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call, and convertView is not reused.
		if(activity.getResources().getString(R.string.is_title_center).equals("yes")){
			vi = inflater.inflate(R.layout.list_raw_center, null);	
		}else{
			vi = inflater.inflate(R.layout.list_raw, null);
		}		
		preferences=activity.getSharedPreferences("Hindi_story", Context.MODE_PRIVATE);
		
		
		TextView name = (TextView) vi.findViewById(R.id.textView1);
		
		LinearLayout linier=(LinearLayout)vi.findViewById(R.id.linier_adapter);
		// Even positions use the first color pair and odd positions use the second, so rows 0 and
		// 2 match and row 1 differs.
		if(position%2==0){
			linier.setBackgroundResource(R.color.list_row_one_background_color);
			name.setTextColor(activity.getResources().getColor(R.color.list_row_one_text_color));
		}else{
			linier.setBackgroundResource(R.color.list_row_two_background_color);
			name.setTextColor(activity.getResources().getColor(R.color.list_row_two_text_color));
		}
		
		    name.setText(data.get(position).getName());
		
		    return vi;
	}	
}
