// Stand-in for the maker's voice-tips download library (renamed package), which is not served: one
// download step, the voice files of some action names and coach tips under one download id
// (level * 1000 + day * 10 + step, as WorkoutAudioDownloader makes it).
package dd;

import java.util.ArrayList;
import java.util.List;

public final class DownloadStepInfo {
    private final long id;
    private final List<String> names;
    private final List<String> tips;
    /** The man's voice set (true) or the woman's (false). */
    private final boolean maleVoice;

    public DownloadStepInfo(long id, List<String> names, List<String> tips, boolean maleVoice) {
        this.id = id;
        this.names = names == null ? new ArrayList<>() : names;
        this.tips = tips == null ? new ArrayList<>() : tips;
        this.maleVoice = maleVoice;
    }

    public long getId() {
        return id;
    }

    public List<String> getNames() {
        return names;
    }

    public List<String> getTips() {
        return tips;
    }

    public boolean isMaleVoice() {
        return maleVoice;
    }
}
