/*
 * Sends form requests through one shared AsyncHttpClient. Each of the four methods first sets or
 * removes the token header from the current session key. It then copies the map into
 * RequestParams, passing File and InputStream values as uploads and every other value as a plain
 * parameter. POST and GET hand the params to the client, while PUT and DELETE serialise them into
 * a query string on the URL; results arrive asynchronously on the given handler.
 */
package app.api;

import android.text.TextUtils;

import com.caldefen.app.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

public class RequestHelper {

	/**
	 * Shared by every send method; the token header stays set until a call without a session key.
	 */
	public static AsyncHttpClient client = new AsyncHttpClient();


	public static void sendPost(String url, Map<String, Object> map, ResponseHandlerInterface responseHandler) {
		String sessionKey = BaseApplication.getSessionKey();
		// With an empty session key (after logout) the header is removed, so no old token is sent.
		if (!TextUtils.isEmpty(sessionKey)) {
			client.addHeader("token", sessionKey);
		} else {
			client.removeHeader("token");
		}
		RequestParams params = new RequestParams();
		if (map != null && map.size() > 0) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = map.get(key);
				// A file that cannot be opened is logged and its key left out, and the request
				// still goes out without it.
				if (value instanceof File){
					try {
						params.put(key.toString() , (File) value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else if (value instanceof InputStream){
					params.put(key.toString() , (InputStream) value);
				} else {
					// All other values use the Object overload of put; the parameter order follows
					// the map's own iteration order.
					params.put(key.toString() , value);
				}
			}
		}
		// The header change above is made on the shared client, so it also applies to any other
		// request sent through client until the next send method changes it.
		client.post(url, params, responseHandler);
	}

	/**
	 * Same header and parameter handling as sendPost; the client encodes the params into the GET
	 * query string.
	 */
	public static void sendGet(String url, Map<String, Object> map, ResponseHandlerInterface responseHandler) {
		String sessionKey = BaseApplication.getSessionKey();
		if (!TextUtils.isEmpty(sessionKey)) {
			client.addHeader("token", sessionKey);
		} else {
			client.removeHeader("token");
		}
		RequestParams params = new RequestParams();
		if (map != null && map.size() > 0) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = map.get(key);
				if (value instanceof File){
					try {
						params.put(key.toString() , (File) value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else if (value instanceof InputStream){
					params.put(key.toString() , (InputStream) value);
				} else {
					params.put(key.toString() , value);
				}
			}
		}
		client.get(url, params, responseHandler);
	}

	public static void sendPut(String url, Map<String, Object> map, ResponseHandlerInterface responseHandler) {
		String sessionKey = BaseApplication.getSessionKey();
		if (!TextUtils.isEmpty(sessionKey)) {
			client.addHeader("token", sessionKey);
		} else {
			client.removeHeader("token");
		}
		RequestParams params = new RequestParams();
		if (map != null && map.size() > 0) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = map.get(key);
				if (value instanceof File){
					try {
						params.put(key.toString() , (File) value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else if (value instanceof InputStream){
					params.put(key.toString() , (InputStream) value);
				} else {
					params.put(key.toString() , value);
				}
			}
		}
		// PUT carries its parameters in the query string, not a body: a map {id=7} gives url +
		// "?id=7", and a null or empty map leaves a trailing "?".
		client.put(url + "?" + params.toString() , responseHandler);
	}

	public static void sendDelete(String url, Map<String, Object> map, ResponseHandlerInterface responseHandler) {
		String sessionKey = BaseApplication.getSessionKey();
		if (!TextUtils.isEmpty(sessionKey)) {
			client.addHeader("token", sessionKey);
		} else {
			client.removeHeader("token");
		}
		RequestParams params = new RequestParams();
		if (map != null && map.size() > 0) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				Object value = map.get(key);
				if (value instanceof File){
					try {
						params.put(key.toString() , (File) value);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else if (value instanceof InputStream){
					params.put(key.toString() , (InputStream) value);
				} else {
					params.put(key.toString() , value);
				}
			}
		}
		// Builds the URL the same way as sendPut.
		client.delete(url + "?" + params.toString(), responseHandler);
	}
}
