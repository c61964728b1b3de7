/*
 * Posts a report body to the report server and reads back the whole answer as text. The caller
 * chooses the URL, the report type and one timeout, which bounds both connecting and each read.
 */
package com.testin.agent.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSender {
	/** Posts the body in UTF-8 with its type as a query parameter; returns the answer's body. */
	public static String post(String url, String body, String type, int timeoutMs) throws IOException {
		// The type goes into the query string as given, so a URL that already has a query would
		// gain a second "?".
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?type=" + type).openConnection();
		try {
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For an error status HttpURLConnection throws an IOException here, so callers see a
			// failed upload as an exception rather than as an answer.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				answer.write(buf, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// Runs on success and on failure alike, so no connection is left open whatever the
			// outcome.
			conn.disconnect();
		}
	}
}
