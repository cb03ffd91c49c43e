package it.tellalix.build.task;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.archive.ArchiveTar;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.util.file.FileMatcher;
import it.tellalix.common.util.file.FilePattern;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Packs the files matching the source globs, relative to the working directory, into an archive
 * relative to TARGET_DIR (.tar.gz, .tgz or .tar).
 * 
 */
public class ArchiveTask implements Task {
    /**
     * The archive, relative to TARGET_DIR.
     * 
     */
    private final String archive;

    /**
     * The source globs, relative to the working directory.
     * 
     */
    private final List<String> sources;

    /**
     * Creates a new object.
     * 
     * @param archive The archive, relative to TARGET_DIR.
     * @param sources The source globs, relative to the working directory.
     */
    public ArchiveTask(final String archive, final List<String> sources) {
        this.archive = archive;
        this.sources = sources;
    }

    @Override
    public final void handle(final TaskContext context) throws IOException {
        // Only the archive is placed under TARGET_DIR. Matching and the entry base both use the
        // working directory.
        final ArchiveTar tar = ArchiveTar.of(BuildEnvironment.of(context.getEnvironment()).getTargetDir(), archive);
        final List<File> files = new ArrayList<>();
        // Globs run in order and their results are appended. A file matched by two globs is listed
        // twice, and matched directories are kept too.
        for (final String source : sources) {
            for (final FileMatcher matcher : FilePattern.matches(context.getWorkingDir(), source)) {
                files.add(matcher.getFile());
            }
        }
        tar.create(context.getWorkingDir(), files);
        // The count includes any duplicates.
        context.println("Archive '{}' with {} entries", tar.getFile(), files.size());
    }
}
