/*
 * Loads the music list from JSON, preferring a remote config value over a JSON asset bundled with
 * the app. loadMusicData reads the asset first so its text can serve as the default for the remote
 * lookup, then parses the string it picks with Gson. The two helper methods catch their own
 * exceptions and return a fallback, but any other failure in loadMusicData is rethrown unchecked
 * through sneakyThrow.
 */
package com.zaldadex.music_lib.data;

import android.content.Context;

import com.zaldadex.music_lib.model.MusicData;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import music.RemoteConfigManager;

public final class MusicDataManager {
    public static final MusicDataManager INSTANCE = new MusicDataManager();
    private static final String configKey = "music_config";
    private static final String defaultDataPath = "music_config.json";

    private MusicDataManager() {
    }

    /**
     * Returns an empty list when the context is null or when both sources are empty. A missing
     * asset or malformed JSON escapes as the original exception.
     */
    public final List<MusicData> loadMusicData(Context context) {
        try {
            List emptyList = new ArrayList();
            if (context != null) {
                InputStream inputStream = context.getAssets().open(defaultDataPath);
                Intrinsics.checkNotNullExpressionValue(inputStream, "context.assets.open(defaultDataPath)");
                String defaultJson = readStreamAsString(inputStream);
                if (defaultJson == null) {
                    defaultJson = "";
                }
                // A non-empty remote config value takes precedence over the bundled asset.
                String remoteJson = readRemoteConfig(context, configKey, defaultJson);
                String configJson = remoteJson != null ? remoteJson : "";
                // A null from the remote lookup was already folded to "" above, so both null and
                // empty fall back to the asset text.
                String json = configJson.length() == 0 ? defaultJson : configJson;
                if (json.length() > 0) {
                    Type type = new MusicDataManager$getData$type$1().getType();
                    List list = (List) new Gson().fromJson(json, type);
                    // A null parse result is replaced by a new list, so this method never returns
                    // null.
                    return list != null ? list : new ArrayList();
                }
            }
            return emptyList;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The context argument is not used. Any exception from the remote manager yields defaultValue.
     */
    public final String readRemoteConfig(Context context, String key, String defaultValue) {
        try {
            return RemoteConfigManager.getInstance(null).getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes it, and decodes the
     * bytes with the platform default charset. A read failure returns an empty string.
     */
    public final String readStreamAsString(InputStream inputStream) {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    inputStream.close();
                    return byteArrayOutputStream.toString();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
