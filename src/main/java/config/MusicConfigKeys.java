package config;

import com.evvavo.shap.for_.you.R;

/**
 * Preference keys of the background-music settings (MusicSettings, file "music_config"), and the
 * music app row's description text.
 */
public final class MusicConfigKeys {
    public static final String ENABLE_MUSIC = "enable_music";
    public static final String VOLUME = "volume";
    public static final String SELECTED_MUSIC = "selected_music";
    /** "Play with %s": the music app's name is the argument. */
    public static final int musicDescFormat = R.string.music_desc_format;

    private MusicConfigKeys() {
    }
}
