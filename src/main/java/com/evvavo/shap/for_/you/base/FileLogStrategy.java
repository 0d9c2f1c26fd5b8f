package com.evvavo.shap.for_.you.base;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends each formatted log line to logs.csv in the given folder (debug builds' file log). */
final class FileLogStrategy implements LogStrategy {

  private final File file;

  FileLogStrategy(String folder) {
    this.file = new File(folder, "logs.csv");
  }

  @Override
  public synchronized void log(int priority, String tag, String message) {
    try (FileWriter writer = new FileWriter(file, true)) {
      writer.append(message);
    } catch (IOException ignored) {
      // A log line that cannot be written is dropped.
    }
  }
}
