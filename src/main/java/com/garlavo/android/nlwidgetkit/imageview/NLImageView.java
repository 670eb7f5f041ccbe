/*
 * Loads a URL into the view through the shared loader, one request at a time: a new load cancels
 * the previous one so its late answer cannot overwrite the newer image.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Shows an image loaded from a URL through the loader ImageViewConfig set up.
 */
public class NLImageView extends AppCompatImageView {
    private ImageLoader.ImageContainer request;

    public NLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param fadeIn whether an image that arrives from the network fades in
     */
    public void loadImage(String url, final boolean fadeIn) {
        if (request != null) {
            request.cancelRequest();
        }
        request = ImageViewConfig.getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's loader first answers at once with a null bitmap when the image is not
                // cached; that answer is skipped so the current picture stays until the real one
                // arrives.
                if (response.getBitmap() == null) {
                    return;
                }
                setImageBitmap(response.getBitmap());
                // Only network arrivals fade in; an image served from the memory cache comes with
                // isImmediate set and appears at once.
                if (fadeIn && !isImmediate) {
                    setAlpha(0F);
                    animate().alpha(1F);
                }
            }

            // Errors are ignored; the view keeps whatever it showed.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
