/*
 * Each cookie is saved as one JSON string under the key name|domain|path, and every change is
 * written at once with commit(). add turns a max age into an absolute expiry time. getCookies
 * reads every entry back, deletes the expired ones from the file and turns the expiry back into a
 * remaining max age. get and getURIs filter the result of getCookies, and remove finds an entry by
 * the same key that add wrote.
 */
package com.torretix.main.util.okhttp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torretix.main.BaseApplication;
import com.torretix.main.util.LogUtil;

import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieStore kept in SharedPreferences ("okcookies"), so every new instance sees the
 * saved session. Expired cookies are dropped when read.
 */
public class OkPersistentCookieStore implements CookieStore {
	private static final String PREFS = "okcookies";
	private final SharedPreferences prefs;

	public OkPersistentCookieStore() {
		prefs = BaseApplication.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public void add(URI uri, HttpCookie cookie) {
		// The URI is ignored: a cookie is filed only under its own name, domain and path.
		add(cookie);
	}

	/** Stores the cookie, replacing one with the same name, domain and path. */
	public synchronized void add(HttpCookie cookie) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("domain", cookie.getDomain());
			json.put("path", cookie.getPath());
			json.put("secure", cookie.getSecure());
			json.put("httponly", cookie.isHttpOnly());
			json.put("version", cookie.getVersion());
			// Absolute expiry in ms; -1 for a session cookie.
			json.put("expires", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
			// A max age of zero means the cookie is to be discarded at once, so its stored entry
			// is removed instead of written.
			if (cookie.getMaxAge() == 0) {
				prefs.edit().remove(key(cookie)).commit();
			} else {
				prefs.edit().putString(key(cookie), json.toString()).commit();
			}
		} catch (Exception e) {
			LogUtil.e(Log.getStackTraceString(e));
		}
	}

	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		String host = uri.getHost();
		for (HttpCookie cookie : getCookies()) {
			// A cookie without a domain, or a URI without a host, always matches; path and secure
			// flag are not consulted.
			if (cookie.getDomain() == null || host == null || HttpCookie.domainMatches(cookie.getDomain(), host)
					|| cookie.getDomain().equalsIgnoreCase(host)) {
				result.add(cookie);
			}
		}
		return result;
	}

	@Override
	public synchronized List<HttpCookie> getCookies() {
		List<HttpCookie> result = new ArrayList<HttpCookie>();
		long now = System.currentTimeMillis();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			try {
				JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
				long expires = json.getLong("expires");
				// A session cookie has expires -1 and is kept until removed; any other one past
				// its time is deleted from the file as it is read.
				if (expires >= 0 && expires <= now) {
					prefs.edit().remove(entry.getKey()).commit();
					continue;
				}
				HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
				// org.json drops a key put with a null value, so a cookie saved without domain or
				// path comes back with null here.
				cookie.setDomain(json.has("domain") ? json.getString("domain") : null);
				cookie.setPath(json.has("path") ? json.getString("path") : null);
				cookie.setSecure(json.getBoolean("secure"));
				cookie.setHttpOnly(json.getBoolean("httponly"));
				cookie.setVersion(json.getInt("version"));
				// Remaining whole seconds, truncated: an expiry 90,500 ms away gives a max age of
				// 90.
				cookie.setMaxAge(expires < 0 ? -1 : (expires - now) / 1000);
				result.add(cookie);
			} catch (Exception e) {
				LogUtil.e(Log.getStackTraceString(e));
			}
		}
		return result;
	}

	@Override
	public synchronized List<URI> getURIs() {
		List<URI> result = new ArrayList<URI>();
		for (HttpCookie cookie : getCookies()) {
			if (cookie.getDomain() != null) {
				result.add(URI.create("http://" + cookie.getDomain() + (cookie.getPath() == null ? "" : cookie.getPath())));
			}
		}
		return Collections.unmodifiableList(result);
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		String key = key(cookie);
		boolean had = prefs.contains(key);
		prefs.edit().remove(key).commit();
		return had;
	}

	@Override
	public synchronized boolean removeAll() {
		boolean had = !prefs.getAll().isEmpty();
		prefs.edit().clear().commit();
		return had;
	}

	/** Forgets the whole session. */
	public void clear() {
		removeAll();
	}

	private static String key(HttpCookie cookie) {
		// A null domain or path becomes the text null, as in sid|null|/; add and remove build the
		// same key, so their entries still pair up.
		return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}
}
