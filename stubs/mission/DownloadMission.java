// Stand-in for the maker's file-download library, which is not served: one file to fetch, i.e.
// its URL, the file it is written to, extra request headers, a name reported back on success,
// and a priority.
package mission;

import java.io.File;
import java.util.Map;

public class DownloadMission {
    private final String url;
    private final File file;
    private final Map<String, String> header;
    private final String name;
    private final int priority;

    public DownloadMission(String url, File file, Map<String, String> header, String name, int priority) {
        this.url = url;
        this.file = file;
        this.header = header;
        this.name = name;
        this.priority = priority;
    }

    /** Kotlin's default-argument form: mask bit 4 leaves the header out. */
    public DownloadMission(String url, File file, Map<String, String> header, String name, int priority,
                           int mask, Object marker) {
        this(url, file, (mask & 4) != 0 ? null : header, name, priority);
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }
}
