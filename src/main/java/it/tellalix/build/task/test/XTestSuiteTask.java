package it.tellalix.build.task.test;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;
import it.tellalix.common.util.file.FileMatcher;
import it.tellalix.common.util.file.FilePattern;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each QTest executable under BUILD_DIR that matches a glob, with an XUnit report in
 * TARGET_DIR/xunit; fails when any test fails, after running them all.
 * 
 */
public class XTestSuiteTask implements Task {
    /**
     * The glob, relative to BUILD_DIR.
     * 
     */
    private final String pattern;

    /**
     * Creates a new object.
     * 
     * @param pattern The glob, relative to BUILD_DIR.
     */
    public XTestSuiteTask(final String pattern) {
        this.pattern = pattern;
    }

    @Override
    public final void handle(final TaskContext context) throws IOException {
        final BuildEnvironment environment = BuildEnvironment.of(context.getEnvironment());
        final File reports = new File(environment.getTargetDir(), "xunit");
        // Made before any test runs, since each test writes its report into this folder.
        reports.mkdirs();

        final List<String> failed = new ArrayList<>();
        for (final FileMatcher matcher : FilePattern.matches(environment.getBuildDir(), pattern)) {
            final File test = matcher.getFile();
            // The glob also yields folders and plain files, so only executable files are run as
            // tests.
            if (!test.isFile() || !test.canExecute()) {
                continue;
            }
            final File report = new File(reports, test.getName() + ".xml");
            final ProcessTask run = new ProcessTask() {
                @Override
                protected ProcessRequestBuilder getShellBuilder(final TaskContext c) {
                    // QTest's "-o file,format" writes the results as XUnit XML to that file; the
                    // test runs in its own folder.
                    return new ProcessRequestBuilder(test.getPath(), "-o", report.getPath() + ",xunitxml").setWorkingDir(test.getParentFile());
                }
            };
            // A failed test is recorded and the loop goes on, so every test runs before the task
            // fails.
            try {
                run.handle(context);
            } catch (final IOException e) {
                context.println("{}", e.getMessage());
                failed.add(test.getName());
            }
        }
        // When no test matches, nothing runs and the task succeeds.
        if (!failed.isEmpty()) {
            throw new IOException("Unit tests failed: " + String.join(", ", failed));
        }
    }

    /**
     * Runs the test tst_&lt;name&gt;, or every tst_* test when no name is given.
     * 
     */
    public static class XUnit extends XTestSuiteTask {
        /**
         * Creates a new object.
         * 
         * @param name The test name without the tst_ prefix, or null.
         */
        public XUnit(final String name) {
            super("**/tst_" + (name == null ? "*" : name));
        }
    }
}
