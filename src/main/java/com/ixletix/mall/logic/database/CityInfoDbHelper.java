/*
 * Serves a three-level region picker from a SQLite database that is built once from a bundled JSON
 * asset. getInstance keeps one helper bound to the application context. The first
 * getReadableDatabase call in any query method creates the database; onCreate then creates the
 * province, city and area tables and fills them, with parent ids linking each level to the one
 * above. Each query method returns one level's rows ordered by id and copies the parent id into
 * every model.
 */
package com.ixletix.mall.logic.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixletix.mall.model.AreaModel;
import com.ixletix.mall.model.CityModel;
import com.ixletix.mall.model.ProvinceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and areas, filled on first use from assets/city_info.json (ids are the
 * administrative region codes).
 */
public class CityInfoDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "city_info.db";

	private static final String DATA_FILE = "city_info.json";

	private static CityInfoDbHelper instance;

	private final Context context;

	/**
	 * Private, so getInstance is the only way in. With version 1, onCreate runs only when the
	 * database file does not exist yet.
	 */
	private CityInfoDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	public static synchronized CityInfoDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept because the helper outlives any activity passed in.
			instance = new CityInfoDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE city (id INTEGER PRIMARY KEY, province_id INTEGER, name TEXT)");
		db.execSQL("CREATE TABLE area (id INTEGER PRIMARY KEY, city_id INTEGER, name TEXT)");
		JSONArray provinces;
		// The asset is read inside onCreate, so a missing or unreadable file surfaces as a
		// RuntimeException from the first query.
		try (InputStream in = context.getAssets().open(DATA_FILE)) {
			// The asset must be a JSON array of provinces, each with id, name and a cities array.
			// Each city has id, name and an areas array of objects with id and name.
			provinces = JSON.parseObject(in, JSONArray.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < provinces.size(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			db.execSQL("INSERT INTO province (id, name) VALUES (?, ?)",
					new Object[] { province.getIntValue("id"), province.getString("name") });
			JSONArray cities = province.getJSONArray("cities");
			for (int j = 0; j < cities.size(); j++) {
				JSONObject city = cities.getJSONObject(j);
				// The city row takes its province_id from the enclosing province, so nesting in
				// the file defines the hierarchy. For example, a city listed inside province 11
				// gets province_id 11.
				db.execSQL("INSERT INTO city (id, province_id, name) VALUES (?, ?, ?)",
						new Object[] { city.getIntValue("id"), province.getIntValue("id"), city.getString("name") });
				JSONArray areas = city.getJSONArray("areas");
				for (int k = 0; k < areas.size(); k++) {
					JSONObject area = areas.getJSONObject(k);
					// Likewise, each area takes city_id from the city it is nested in.
					db.execSQL("INSERT INTO area (id, city_id, name) VALUES (?, ?, ?)",
							new Object[] { area.getIntValue("id"), city.getIntValue("id"), area.getString("name") });
				}
			}
		}
	}

	/**
	 * The constructor passes version 1, so this runs only if that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<ProvinceModel> getAllProvince() {
		List<ProvinceModel> list = new ArrayList<ProvinceModel>();
		// An empty table gives an empty list.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM province ORDER BY id", null);
		while (cursor.moveToNext()) {
			ProvinceModel model = new ProvinceModel();
			model.setProvinceId(cursor.getInt(0));
			model.setProvinceName(cursor.getString(1));
			list.add(model);
		}
		cursor.close();
		return list;
	}

	public List<CityModel> getCitysByProvinceId(int provinceId) {
		List<CityModel> list = new ArrayList<CityModel>();
		// A provinceId that has no cities gives an empty list, not an error. The id is bound as
		// text, and SQLite converts it to match the INTEGER column before comparing.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM city WHERE province_id = ? ORDER BY id",
				new String[] { String.valueOf(provinceId) });
		while (cursor.moveToNext()) {
			CityModel model = new CityModel();
			model.setCityId(cursor.getInt(0));
			model.setCityName(cursor.getString(1));
			// Taken from the argument rather than from the row, because the query returns only
			// rows that match it.
			model.setProvinceId(provinceId);
			list.add(model);
		}
		cursor.close();
		return list;
	}

	public List<AreaModel> getAreasByCityId(int cityId) {
		List<AreaModel> list = new ArrayList<AreaModel>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name FROM area WHERE city_id = ? ORDER BY id",
				new String[] { String.valueOf(cityId) });
		while (cursor.moveToNext()) {
			AreaModel model = new AreaModel();
			model.setAreaId(cursor.getInt(0));
			model.setAreaName(cursor.getString(1));
			model.setCityId(cityId);
			list.add(model);
		}
		cursor.close();
		return list;
	}
}
