/*
 * Tests what BaseActivity provides, using a small subclass, Screen, that records its init hooks.
 * With the chosen locale set to Germany before creation, the screen must call initData, initViews
 * and initEvents in that order with its layout already set. It must also use German resources,
 * leave ThemeManager on Theme_ABC_Female and be registered on EventBus. finishAll on one screen
 * must finish every open one, and destroy must unregister the screen from EventBus.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.R;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.action2.ActionEvent;
import app.language.LocaleUtils;

/** What every screen relies on from base.BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutRes() {
            // The platform's simple_list_item_1 is a single TextView with id text1, which lets
            // initViews check that the layout is in place.
            return R.layout.simple_list_item_1;
        }

        @Override
        public String getScreenName() {
            return "screen";
        }

        @Override
        public void initData() {
            calls.add("data");
        }

        @Override
        public void initViews() {
            // Records "views:true" only if the content view was set before initViews ran.
            calls.add("views:" + (findViewById(R.id.text1) instanceof TextView));
        }

        @Override
        public void initEvents() {
            calls.add("events");
        }
    }

    @After
    public void resetLocale() {
        LocaleUtils.INSTANCE.setCurrentLocale(Locale.US);
    }

    @Test
    public void setsItsLayoutInitsInOrderAndSpeaksThePickedLanguage() {
        LocaleUtils.INSTANCE.setCurrentLocale(Locale.GERMANY);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        assertEquals(List.of("data", "views:true", "events"), screen.calls);
        // Germany's locale has the language code "de".
        assertEquals("de", screen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(com.evvavo.shap.for_.you.R.style.Theme_ABC_Female,
                com.evvavo.shap.for_.you.utils.ThemeManager.getInstance().getThemeResId());
        assertTrue(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void finishAllFinishesEveryOpenScreenAndDestroyUnregisters() {
        org.robolectric.android.controller.ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();

        // Calling finishAll on the second screen must also finish the first, which it holds no
        // reference to.
        second.finishAll();
        assertTrue(first.get().isFinishing());
        assertTrue(second.isFinishing());

        first.pause().stop().destroy();
        // Destroying the first screen takes it off EventBus.
        assertFalse(EventBus.getDefault().isRegistered(first.get()));
        // Posts FINISH_ALL after the first screen is destroyed; nothing is asserted, so the post
        // only has to complete without throwing.
        EventBus.getDefault().post(new ActionEvent(ActionEvent.Action.FINISH_ALL));
    }
}
