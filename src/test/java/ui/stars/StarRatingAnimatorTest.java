/*
 * Drives StarRatingAnimator over a row of five real StarCheckView stars under Robolectric, and
 * reads the result back through each star's checked state. Timed steps run only when the test
 * idles the main looper, so a check made before idling sees the state just after the call. Each
 * test builds its own row through fiveStars().
 */
package ui.stars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.StarCheckView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StarRatingAnimatorTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time fiveStars()
     * fills it.
     */
    private final List<StarCheckView> stars = new ArrayList<>();

    private StarRatingAnimator fiveStars() {
        for (int i = 0; i < 5; i++) {
            stars.add(new StarCheckView(RuntimeEnvironment.getApplication()));
        }
        return new StarRatingAnimator(stars);
    }

    /**
     * Renders the row as one character per star, '*' for checked and '.' for not; for example,
     * "****." means stars 0 to 3 are checked.
     */
    private String checkedMask() {
        StringBuilder sb = new StringBuilder();
        for (StarCheckView s : stars) {
            sb.append(s.isChecked() ? '*' : '.');
        }
        return sb.toString();
    }

    @Test
    public void unansweredFillEndsClearedForTheWobble() {
        StarRatingAnimator animator = fiveStars();
        animator.startFill();
        // Right after startFill only the first star is checked, because the rest of the fill waits
        // on the looper.
        assertEquals("*....", checkedMask());
        // Five seconds of looper time lets a fill with no answer run to its end, which leaves
        // every star cleared and the position at -1.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(".....", checkedMask());
        assertEquals(-1, animator.getPosition());
    }

    @Test
    public void aChoiceStopsTheFillAndSticks() {
        StarRatingAnimator animator = fiveStars();
        animator.startFill();
        // Position 3 is zero-based, so after the fill stops the first four stars stay checked.
        assertTrue(animator.selectPosition(3));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("****.", checkedMask());
        // Choosing the position that is already selected returns false.
        assertFalse(animator.selectPosition(3));
        // Once a choice is made, a new startFill leaves the stars as they are, and selecting -1
        // clears them all.
        animator.startFill();
        assertEquals("****.", checkedMask());
        assertTrue(animator.selectPosition(-1));
        assertEquals(".....", checkedMask());
    }
}
