package musicres;

import com.evvavo.shap.for_.you.R;

/** Icons of the music apps the music screen offers. */
public final class AppIcons {
    public static final int spotifyIcon = R.drawable.music_app_spotify;
    public static final int musicPlayerIcon = R.drawable.music_app_player;
    public static final int pandoraIcon = R.drawable.music_app_pandora;
    public static final int youtubeMusicIcon = R.drawable.music_app_youtube;

    private AppIcons() {
    }
}
