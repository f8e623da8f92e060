/*
 * Shows a picture that the user can pan and zoom behind a dimmed mask with a square crop window.
 * When the user confirms from the title bar, it cuts the bitmap region under that window and posts
 * it as a "kt_image_cropped" notification. The image source is picked in order: a ready Bitmap
 * from the options, then encoded bytes, then a file path. Bytes and paths are decoded on a
 * BitmapUtil pool thread and handed back to the main thread through a Handler, where showImage
 * sizes the mask and snaps the image into the window. adjustImageMatrix and confirmCrop both
 * compare the image's on-screen bounds (getImageFrame) with the centred crop window
 * (getCropFrame).
 */
package com.elmetia.image.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvotec.notify.Notification;
import com.lanvotec.notify.NotificationCenter;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.ui.ClickAction;
import com.elmetia.core.ui.DisplayInfo;
import com.elmetia.core.ui.TitleBarFactory;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.fragment.BaseFragment.PageConfig;
import com.elmetia.media.CropSession;
import com.elmetia.sdk.R;
import com.elmetia.widget.YoMoveImage;

import java.util.HashMap;

public class ImageCropFragment extends BaseFragment {
    /**
     * Encoded image bytes from the "image_data" option; they are decoded only when no ready bitmap
     * was given.
     */
    private byte[] imageData;
    private Bitmap imageBitmap;
    private String imagePath;
    /**
     * Set by showImage once a bitmap is on screen; until then confirmCrop does nothing.
     */
    private boolean imageLoaded;

    public ImageCropFragment(Context context, Intent intent, HashMap<String, Object> options) {
        super(context, intent, options);
        getWindowSettings().fullScreen = true;
        if (options != null) {
            // Both options are optional; if all three sources stay null, no image is ever shown.
            this.imageData = (byte[]) options
                    .get("image_data");
            this.imageBitmap = (Bitmap) options
                    .get("image");
        }
        if (intent != null) {
            this.imagePath = intent
                    .getStringExtra("image_path");
        }
    }

    @Override
    protected void configure(PageConfig conf) {
        super.configure(conf);
        conf.layoutId = R.layout.kt_image_crop;
        conf.title = "change_avatar";
        conf.showTitleBar = true;
    }

