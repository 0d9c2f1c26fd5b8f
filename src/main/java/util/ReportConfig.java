package util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The debug report of the recorded voice: lines appended to files/audio_report.txt, to be read
 * when checking a voice pack on a test device.
 */
public final class ReportConfig {
    public static final ReportConfig instance = new ReportConfig();

    private ReportConfig() {
    }

    public Reporter getReporter(Context context) {
        return new Reporter(new File(context.getFilesDir(), "audio_report.txt"));
    }

    public static final class Reporter {
        private final File file;

        Reporter(File file) {
            this.file = file;
        }

        public synchronized void appendText(String text) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(text);
            } catch (IOException e) {
                Log.w("ReportConfig", "report not written", e);
            }
        }
    }
}
