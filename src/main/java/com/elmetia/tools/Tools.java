package com.elmetia.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.view.View;

import com.elmetia.core.CommunityManager;
import com.elmetia.core.KtConfig;
import com.elmetia.core.LanvotecInternal;
import com.lanvotec.util.KTLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers the SDK uses around the game: a screenshot, pausing the game's sound, reloading the
 * community.
 */
public class Tools {

    /**
     * The game's screen as a JPEG in the screenshot directory (the cache's "screenshots" folder
     * when none is set): turned by the screenshot rotation, its longer side at most
     * KtConfig.screenshotMaxSize, at KtConfig.imageQuality. Null when the screen is not laid out.
     */
    public static String captureScreen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        float scale = Math.min(1f, (float) KtConfig.screenshotMaxSize / Math.max(width, height));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(CommunityManager.getRotation());
        Bitmap out = Bitmap.createBitmap(shot, 0, 0, width, height, matrix, true);
        String dir = LanvotecInternal.getScreenshotDir();
        File folder = dir != null ? new File(dir) : new File(activity.getCacheDir(), "screenshots");
        folder.mkdirs();
        File file = new File(folder, "screenshot_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, KtConfig.imageQuality, stream);
            return file.getPath();
        } catch (Exception e) {
            KTLog.e("Tools", "screenshot failed", e);
            return null;
        }
    }

    /** Takes the audio focus for a while, so the game pauses its sound. */
    public static void pauseAudio(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /** Loads the config and the community's state again. */
    public static void applyUpdate(Context context) {
        CommunityManager.loadCommunity(context);
    }
}
