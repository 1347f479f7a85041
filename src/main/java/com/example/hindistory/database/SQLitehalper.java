package com.example.hindistory.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.hindistory.Help_title;

import java.util.ArrayList;

/**
 * HindiStory.db. The table hindistory holds the liked stories, one row each.
 */
public class SQLitehalper extends SQLiteOpenHelper {

	public SQLitehalper(Context context) {
		super(context, "HindiStory.db", null, 1);
	}

	/**
	 * The screens call this on each start, so the table is made only when it is missing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS hindistory (ser_id TEXT, name TEXT, image TEXT, story TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Every row of the table, oldest first.
	 */
	public ArrayList<Help_title> getAllContact(String table) {
		ArrayList<Help_title> array_list = new ArrayList<Help_title>();
		Cursor cursor = getReadableDatabase().query(table,
				new String[] { "ser_id", "name", "image", "story" }, null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			Help_title h1 = new Help_title();
			h1.setId(cursor.getString(0));
			h1.setName(cursor.getString(1));
			h1.setImagepath(cursor.getString(2));
			h1.setStory(cursor.getString(3));
			array_list.add(h1);
		}
		cursor.close();
		return array_list;
	}
}
