package com.zaldadex.music_lib.data;

import com.google.gson.reflect.TypeToken;
import com.zaldadex.music_lib.model.MusicData;

import java.util.List;

/** The generic type List&lt;MusicData&gt; that MusicDataManager.loadMusicData gives Gson. */
final class MusicDataManager$getData$type$1 extends TypeToken<List<MusicData>> {
}
