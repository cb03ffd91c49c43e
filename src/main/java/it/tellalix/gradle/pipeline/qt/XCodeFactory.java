/*
 * Builds single-task Xcode archive and IPA export pipelines for one module. The module name is
 * resolved at call time, either from the first entry of the comma-separated "module" parameter or
 * from the qmake project file in the working directory. Each public method creates a named
 * pipeline, adds one task with the fixed "tellaLix" value and that name, then calls build().
 * Instances are only made through of().
 */
package it.tellalix.gradle.pipeline.qt;

import it.tellalix.build.task.cpp.QMakeBuilder;
import it.tellalix.build.task.ios.IPADeployTask;
import it.tellalix.build.task.ios.XCArchiveTask;
import it.tellalix.gradle.BuildConfig;
import it.tellalix.gradle.BuildFactory;
import it.tellalix.gradle.pipeline.PipelineBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class XCodeFactory extends BuildFactory {

    private static final String MODULE = "module";

    private XCodeFactory(BuildConfig config) {

        super(config);
    }

    protected final List<String> getModules() {

        String modules = getParameter(MODULE, null);
        // An absent parameter yields an empty list. "ios,mac" yields ["ios","mac"].
        return (modules == null) ? Collections.emptyList() : Arrays.asList(modules.split(","));
    }

    protected final String getModuleName() {

        List<String> modules = getModules();
        if(modules.isEmpty()) {

            // Fall back to the project file name without its extension
            Optional<File> optional = QMakeBuilder.findProjectFile(getWorkingDir());
            if(optional.isPresent()) {

                File projectFile = optional.get();
                // Dropping four characters maps "app.pro" to "app".
                return projectFile.getName().substring(0, projectFile.getName().length() - 4);
            }
        }

        // If nothing is listed and no project file exists, get() on the empty Optional throws
        // NoSuchElementException.
        return getModules().stream().findFirst().get();
    }

    public final void xcarchive() {

        PipelineBuilder builder = newBuilder("XCarchive");
        // getModuleName() runs after newBuilder, so if it throws, build() is never reached.
        builder.addTask(new XCArchiveTask("tellaLix", getModuleName()));
        builder.build();
    }

    public final void xcexport() {

        PipelineBuilder builder = newBuilder("XCexport");
        builder.addTask(new IPADeployTask("tellaLix", getModuleName()));
        builder.build();
    }


    public static XCodeFactory of(BuildConfig config) {

        return new XCodeFactory(config);
    }
}
