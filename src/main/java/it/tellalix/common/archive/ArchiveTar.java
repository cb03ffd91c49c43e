package it.tellalix.common.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * The Tar archive.
 * 
 */
public class ArchiveTar {
    /**
     * The working directory.
     * 
     */
    private final File workingDir;

    /**
     * The path of the archive, relative to the working directory.
     * 
     */
    private final String filepattern;

    /**
     * Creates a new object.
     * 
     * @param workingDir The working directory.
     * @param filepattern The path of the archive, relative to the working directory.
     */
    public ArchiveTar(final File workingDir, final String filepattern) {
        this.workingDir = workingDir;
        this.filepattern = filepattern;
    }

    /**
     * Returns the archive of the kind that its name ends with: .tar.gz or .tgz, else .tar.
     * 
     * @param workingDir The working directory.
     * @param filepattern The path of the archive, relative to the working directory.
     * @return The archive.
     */
    public static ArchiveTar of(final File workingDir, final String filepattern) {
        // The suffixes are case sensitive, so ".TAR" is rejected.
        if (filepattern.endsWith(".tar.gz") || filepattern.endsWith(".tgz")) {
            return new ArchiveTarGz(workingDir, filepattern);
        } else if (filepattern.endsWith(".tar")) {
            return new ArchiveTar(workingDir, filepattern);
        }
        throw new IllegalArgumentException(String.format("The archive '%s' is not supported!", filepattern));
    }

    /**
     * Returns the archive file.
     * 
     * @return The file.
     */
    public final File getFile() {
        // Path.resolve uses an absolute path as it is, ignoring the working directory.
        return workingDir.toPath().resolve(filepattern).toFile();
    }

    /**
     * Returns the stream to read the archive file.
     * 
     * @return The stream.
     * @throws IOException Contains any IO error.
     */
    protected InputStream getInputStream() throws IOException {
        return new FileInputStream(getFile());
    }

    /**
     * Returns the stream to write the archive file.
     * 
     * @return The stream.
     * @throws IOException Contains any IO error.
     */
    protected OutputStream getOutputStream() throws IOException {
        // Parent folders are created so the archive can be written into a new folder.
        getFile().getParentFile().mkdirs();
        return new FileOutputStream(getFile());
    }

    /**
     * Writes the archive, with each file and folder under their paths relative to the base folder.
     * 
     * @param baseDir The base folder.
     * @param files The files and folders.
     * @throws IOException Contains any IO error.
     */
    public final void create(final File baseDir, final Collection<File> files) throws IOException {
        // Closing the stream writes the closing blocks of the tar; without it the archive is
        // incomplete.
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(getOutputStream())) {
            // Names over 100 characters and sizes over the octal header limit go into POSIX
            // extended headers; the library's default mode throws on both.
            tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            tar.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
            for (final File file : files) {
                final Path path = file.toPath();
                // Tar names use '/' on every host; a file outside baseDir gets a name starting
                // with "..".
                final String name = baseDir.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                // The trailing '/' makes the entry a directory entry.
                final TarArchiveEntry entry = new TarArchiveEntry(file.isDirectory() ? name + "/" : name);
                entry.setModTime(file.lastModified());
                if (file.isFile()) {
                    // The size is written in the header before the data, and the bytes copied must
                    // match it.
                    entry.setSize(file.length());
                    // Regular file with 755 or 644 permissions; only the executable bit is taken
                    // from the host file.
                    entry.setMode(file.canExecute() ? 0100755 : 0100644);
                }
                tar.putArchiveEntry(entry);
                if (file.isFile()) {
                    Files.copy(path, tar);
                }
                tar.closeArchiveEntry();
            }
        }
    }
}
