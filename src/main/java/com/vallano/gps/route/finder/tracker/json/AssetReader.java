package com.vallano.gps.route.finder.tracker.json;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

	/**
	 * Returns an empty text if the asset cannot be opened or read, which no JSON parse takes.
	 */
	public static String readAsset(Context context, String file_path) {
		String text = "";
		try {
			InputStream is = context.getAssets().open(file_path);

			// Sizes the buffer from available() and reads it once.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			// The asset is decoded as UTF-8.
			text = new String(buffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
}
