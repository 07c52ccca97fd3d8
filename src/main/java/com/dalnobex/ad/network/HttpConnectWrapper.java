/*
 * Sends one JSON POST and returns the whole reply as a UTF-8 string. Opening, writing, reading and
 * disconnecting all happen inside a single blocking call. The base address is the url argument, or
 * the static Constants.URL when that is null, with action appended.
 */
package com.dalnobex.ad.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectWrapper {

	public HttpConnectWrapper(Context context) {
	}

	/**
	 * POST body 到 url + action (url 为 null 时用 Constants.URL), 返回服务器的回答
	 */
	public String httpPost(String action, byte[] body, String url) throws IOException {
		// Plain string concatenation, so the base must already end with whatever separator action
		// needs.
		HttpURLConnection connection = (HttpURLConnection) new URL((url == null ? Constants.URL : url) + action)
				.openConnection();
		try {
			// Ten seconds each to connect and to wait for data; a timeout reaches the caller as an
			// IOException.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// HttpURLConnection throws here for HTTP error statuses, so only successful replies
			// are returned.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which stops the copy.
			for (int n; (n = in.read(buffer)) > 0;)
				answer.write(buffer, 0, n);
			in.close();
			return answer.toString("UTF-8");
		} finally {
			// Runs on success and on every exception.
			connection.disconnect();
		}
	}
}
