package com.lordeza.pioneer.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use from the application context.
 */
public class NetClient {

	private static NetClient mInstance;
	private final RequestQueue mRequestQueue;

	private NetClient(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized NetClient getInstance(Context context) {
		if (mInstance == null)
			mInstance = new NetClient(context);
		return mInstance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}
}
