package com.elmetia.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.elmetia.media.CropSession;
import com.lanvotec.util.bitmap.LoadCallback;

/**
 * Loads one image into a list row's ImageView: resume starts the load when the image is not in
 * place yet, release lets go of the view.
 */
public class ImageLoadHelper implements LoadCallback {

    private ImageView view;
    private final String url;
    private boolean loaded;

    public ImageLoadHelper(ImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    public void resume() {
        if (!loaded && view != null && url != null) {
            CropSession.ensureInitialized();
            CropSession.getInstance().load(url, this);
        }
    }

    public void release() {
        view = null;
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onComplete(String url, Bitmap bitmap) {
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
            loaded = true;
        }
    }
}
