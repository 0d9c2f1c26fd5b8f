/*
 * Singleton holding the music on/off flag, volume and selected file name in the "music_config"
 * store. Each value is a BasePreferenceStore delegate indexed by its KProperty in
 * delegatedProperties; getters and setters both go through the delegate.
 */
package music;

import config.MusicConfigKeys;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import preference.BasePreferenceStore;

/**
 * 音乐设置（音乐开关、音量、选中音乐名）集中管理
 */
public final class MusicSettings extends BasePreferenceStore {

    /**
     * Must stay above the preference fields: static fields initialize in order, and each delegate
     * below receives this instance.
     */
    public static final MusicSettings instance = new MusicSettings();

    public static MusicSettings getInstance() {
        return instance;
    }

    /**
     * Index order is relied on by the accessors: 0 enableMusic, 1 volume, 2 selectedMusic.
     */
    static final KProperty<Object>[] delegatedProperties = new KProperty[]{
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(MusicSettings.class, "enableMusic", "getEnableMusic()Z", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(MusicSettings.class, "volume", "getVolume()F", 0)),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(MusicSettings.class, "selectedMusic", "getSelectedMusic()Ljava/lang/String;", 0))
    };

    /**
     * Defaults: music enabled, volume 0.5f, no selected file ("").
     */
    private static final ReadWriteProperty enableMusicPref =
            BasePreferenceStore.booleanPref$default(instance, true, MusicConfigKeys.ENABLE_MUSIC, false, false, 12, null);

    private static final ReadWriteProperty volumePref =
            BasePreferenceStore.floatPref$default(instance, 0.5f, MusicConfigKeys.VOLUME, false, false, 12, null);

    private static final ReadWriteProperty selectedMusicPref =
            BasePreferenceStore.stringPref$default(instance, "", MusicConfigKeys.SELECTED_MUSIC, false, false, 12, null);

    private MusicSettings() {
        super(null, null, 3, null);
    }

    /**
     * Name of the preference store that holds these three values.
     */
    @Override
    public String getPrefName() {
        return "music_config";
    }

    public final boolean getEnableMusic2() {
        return (Boolean) ((Boolean) enableMusicPref.getValue(this, delegatedProperties[0]));
    }

    /**
     * An empty string means nothing is selected; MusicDownloader.preload uses that to pick a
     * default.
     */
    public final String getSelectedMusic2() {
        return (String) selectedMusicPref.getValue(this, delegatedProperties[2]);
    }

    public final float getVolume2() {
        // The stored value is read as a Number and converted to float.
        return ((Number) volumePref.getValue(this, delegatedProperties[1])).floatValue();
    }

    public final void setEnableMusic(boolean b) {
        enableMusicPref.setValue(this, delegatedProperties[0], b);
    }

    public final void setSelectedMusic(String str) {
        selectedMusicPref.setValue(this, delegatedProperties[2], str);
    }

    public final void setVolume(float f) {
        volumePref.setValue(this, delegatedProperties[1], f);
    }
}
