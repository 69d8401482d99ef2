/*
 * Downloads the text at a URL line by line and returns it with a newline after each line. It
 * returns an empty string when the URL is malformed or the read fails.
 */
package com.vallano.gps.route.finder.tracker.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlTextFetcher {

	public static String fetchText(String urlString) {
		String text = "";
		BufferedReader in = null;
		try {
			// create a url object
			URL url = new URL(urlString);
			
			in = new BufferedReader(new InputStreamReader( url.openStream()));


			StringBuilder sb = new StringBuilder();
			
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line + "\n");
			}

			// text is assigned only after the loop finishes, so a failure partway through returns
			// an empty string rather than partial text.
			text = sb.toString();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		return text;
	}
}
