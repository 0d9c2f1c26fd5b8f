/*
 * A CardView that stacks a full-size RoundedImageView with a plain View above it that carries an
 * optional gradient. It keeps the corner radius of the card, the image and the gradient in step.
 * Every radius change goes through setRadius, which updates the image's corners and rebuilds the
 * gradient with the new radius. setGradient keeps its colours so a later radius change can redraw
 * them, and setMaxRadius can round the card into a pill or circle from fixed layout sizes. The
 * card starts with no radius and no elevation, and setShowShadow toggles a dimension-based
 * elevation.
 */
package com.evvavo.shap.for_.you.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.evvavo.shap.for_.you.R;

import com.makeramen.roundedimageview.RoundedImageView;
import theme.ThemeHelper;
import imaging.GradientUtils;
import imaging.ImageLoader;

public class CornerImageView extends CardView {

    private View backgroundView;
    private RoundedImageView imageView;
    private int[] gradientColors;
    /**
     * Elevation read from R.dimen.elevation and applied only when setShowShadow(true) is called.
     */
    private int shadowElevation ;
    private boolean maxRadiusEnabled;

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets the radius to half the smaller side, so 120 x 80 gives 40. Zero or negative sizes, as
     * with MATCH_PARENT and WRAP_CONTENT, leave the radius unchanged.
     */
    private void applyMaxRadius(int w, int h) {
        if (!maxRadiusEnabled) {
            return;
        }
        if (w > 0 && h > 0) {
            setRadius(Math.min(w, h) / 2);
        }
    }

    private void init(Context context) {
        shadowElevation = (int) context.getResources().getDimension(R.dimen.elevation);
        // Runs before setupViews, so imageView is still null here and only the card itself is
        // changed.
        setRadius(0);
        setCardElevation(0);
        // Before Lollipop the card uses the theme's card colour instead of a transparent
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setCardBackgroundColor(Color.TRANSPARENT);
        } else {
            setCardBackgroundColor(ThemeHelper.getInstance().cardBackgroundColor);
        }
        setupViews(context);
        setPreventCornerOverlap(false);
        setUseCompatPadding(false);
    }

    protected void addBackgroundView(Context context) {
        backgroundView = new View(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(layoutParams);
        addView(backgroundView);
    }

    protected void addImageView(Context context) {
        imageView = new RoundedImageView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    /**
     * The image is added first and the background view second. FrameLayout draws later children on
     * top, so the gradient covers the image.
     */
    protected void setupViews(Context context) {
        addImageView(context);
        addBackgroundView(context);
    }

    public void setGradient(int[] colors) {
        // The colours are stored even when they can't be applied yet, so setRadius can apply them
        // later.
        gradientColors = colors;
        if (gradientColors == null || backgroundView == null) {
            return;
        }
        final GradientDrawable gradientDrawable = GradientUtils.createGradient(gradientColors);
        if (gradientDrawable != null) {
            float radius = getRadius();
            // Eight values give an x and a y radius for each of the four corners, all equal to the
            // card's radius.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            backgroundView.setBackground(gradientDrawable);
        }
    }

    public void setImage(int resId) {
        if (imageView != null) {
            try {
                // A failure here is printed and the image is left as it was.
                imageView.setImageResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void setImage(String imageUrl) {
        // A null or empty URL is ignored and the previous image stays.
        if (TextUtils.isEmpty(imageUrl) || imageView == null) {
            return;
        }
        try {
            Context context = getContext();
            ImageLoader.load(context, imageUrl)
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaxRadius(boolean enable) {
        this.maxRadiusEnabled = enable;
        if (!enable) {
            return;
        }

        // Must be called after layout params exist, and only fixed pixel sizes in them produce a
        // radius.
        ViewGroup.LayoutParams params = getLayoutParams();
        applyMaxRadius(params.width, params.height);
    }

    @Override
    public void setRadius(float radius) {
        // The gradient is rebuilt only when the radius actually changes, because its corner radii
        // are fixed when it is created.
        float oldRadius = getRadius();
        super.setRadius(radius);
        if (imageView != null) {
            imageView.setCornerRadius(radius);
        }
        if (oldRadius != radius) {
            setGradient(gradientColors);
        }
    }

    public void setShowShadow(boolean show) {
        setCardElevation(show ? shadowElevation : 0);
    }

}
