package app.crash;

import java.io.File;

/**
 * Gives the directory the crash marker files are kept in.
 */
public interface FileDirectoryProvider {
    File getDirectory();
}
