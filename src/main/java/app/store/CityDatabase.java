/*
 * Gives access to a table of province and city names in an SQLite file. openDatabase copies the
 * bundled city.db asset into the app's data directory the first time it runs. getInstance keeps
 * one shared handle, which getProvinces and getCities then query.
 */
package app.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import app.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityDatabase {
	public SQLiteDatabase database;

	public static CityDatabase instance;

	public CityDatabase(Context context, String cityPath) {
		database = context.openOrCreateDatabase(cityPath, android.content.ContextWrapper.MODE_PRIVATE, null);
	}

	/**
	 * Creates the shared instance lazily under the class lock. The packageName of the first call
	 * fixes the file path, and later calls ignore their arguments.
	 */
	public static synchronized CityDatabase getInstance(Context context, String packageName) {
		if (instance == null) {
			instance = openDatabase(context, packageName);
		}
		return instance;
	}

	public static CityDatabase openDatabase(Context context, String packageName) {
		String path = "/data" + Environment.getDataDirectory().getAbsolutePath() + File.separator + packageName + File.separator + "city.db";
		File dbFile = new File(path);
		// on first use, copy the bundled database out of the assets
		if (!dbFile.exists()) {
			// If the copy fails, the partial file is deleted so the next start copies again
			// instead of opening a truncated file, and then the process exits.
			try {
				InputStream input = context.getAssets().open("city.db");
				FileOutputStream outputStream = new FileOutputStream(dbFile);

				byte[] buffer = new byte[1024];
				int length;
				while ((length = input.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
					outputStream.flush();
				}
				outputStream.close();
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
				dbFile.delete();
				System.exit(0);
			}

		}
		return new CityDatabase(context, path);
	}

	public List<String> getProvinces() {
		List<String> provinces = new ArrayList<String>();
		Cursor proviceCursor = database.rawQuery("SELECT distinct province from city", null);
		while (proviceCursor.moveToNext()) {
			String province = proviceCursor.getString(proviceCursor.getColumnIndex("province"));
			provinces.add(province);
		}
		proviceCursor.close();
		return provinces;
	}

	public List<String> getCities(String provinceName) {
		provinceName = StringUtils.getTrimmedString(provinceName);
		// A blank province name yields null rather than an empty list, so callers must handle
		// both.
		if (provinceName.length() <= 0)
			return null;
		List<String> cities = new ArrayList<String>();
		// The name is bound as a query argument, and distinct removes repeated city rows within
		// the province.
		Cursor provinceCursor = database.rawQuery("SELECT distinct city from city where province = ? ", new String[] { provinceName });
		while (provinceCursor.moveToNext()) {
			String city = provinceCursor.getString(provinceCursor.getColumnIndex("city"));
			cities.add(city);
		}
		provinceCursor.close();
		return cities;
	}
}
