// Stand-in for the maker's file-download library, which is not served: runs a mission (a list of
// files under one id) on a background thread, one file after another, and reports each file and
// the outcome. Each file is fetched over HTTP from its mission's URL.
package downloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listener.DownloadCallback;
import mission.DownloadMission;

public final class MissionScheduler {
    public static final Companion Companion = new Companion();
    private static final MissionScheduler INSTANCE = new MissionScheduler();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MissionScheduler() {
    }

    /** Java's view of the Kotlin companion that holds the shared scheduler. */
    public static final class Companion {
        private Companion() {
        }

        public MissionScheduler getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Fetches every mission's file. After each file: onItemSuccess(id, url, name, total, done so
     * far). At the end: onMissionSuccess(id) when all came in, else onMissionFail(id, reasons).
     * An empty list succeeds at once.
     */
    public void startMission(long id, List<DownloadMission> missions, DownloadCallback callback, String tag) {
        List<DownloadMission> copy = new ArrayList<>(missions);
        executor.execute(() -> {
            int success = 0;
            StringBuilder failures = new StringBuilder();
            for (DownloadMission mission : copy) {
                try {
                    HttpFetcher.fetch(mission.getUrl(), mission.getFile(), mission.getHeader(), null);
                    success++;
                    if (callback != null) {
                        callback.onItemSuccess(id, mission.getUrl(), mission.getName(), copy.size(), success);
                    }
                } catch (IOException | RuntimeException e) {
                    if (failures.length() > 0) {
                        failures.append("; ");
                    }
                    failures.append(mission.getName()).append(": ").append(e.getMessage());
                }
            }
            if (callback != null) {
                if (failures.length() == 0) {
                    callback.onMissionSuccess(id);
                } else {
                    callback.onMissionFail(id, failures.toString());
                }
            }
        });
    }
}
