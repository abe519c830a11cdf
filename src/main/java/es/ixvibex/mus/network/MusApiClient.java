/*
 * Lazily created single client for the game server API, wrapping one AsyncHttpClient. The first
 * getInstance call attaches a PersistentCookieStore built from the application context and sets a
 * 6000 ms timeout. Every request made through the instance therefore shares the same stored
 * session cookies. get and post prefix relative paths with the host, while getFile takes a full
 * URL.
 */
package es.ixvibex.mus.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.CustomApplication;

/**
 * Cliente para la realización de peticiones a la API de LAS40MUS. Actualmente usa la biblioteca AsyncHttpClient
 * (https://github.com/loopj/android-async-http)
 * 
 * @see {@link AsyncHttpClient}
 * 
 */
public class MusApiClient {
	private static MusApiClient instance;
	public static final String BASE_URL = CustomApplication.host;

	// Almacén de cookies para gestionar la sesión.
	public PersistentCookieStore cookieStore;
	public AsyncHttpClient client = new AsyncHttpClient();

	protected MusApiClient() {
	}

	public static MusApiClient getInstance() {
		if (instance == null) {
			instance = new MusApiClient();
			// The store is built from the application context, so the session outlives any single
			// activity.
			instance.cookieStore = new PersistentCookieStore(CustomApplication.getCustomAppContext());
			instance.client.setCookieStore(instance.cookieStore);
			instance.client.setTimeout(6000);
		}

		return instance;
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	public void getFile(String url, BinaryHttpResponseHandler responseHandler) {
		// The URL is used as given, with no host prefix.
		client.get(url, responseHandler);
	}

	public void clearCookies() {
		// Removes all stored cookies, so later requests go out without the session.
		this.cookieStore.clear();
	}

	private String getAbsoluteUrl(String relativeUrl) {
		// Reads CustomApplication.host at each call, e.g. "/has_game_started/" becomes the host
		// followed by "/has_game_started/".
		return CustomApplication.host + relativeUrl;
	}
}
