/*
 * Told when a load of a URL starts and when it ends with a bitmap.
 */
package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

public interface LoadCallback {

	void onStart(String url);

	void onComplete(String url, Bitmap bitmap);
}
