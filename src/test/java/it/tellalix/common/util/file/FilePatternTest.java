/*
 * Checks FilePattern.matches on a small tree: captured segments, ** across folders, brace
 * alternatives and mapping a template with a match's captures.
 */
package it.tellalix.common.util.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilePatternTest {
    @TempDir
    File dir;

    @Test
    void globsMatchRelativePathsAndCaptureVariableSegments() throws Exception {
        for (String path : List.of("a/bin/x", "b/bin/y", "a/lib/z", "top.pro")) {
            new File(dir, path).getParentFile().mkdirs();
            Files.writeString(new File(dir, path).toPath(), path);
        }

        // ${MODULE} matches one path segment and captures it; the matches are expected in path
        // order.
        final List<FileMatcher> bins = FilePattern.matches(dir, "${MODULE}/bin/*");
        assertEquals(List.of("a/bin/x", "b/bin/y"), bins.stream().map(m -> relative(m.getFile())).collect(Collectors.toList()));
        // map fills the template with that match's capture, b for b/bin/y.
        assertEquals("pkg.b", bins.get(1).map("pkg.${MODULE}"));
        // ** spans the folder a, so DIR captures lib from a/lib/z.
        assertEquals("lib", FilePattern.matches(dir, "**/${DIR}/z").get(0).getEnvironment().get("DIR"));
        assertEquals(List.of("a", "a/bin", "a/bin/x", "a/lib", "a/lib/z"),
                FilePattern.matches(dir, "a{,/**}").stream().map(m -> relative(m.getFile())).collect(Collectors.toList()));
        // top.pro is the only file matching either extension.
        assertEquals(1, FilePattern.matches(dir, "*.{pro,pri}").size());
    }

    private String relative(final File file) {
        return dir.toPath().relativize(file.toPath()).toString();
    }
}
