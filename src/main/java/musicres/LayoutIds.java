package musicres;

import com.evvavo.shap.for_.you.R;

/** The music screens' layouts. */
public final class LayoutIds {
    /** The music settings screen. */
    public static final int musicSetting = R.layout.activity_music_setting;
    /** One track of the music list. */
    public static final int musicSettingItem = R.layout.music_setting_item;
    /** One music app of the app list. */
    public static final int musicItem = R.layout.music_app_item;

    private LayoutIds() {
    }
}
