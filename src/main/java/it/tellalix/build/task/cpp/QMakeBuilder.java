package it.tellalix.build.task.cpp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Finds qmake project files.
 * 
 */
public final class QMakeBuilder {
    private QMakeBuilder() {
    }

    /**
     * Returns the project file of a directory.
     * 
     * @param dir The directory.
     * @return The first .pro file in it, by name.
     */
    public static Optional<File> findProjectFile(final File dir) {
        // The filter also accepts directories named *.pro, hence the isFile check below. listFiles
        // gives null for a missing or unreadable dir.
        final File[] files = dir.listFiles((d, name) -> name.endsWith(".pro"));
        // Sorting by path makes the choice stable when a folder holds several .pro files.
        return files == null ? Optional.empty() : Arrays.stream(files).filter(File::isFile).sorted().findFirst();
    }

    /**
     * Returns the project files of the sub-folders of a directory.
     * 
     * @param dir The directory.
     * @return One .pro file per sub-folder that has one, sorted.
     */
    public static List<File> findProjects(final File dir) {
        final List<File> projects = new ArrayList<>();
        final File[] folders = dir.listFiles(File::isDirectory);
        if (folders != null) {
            // Only direct sub-folders are searched. Those without a .pro file are skipped, and the
            // result is in folder order.
            Arrays.stream(folders).sorted().forEach(f -> findProjectFile(f).ifPresent(projects::add));
        }
        return projects;
    }
}
