package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the star of the maker's rating widget (shipped under androidx.appcompat.widget in
 * the original app), which is not served. Written from its one caller, ui.stars.StarRatingAnimator:
 * a star that is drawn filled when checked and outlined when not; g(checked, animate) changes the
 * state, with a short pop when animate is true, and the end listener hears when that pop ends.
 */
public class StarCheckView extends View {

    /** Told when a checked-with-animation pop has finished (name kept as the caller spells it). */
    public interface e_2 {
        void onAnimationEnd(Animator animation);
    }

    private static final int FILLED = 0xFFFFC107;
    private static final int OUTLINE = 0xFFBDBDBD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private boolean checked;
    private int position;
    private e_2 onAnimationEnd;

    public StarCheckView(Context context) {
        super(context);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public int getPosition() {
        return position;
    }

    /** The star's place in its row (0 is the first). */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnAnimationEnd(e_2 listener) {
        this.onAnimationEnd = listener;
    }

    /** Sets the state at once, without animation and without telling the end listener. */
    public void setCheck(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * Sets the state; when animate is true the star pops (scales up and back) and the end listener
     * is told once the pop is over.
     */
    public void g(boolean checked, boolean animate) {
        this.checked = checked;
        invalidate();
        if (!animate) {
            return;
        }
        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.3f, 1f));
        pop.setDuration(300);
        pop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimationEnd != null) {
                    onAnimationEnd.onAnimationEnd(animation);
                }
            }
        });
        pop.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float outer = Math.min(cx, cy) * 0.9f, inner = outer * 0.45f;
        star.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        paint.setColor(checked ? FILLED : OUTLINE);
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(outer * 0.1f);
        canvas.drawPath(star, paint);
    }
}
