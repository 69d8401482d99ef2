/*
 * Stores location records in one SQLite table, "loctable", with five text columns, and reads them
 * back as lists of LocationRecord. The SQLiteOpenHelper callbacks create the table on first open.
 * On a version change they drop and recreate it, so an upgrade discards every stored row. Each
 * public method opens the database through the helper. Both readers map columns by position 0–4,
 * so they depend on the column order in onCreate.
 */
package com.vallano.gps.route.finder.tracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationDatabase extends SQLiteOpenHelper {

	public LocationDatabase(Context context) {
		// The database file name and schema version 1 are fixed here. Raising the version makes
		// the helper call onUpgrade, which wipes the table.
		super(context, "locdatabase", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This column order sets the cursor indexes 0–4 used by both readers. Every value,
		// coordinates included, is stored as TEXT.
		String CREATE_LOC_TABLE="CREATE TABLE loctable(address TEXT,date TEXT,time TEXT,lat TEXT,lang TEXT)";
		db.execSQL(CREATE_LOC_TABLE);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated: old rows are dropped together with the table before it is rebuilt.
		db.execSQL("DROP TABLE IF EXISTS loctable");
		onCreate(db);
	}
	
	public void saveLocation(LocationRecord lr){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("address", lr.getAddress()); 
		values.put("date", lr.getDate()); 
		values.put("time", lr.getTime()); 
		values.put("lat", lr.getLat());
		values.put("lang", lr.getLang());
		
		db.insert("loctable", null, values);
		db.close();
	}
	
	public List<LocationRecord> getAllLocations() {
		List<LocationRecord> locationList = new ArrayList<LocationRecord>();
		String selectQuery = "SELECT  * FROM loctable";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// The loop starts at the last row and steps back, so the list is the reverse of the order
		// the query returns rows in. If the table is empty, moveToLast is false and an empty list
		// is returned.
		if (cursor.moveToLast()) {
			do {
				LocationRecord lr = new LocationRecord();
				lr.setAddress(cursor.getString(0));
				lr.setDate(cursor.getString(1));
				lr.setTime(cursor.getString(2));
				lr.setLat(cursor.getString(3));
				lr.setLang(cursor.getString(4));
				locationList.add(lr);
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		return locationList;
	}
		public List<LocationRecord> getLocationsByDate(String datestring) {
			List<LocationRecord> locationList = new ArrayList<LocationRecord>();
			// The argument is bound to LIKE, so wildcards in it take effect. For example, a prefix
			// followed by % matches every date starting with that prefix, and text with no
			// wildcard matches only equal dates. A null datestring becomes the text "null" through
			// String.valueOf.
			String selectQuery = "SELECT * FROM loctable WHERE date LIKE ?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(datestring)});
			if (cursor.moveToLast()) {
				do {
					LocationRecord lr = new LocationRecord();
					lr.setAddress(cursor.getString(0));
					lr.setDate(cursor.getString(1));
					lr.setTime(cursor.getString(2));
					lr.setLat(cursor.getString(3));
					lr.setLang(cursor.getString(4));
					locationList.add(lr);
				} while (cursor.moveToPrevious());
			}
			cursor.close();
			return locationList;
	}
	public void clearLocations(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every row but keeps the table, so later saves need no re-creation.
		String deleteQuery = "delete from loctable";
		db.execSQL(deleteQuery);

	}

}
