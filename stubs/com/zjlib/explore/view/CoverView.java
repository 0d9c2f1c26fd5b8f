// Stand-in for the maker's explore library view (not served): a workout's cover picture with
// rounded corners. setImage loads the picture (a URL, a path or an asset path) with Glide; until it
// comes, or when there is none, a plain placeholder colour shows.
package com.zjlib.explore.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import imaging.ImageLoader;

public class CoverView extends AppCompatImageView {
    /** Shown behind a missing or loading picture. */
    static final int PLACEHOLDER = Color.parseColor("#FFB0BEC5");
    private float radius;
    private String image;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundColor(PLACEHOLDER);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /** The corner radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
    }

    /** Paints the colours (top to bottom) behind the picture in place of the placeholder. */
    public void setGradient(int[] colors) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
    }

    public float getRadius() {
        return radius;
    }

    /** Loads the picture; null or empty leaves the placeholder. */
    public void setImage(String image) {
        this.image = image;
        if (image == null || image.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        String model = image.contains("://") || image.startsWith("/") ? image : "file:///android_asset/" + image;
        ImageLoader.load(getContext(), model).into(this);
    }

    public String getImage() {
        return image;
    }
}
