/*
 * Stands in for com.android.volley.request.ImageRequest of the VolleyPlus fork, which Maven Central
 * does not serve: the one constructor util/ProfileImageDownloader calls, over the ImageRequest of
 * volley 1.2.1. The fork reads local resource and content URIs through the Resources and
 * ContentResolver arguments; the profile link is a web address, so they are not needed here.
 */
package com.android.volley.request;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;

public class ImageRequest extends com.android.volley.toolbox.ImageRequest {

    public ImageRequest(String url, Resources resources, ContentResolver contentResolver,
                        Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
                        Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
    }
}
