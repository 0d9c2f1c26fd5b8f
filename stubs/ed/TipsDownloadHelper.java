// Stand-in for the maker's voice-tips download library (renamed package), which is not served:
// where a spoken text's voice file lives and whether it is in place. A text's file is
// files/tips/<woman|man>/<language>/<md5 of the text>.mp3, fetched from the same path under the
// download server's base URL (download.DownloadServer). A file counts as downloaded only when it
// exists and is not empty.
package ed;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public final class TipsDownloadHelper {
    private TipsDownloadHelper() {
    }

    /** The language key of the voice files: the language code, "zh_CN" style for Chinese. */
    public static String languageKey(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String lang = locale.getLanguage().toLowerCase(Locale.ROOT);
        return "zh".equals(lang) ? lang + "_" + locale.getCountry().toUpperCase(Locale.ROOT) : lang;
    }

    /** The file's path below the app's files folder and below the server's base URL. */
    public static String relativePath(Context context, String text, boolean maleVoice) {
        return "tips/" + (maleVoice ? "man" : "woman") + "/" + languageKey(context) + "/" + md5(text) + ".mp3";
    }

    public static File getTipFile(Context context, String text, boolean maleVoice) {
        return new File(context.getFilesDir(), relativePath(context, text, maleVoice));
    }

    public static boolean isTipDownloaded(Context context, String text, boolean maleVoice) {
        File file = getTipFile(context, text, maleVoice);
        return file.isFile() && file.length() > 0;
    }

    /** True when every name and tip has its voice file. */
    public static boolean isStepDownloaded(Context context, List<String> names, List<String> tips, boolean maleVoice) {
        for (List<String> texts : new List[]{names, tips}) {
            if (texts == null) continue;
            for (String text : texts) {
                if (text != null && !isTipDownloaded(context, text, maleVoice)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Kotlin's default-argument form: bit 8 of mask means maleVoice was left out (false). */
    public static boolean isStepDownloaded$default(Context context, List<String> names, List<String> tips,
                                                   boolean maleVoice, int mask, Object marker) {
        return isStepDownloaded(context, names, tips, (mask & 8) == 0 && maleVoice);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
