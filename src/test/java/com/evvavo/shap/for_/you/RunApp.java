/*
 * Starts the manifest's launcher activity under Robolectric, or any activity named by the
 * "activity" property, with native graphics on a 411x891 dp xhdpi screen. It adds string extras
 * from "extras" and clicks views by id name from "click", idling the main looper after the start
 * and after each click. It then prints the visible view tree, and any dialog that is showing, and
 * writes a PNG of the decor view. Nothing is asserted; a problem shows up as an exception.
 */
package com.evvavo.shap.for_.you;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a person would: the manifest's Application and its launcher
 * activity, prints what is on screen and writes a screenshot. -Dactivity=<class> starts another
 * declared screen the way a notification or another screen would (extras: -Dextras=key=value,...).
 * Not part of the normal test run:
 *   mvn -q test -Dtest=RunApp [-Dactivity=<class>] [-Dextras=k=v,...] [-Dclick=id,id] [-Dshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        String name = System.getProperty("activity", "");
        Intent launch;
        // An empty property means the launcher path is used.
        if (name.isEmpty()) {
            launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch == null) {
                System.out.println("launcher:    none declared in the manifest");
                return;
            }
            // The launcher component's class name is loaded below, just as a named class is.
            name = launch.getComponent().getClassName();
        } else {
            launch = new Intent().setClassName(pkg, name);
        }
        // Splits each entry at its first '=', so "a=1,b=x=y" gives a="1" and b="x=y". Entries with
        // no '=' or starting with '=' are skipped, so an empty property adds nothing, and every
        // extra is a String.
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) launch.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        System.out.println("activity:    " + cls.getName());
        // setup() runs create, start, post-create, resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (String click : System.getProperty("click", "").split(",")) {
            if (click.isEmpty()) continue;
            // getIdentifier returns 0 when no id has that name in the app package.
            int id = activity.getResources().getIdentifier(click, "id", pkg);
            System.out.println("click:       " + click);
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + ":");
        dump(root, "  ");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog over it:");
            dump(dialog.getWindow().getDecorView(), "  ");
        }

        File png = new File(System.getProperty("shot", "target/screen.png"));
        // The absolute form always has a parent, even for a bare name such as "screen.png".
        png.getAbsoluteFile().getParentFile().mkdirs();
        // createBitmap needs a width and height above zero, so this works only after the decor
        // view has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The class-level NATIVE graphics mode is what makes this draw real pixels into the
        // bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot:  " + png.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry throw NotFoundException and are printed as hex
                // instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        // Only non-empty text is printed, in quotes.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Left and top are relative to the parent, followed by width x height, for example "[0,24
        // 411x56]".
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
            .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of children is indented two more spaces.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
