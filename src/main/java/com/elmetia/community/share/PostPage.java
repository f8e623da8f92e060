/*
 * Shows the given title and text in fields and, for images, a preview of the file. On submit it
 * reads the fields as they are at that moment, embeds the whole media file as Base64 and posts
 * everything to "topics/post". A success closes the page; a failure writes the server's
 * description into the error field.
 */
package com.elmetia.community.share;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.api.ApiRequest;
import com.elmetia.fragment.BaseFragment;
import com.elmetia.open.KTError;
import com.elmetia.sdk.R;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestAdapter;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The posting page: the player's title and text with one picture or video; posting uploads them
 * as a new topic of the player and closes the page.
 */
class PostPage extends BaseFragment {

    private final String mediaPath;
    private final String mediaType;
    private final String title;
    private final String content;

    PostPage(Context context, String mediaPath, String mediaType, String title, String content) {
        super(context, null);
        this.mediaPath = mediaPath;
        this.mediaType = mediaType;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void configure(PageConfig config) {
        config.layoutId = R.layout.lanvotec_post;
        config.name = "post";
        config.title = getContext().getString(R.string.kt_post);
    }

    @Override
    public int[] getClickableIds() {
        return new int[] { R.id.kt_post_submit };
    }

    @Override
    protected void onViewCreated(Context context, View view) {
        super.onViewCreated(context, view);
        ((TextView) view.findViewById(R.id.kt_post_title)).setText(title);
        ((TextView) view.findViewById(R.id.kt_post_content)).setText(content);
        // Only image posts get a preview, decoded from the file with 480 by 480 passed to
        // optimizeBitmap. Videos show none.
        if ("image".equals(mediaType)) {
            ((ImageView) view.findViewById(R.id.kt_post_preview)).setImageBitmap(BitmapUtil.optimizeBitmap(mediaPath, 480, 480));
        }
        showContent();
    }

    @Override
    public void onActionClick(View v) {
        ApiRequest request = new ApiRequest("topics/post", "topic", null);
        // Takes the text from the views rather than from the constructor's values, so whatever the
        // fields hold at submit time is posted.
        request.addParam("title", ((TextView) getView().findViewById(R.id.kt_post_title)).getText());
        request.addParam("content", ((TextView) getView().findViewById(R.id.kt_post_content)).getText());
        request.addParam("media_type", mediaType);
        // Reads the file whole into memory in 8 KB chunks before encoding. Any error opening or
        // reading it shows the path with the exception, and nothing is sent.
        try (InputStream in = new FileInputStream(mediaPath)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                data.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 text as one line with no line breaks.
            request.addParam("media", Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            showError(mediaPath + ": " + e);
            return;
        }
        request.send(new KTNetRequestAdapter() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean ok, Object success, Object failure) {
                if (ok) {
                    close(getContext());
                } else {
                    // ApiRequest always builds its failure model as a KTError, so this cast
                    // matches its answers.
                    showError(((KTError) failure).description);
                }
            }
        });
    }

    private void showError(String message) {
        // Skips the update once the page is destroyed, since a late answer can still arrive.
        if (!isDestroyed()) {
            ((TextView) getView().findViewById(R.id.kt_post_error)).setText(message);
        }
    }
}
