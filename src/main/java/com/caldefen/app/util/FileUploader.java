/*
 * The multipart body is streamed straight to the connection: each text field as its own part, then
 * the file under the part name "file" with the given file name, then the closing boundary. The
 * token header is sent only when the session key is non-empty. The response body is read as UTF-8
 * on success and error alike, so callers also get the server's error text.
 */
package com.caldefen.app.util;

import android.text.TextUtils;

import com.caldefen.app.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads one file as a multipart/form-data POST, with the text fields beside it and the session
 * token header. Blocking: call it off the main thread. Returns the response body.
 */
public class FileUploader {

	/**
	 * Each part opens with two dashes before this boundary, and the body closes with two more
	 * dashes after it.
	 */
	public static final String BOUNDARY = "----FileUploaderBoundary";

	public String upload(String url, Map<String, String> fields, File file, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		String token = BaseApplication.getSessionKey();
		if (!TextUtils.isEmpty(token)) {
			conn.setRequestProperty("token", token);
		}
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> field : fields.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Codes of 400 and up come from the error stream, since HttpURLConnection's input stream
		// throws for failed responses.
		InputStream response = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		try {
			copy(response, body);
		} finally {
			response.close();
		}
		return body.toString("UTF-8");
	}

	static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at end of stream; copying 8 KB at a time keeps the whole file out of
		// memory.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