    @Override
    protected void onViewCreated(final Context context, final View view) {
        super.onViewCreated(context, view);
        view.setBackgroundColor(Color.argb(245, 0, 0, 0));
        YoMoveImage image = (YoMoveImage) view.findViewById(R.id.kt_image);
        image.setImageBitmap(null);
        // Zoom limits for the gesture view, as factors of the image's base scale.
        image.minScale = 0.2f;
        image.maxScale = 16f;
        if (imageBitmap != null) {
            this.showImage(imageBitmap);
        } else if (imageData != null) {
            // onDestroy clears the field, so the worker decodes the bytes as they are now.
            final byte[] data = imageData;
            BitmapUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap temp = BitmapFactory.decodeByteArray(data,
                            0, data.length);
                    // The decode runs on a pool thread, but views may only be touched on the main
                    // thread, so the bitmap is posted to a main-looper Handler as message.obj.
                    new Handler(Looper.getMainLooper(), new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message message) {
                            Bitmap bitmap = (Bitmap) message.obj;
                            // The fragment may have been destroyed while decoding ran, so the
                            // result is dropped in that case.
                            if (!isDestroyed()) {
                                if (bitmap == null) {
                                    // A null result means the bytes could not be decoded, and the
                                    // page closes because there is nothing to crop.
                                    close(getContext());
                                } else {
                                    showImage(bitmap);
                                }
                            }
                            return false;
                        }
                    }).obtainMessage(0, temp).sendToTarget();
                }
            });
        } else if (imagePath != null) {
            BitmapUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Decodes the file bounded by 1440x1440, which keeps large photos from being
                    // decoded at full size.
                    final Bitmap temp = BitmapUtil.optimizeBitmap(imagePath, 1440, 1440);
                    new Handler(Looper.getMainLooper(), new Handler.Callback() {

                        @Override
                        public boolean handleMessage(Message message) {
                            Bitmap bitmap = (Bitmap) message.obj;
                            if (!isDestroyed()) {
                                if (bitmap == null) {
                                    close(getContext());
                                } else {
                                    showImage(bitmap);
                                }
                            }
                            return false;
                        }
                    }).obtainMessage(0, temp).sendToTarget();
                }
            });
        }
        // Runs at once without waiting for the background decode, so setup finishes before the
        // image appears.
        this.finishSetup();
    }

    private void showImage(Bitmap bitmap) {

        View view = this.getContentView();

        YoMoveImage image = (YoMoveImage) view.findViewById(R.id.kt_image);
        image.setImageBitmap(bitmap);
        // Lays the bitmap out to fill the whole screen before the crop mask is measured against
        // it.
        image.layoutImage(true, DisplayInfo.screen.width(),
                DisplayInfo.screen.height());

        ImageView changeImageMask = (ImageView) view
                .findViewById(R.id.kt_image_mask);
        int screenWidth = DisplayInfo.screen.width();
        int screenHeight = DisplayInfo.screen.height();
        // The crop side is the shorter screen side minus a 50dp margin on each side. For example,
        // at 1080x1920 with 50dp = 150px, it is 1080 - 300 = 780.
        int trimSize = Math.min(screenWidth, screenHeight)
                - SysUtils.dip2px(this.getContext(), 50) * 2;
        final View maskTop = this
                .getContentView()
                .findViewById(R.id.kt_image_mask_top);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maskTop
                .getLayoutParams();
        lp.width = screenWidth;
        // The top filler takes half of the height left over, so the mask row sits centred: (1920 -
        // 780) >> 1 = 570.
        lp.height = (screenHeight - trimSize) >> 1;
        maskTop.setLayoutParams(lp);

        // The mask bitmap spans the full width and the crop height, with a translucent black fill
        // around the window.
        Bitmap bmp = BitmapUtil.circleMaskBitmap(this.getContext(), screenWidth,
                trimSize, 0, 0x7f000000);
        lp = (LinearLayout.LayoutParams) changeImageMask
                .getLayoutParams();
        lp.width = screenWidth;
        lp.height = trimSize;
        changeImageMask.setLayoutParams(lp);
        changeImageMask.setImageBitmap(bmp);

        // Mode 0 scales and then shifts the fresh image so that it covers the crop window.
        this.adjustImageMatrix(0);
        imageLoaded = true;
    }

    // mode 0: scale then translate, 1: scale only, 2: translate only
    private void adjustImageMatrix(int mode) {
        Rect clipRect = this.getCropFrame();

        Rect imageRect = this.getImageFrame();
        Rect desRect = new Rect();
        desRect.setIntersect(clipRect, imageRect);
        if (!clipRect.equals(desRect)) {

            View view = this.getContentView();

            YoMoveImage image = (YoMoveImage) view.findViewById(R.id.kt_image);
            Matrix matrix = image.getImageMatrix();
            float scale = 1f;
            switch (mode) {
                case 1:
                // Modes 1 and 0 share the scaling. Mode 0 then falls on to a translate pass.
                case 0: {
                    int clipSide = clipRect.width();
                    int lenShort = Math.min(imageRect.width(), imageRect.height());
                    if (lenShort < clipSide) {
                        // This equals clipSide / lenShort. For example, with a window of 780 and a
                        // short image side of 390, the scale is 390/390 + 1 = 2, so the short side
                        // grows to fill the window.
                        scale = (float) (clipSide - lenShort) / lenShort + 1;
                        matrix.postScale(scale, scale);
                    }
                    if (mode == 0) {
                        // The nested mode-2 call reads both frames again before translating.
                        this.adjustImageMatrix(2);
                    }
                }
                break;
                case 2: {


                    // top
                    if (imageRect.top > clipRect.top) {
                        // Each test pulls one image edge onto the matching window edge. For
                        // example, if the image top is at 600 and the window top at 570, the image
                        // shifts up by 30.
                        matrix.postTranslate(0, clipRect.top - imageRect.top);
                    }
                    // left
                    if (imageRect.left > clipRect.left) {
                        matrix.postTranslate(clipRect.left - imageRect.left, 0);
                    }
                    // right
                    if (imageRect.right < clipRect.right) {
                        matrix.postTranslate(clipRect.right - imageRect.right, 0);
                    }
                    // bottom
                    if (imageRect.bottom < clipRect.bottom) {
                        matrix.postTranslate(0, clipRect.bottom - imageRect.bottom);
                    }
                }
                break;
                default:
                    break;
            }
            image.applyMatrix(matrix);
        }
    }

    @Override
    protected View createTitleBar(Context context) {
        TitleBarFactory.Options conf = new TitleBarFactory.Options();
        conf.visible = true;
        conf.addButton(R.drawable.lanvotec_button_title_icon,
                new ClickAction() {

                    @Override
                    public void onClick(View view) {
                        confirmCrop();
                    }
                }, 1001, false);

        return TitleBarFactory.create(context, this, conf);
    }

    @Override
    public void onDestroy(Context context) {
        this.imageData = null;
        this.imagePath = null;
        // Releases the session's image and ends the session before the base class tears down the
        // page.
        CropSession.clearImage();
        CropSession.end();
        super.onDestroy(context);
    }

    private Rect getCropFrame() {
        Rect d = new Rect();
        int screenWidth = DisplayInfo.screen.width();
        int screenHeight = DisplayInfo.screen.height();
        int trimSize = Math.min(screenWidth, screenHeight)
                - SysUtils.dip2px(this.getContext(), 50) * 2;
        // Uses the same side length as showImage so that the window matches the drawn mask. For
        // example, at 1080x1920 with a side of 780, this gives left 150, top 570, right 930,
        // bottom 1350.
        d.top = (screenHeight - trimSize) >> 1;
        d.bottom = d.top + trimSize;
        d.left = (screenWidth - trimSize) >> 1;
        d.right = d.left + trimSize;

        return d;
    }

    private Rect getImageFrame() {
        View view = this.getContentView();

        YoMoveImage image = (YoMoveImage) view.findViewById(R.id.kt_image);

        // Assumes the view holds a BitmapDrawable. Only the translation and scale entries of the
        // matrix are read, so rotation or skew is not reflected.
        Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        Rect imageRect = new Rect();
        Matrix m = image.getImageMatrix();
        float[] matrixValues = new float[9];
        m.getValues(matrixValues);
        // The translation is truncated toward zero, while the width and height are rounded. For
        // example, a 1000x800 bitmap at scale 0.78 with translation (40, 600) gives the rectangle
        // 40,600,820,1224.
        imageRect.top = Float.valueOf(matrixValues[Matrix.MTRANS_Y]).intValue();
        imageRect.left = Float.valueOf(matrixValues[Matrix.MTRANS_X]).intValue();
        imageRect.bottom = imageRect.top
                + Math.round(bmpHeight * matrixValues[Matrix.MSCALE_Y]);
        imageRect.right = imageRect.left
                + Math.round(bmpWidth * matrixValues[Matrix.MSCALE_X]);
        return imageRect;
    }

    private void confirmCrop() {
        if (imageLoaded) {
            View view = this.getContentView();

            YoMoveImage image = (YoMoveImage) view.findViewById(R.id.kt_image);

            Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();

            float[] matrixValues = new float[9];
            Matrix m = image.getImageMatrix();
            m.getValues(matrixValues);
            Rect imageRect = this.getImageFrame();
            Rect clipRect = this.getCropFrame();
            Rect desRect = new Rect();
            // The image is cropped only when the window lies wholly inside the image; otherwise
            // the image is snapped back to cover the window and the user must confirm again.
            if (desRect.setIntersect(imageRect, clipRect)
                    && desRect.equals(clipRect)) {

                int clipLeft = desRect.left - imageRect.left;
                int clipTop = desRect.top - imageRect.top;
                // Converts screen offsets into bitmap pixels by dividing by the scale. For
                // example, (150 - 40) / 0.78 is about 141.
                int left = Math.round(clipLeft / matrixValues[Matrix.MSCALE_X]);
                int top = Math.round(clipTop / matrixValues[Matrix.MSCALE_Y]);
                int width = Math.round(desRect.width() / matrixValues[Matrix.MSCALE_X]);
                int height = Math.round(desRect.height() / matrixValues[Matrix.MSCALE_Y]);
                // The cut is a square with the smaller side, also capped by the bitmap's own size.
                int reqSize = Math.min(width, height);
                reqSize = Math.min(reqSize, bmp.getWidth());
                reqSize = Math.min(reqSize, bmp.getHeight());
                // Rounding can push the square past the bitmap edge, so top and left are clamped
                // to keep createBitmap within bounds.
                if (top > bmp.getHeight() - reqSize) {
                    top = bmp.getHeight() - reqSize;
                }
                if (left > bmp.getWidth() - reqSize) {
                    left = bmp.getWidth() - reqSize;
                }
                Bitmap cropBmp = Bitmap.createBitmap(bmp, left, top, reqSize,
                        reqSize);
                Notification note = new Notification("kt_image_cropped");
                note.payload = cropBmp;
                // The cropped bitmap travels as the notification payload, and the page closes
                // right after queueing it.
                NotificationCenter.queueNotification(note);
                this.close(this.getContext());
            } else {
                this.adjustImageMatrix(0);
            }
        }
    }


}
