/*
 * Saves the user's profile picture as a PNG in the app's external documents folder. Both
 * constructors read the user name from preferences. The url comes from preferences or from the
 * argument, and the constructor returns early if it is empty. Otherwise it starts an AsyncTask
 * whose background step only queues a Volley image request on the shared NetClient. When the
 * response arrives, its callback writes the bitmap to profile_ plus the name, then notifies the
 * listener if one was given. Failures are only logged or printed, and no caller learns of them.
 */
package com.lordeza.pioneer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.request.ImageRequest;
import com.lordeza.pioneer.App;
import com.lordeza.pioneer.net.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProfileImageDownloader {

	public interface ImageDownloadedListener{
		void onImageDownloaded();
	}
	
	private ImageDownloadedListener mCallback;
	private Context mContext;

	private String mUrl;
	private String mUsername;
	private String mFolder;

	/**
	 *
	 * Fetches the profile image from the stored profile link; the
	 * ImageDownloadedListener is notified once the image has been saved
	 */
	public ProfileImageDownloader(Context context, ImageDownloadedListener callback){
		mCallback = callback;
		mContext = context;

		mUsername = App.prefs.getString("user_name", "");
		mUrl = App.prefs.getString("user_profile_link", "");
		// An empty name falls back to "lordeza", so the file is still named profile_lordeza.
		if (mUsername.length() == 0)
			mUsername = "lordeza";

		// With no stored link nothing is downloaded and the listener is never called.
		if (mUrl.isEmpty()) return;

		// getExternalFilesDir can return null when shared storage is unavailable; calling getPath
		// on it then lands in this catch, so nothing is queued.
		try {
			//download file from the link
			mFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath();
			new UploadProfilePicture().execute();
		}catch (NullPointerException e){
			Log.e("ProfileImageDownloader", "Error trying to download profile picture");
		}
	}


	/**
	 *
	 * Downloads the profile picture from the given url
	 */
	public ProfileImageDownloader(Context context, String url){
		mCallback = null;
		mContext = context;
		mUrl = url;

		mUsername = App.prefs.getString("user_name", "");
		if (mUsername.length() == 0)
			mUsername = "lordeza";


		if (mUrl.length() == 0) return;

		File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
		// A null folder leaves mFolder null here, but the request is still queued.
		if (folder != null)
			mFolder = folder.getPath();

		new UploadProfilePicture().execute();
	}

	private class UploadProfilePicture extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... voids) {
			ImageRequest profilePicture = new ImageRequest(mUrl, null, mContext.getContentResolver(), response -> {
				try{
					File file = new File(mFolder,"profile_"+mUsername);
					try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

					// PNG is lossless, so compress ignores the quality value 90.
					response.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();
					}

					if (mCallback != null)
						mCallback.onImageDownloaded();

				}catch(IOException | IllegalArgumentException e){
					e.printStackTrace();
				}
			}, 300, 300, ImageView.ScaleType.FIT_XY, null, error -> {
				error.printStackTrace();
			});

			NetClient.getInstance(mContext).addToRequestQueue(profilePicture);

			return null;
		}
	}

}
