package config;

/** Preference keys of the background-music settings (MusicSettings, file "music_config"). */
public final class MusicConfigKeys {
    public static final String ENABLE_MUSIC = "enable_music";
    public static final String VOLUME = "volume";
    public static final String SELECTED_MUSIC = "selected_music";

    private MusicConfigKeys() {
    }
}
