/*
 * Stand-in for xUtils 2's BitmapUtils (no registry serves xUtils 2): display(ImageView, url) fetches
 * the image as HttpUtils does and sets it on the main thread; a failed fetch leaves the view as it is.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.apache.http.client.methods.HttpGet;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	/**
	 * No memory or disk cache here, unlike xUtils; each call fetches anew.
	 */
	public void display(final ImageView view, final String url) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] bytes = new HttpUtils().fetch(new HttpGet(url));
					final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					main.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
