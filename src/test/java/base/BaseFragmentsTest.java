/*
 * Tests two fragment bases through small subclasses that log their hooks into one shared static
 * list. show() adds a fragment to a new activity's content container with commitNow, so its
 * lifecycle has run by the time it returns. base.BaseFragment must call initArgs before initViews
 * and make its layout the root view placed in the container. It must also create a presenter,
 * report attached and valid while added, return false from onBackPressed, and flip both flags
 * after removal. The other base must call setupViews before setupData and put its view first in
 * the container.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.R;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the screens' fragments rely on from their bases: layout, call order, host, lookups. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentsTest {

    /**
     * Static so that the nested fragment classes can write to it; it outlives each test, so each
     * test clears it first.
     */
    static final List<String> calls = new ArrayList<>();

    public static class ArgsFragment extends BaseFragment {
        @Override
        public int getLayoutId() {
            return R.layout.simple_list_item_1;
        }

        @Override
        public void initArgs() {
            calls.add("initArgs");
        }

        @Override
        public void initViews() {
            // Views are there by now.
            calls.add("initViews:" + (findViewSafe(R.id.text1) instanceof TextView));
        }
    }

    public static class SetupFragment extends com.evvavo.shap.for_.you.base.BaseFragment {
        @Override
        public int getLayoutId() {
            return R.layout.simple_list_item_1;
        }

        @Override
        public void setupViews() {
            calls.add("setupViews:" + (findContentView(R.id.text1) != null));
        }

        @Override
        public void setupData() {
            calls.add("setupData");
        }
    }

    private AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once, so the hooks have run before show returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragment, "f").commitNow();
        return activity;
    }

    @Test
    public void baseFragmentInflatesItsLayoutThenReadsArgsBeforeViews() {
        calls.clear();
        ArgsFragment fragment = new ArgsFragment();
        AppCompatActivity activity = show(fragment);

        assertEquals(List.of("initArgs", "initViews:true"), calls);
        assertTrue(fragment.getView() instanceof TextView);
        // The layout root sits directly in the content container, with no wrapper view.
        assertSame(fragment.getView().getParent(), activity.findViewById(R.id.content));
        assertFalse(fragment.isInvalid());
        assertTrue(fragment.isAttached());
        assertNotNull(fragment.presenter);
        // By default the fragment does not consume the back press.
        assertFalse(fragment.onBackPressed());

        // After removal, isInvalid turns true and isAttached turns false.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(fragment.isInvalid());
        assertFalse(fragment.isAttached());
    }

    @Test
    public void kitFragmentBuildsViewsBeforeData() {
        calls.clear();
        SetupFragment fragment = new SetupFragment();
        show(fragment);
        assertEquals(List.of("setupViews:true", "setupData"), calls);
        // Index 0 means the fragment's view is the first child of the container.
        assertEquals(0, ((ViewGroup) fragment.getActivity().findViewById(R.id.content)).indexOfChild(fragment.getView()));
    }
}
