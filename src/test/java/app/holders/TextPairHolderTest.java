/*
 * Checks the holder for a title and value pair of text views and the animator that swaps one pair
 * for another. Setters write text or string resources into the two views when the layout has them
 * and do nothing when it does not. The swap test starts the animator and ends it at once, which
 * moves every part to its final values.
 */
package app.holders;

import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextPairHolderTest {

    @Test
    public void settersFillTheBoundViewsAndSkipMissingOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.holders_text_pair, null);
        TextPairHolder holder = new TextPairHolder(view);
        // The resource string must appear as text in the title view.
        holder.setTitleResId(R.string.holders_male);
        holder.setValueText("72 kg");
        assertEquals("Male", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("72 kg", ((TextView) view.findViewById(R.id.tv_value)).getText().toString());

        // A view without the pair: every setter is a no-op instead of a crash.
        TextPairHolder empty = new TextPairHolder(new FrameLayout(activity));
        empty.setTitleText("x");
        empty.setValueResId(R.string.holders_female);
    }

    @Test
    public void swapForwardLeavesTheOutgoingViewShownAndTheIncomingHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextPairHolder from = new TextPairHolder(LayoutInflater.from(activity).inflate(R.layout.holders_text_pair, null));
        TextPairHolder to = new TextPairHolder(LayoutInflater.from(activity).inflate(R.layout.holders_text_pair, null));
        // Both holders start from fresh, unanimated views.
        Animator swap = TextPairHolder.buildSwapForward(from, to);
        swap.start();
        // Ending at once jumps every animator, the delayed ones too, to its final values.
        swap.end();
        // "to" runs the reverse (hide) animators, "from" the show animators, 120 ms later.
        assertEquals(0f, to.getItemView().getAlpha(), 0f);
        assertEquals(1f, from.getItemView().getAlpha(), 0f);
        // The outgoing view is back where it started, with no horizontal shift.
        assertEquals(0f, from.getItemView().getTranslationX(), 0f);
    }
}
