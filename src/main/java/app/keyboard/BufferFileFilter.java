/*
 * Accepts only names that begin with "buffer" (case-sensitive), whatever the directory.
 */
package app.keyboard;

import java.io.File;
import java.io.FilenameFilter;

final class BufferFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("buffer");
    }
}
