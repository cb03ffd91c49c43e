/*
 * Builds a one-task Android deploy pipeline from build parameters. The module name comes from the
 * first entry of the comma-separated "module" parameter, or else from the qmake project file found
 * in the working directory. android() resolves that name before it creates, fills and builds the
 * pipeline. Instances are only made through of().
 */
package it.tellalix.gradle.pipeline.qt;

import it.tellalix.build.task.android.AndroidDeployTask;
import it.tellalix.build.task.cpp.QMakeBuilder;
import it.tellalix.gradle.BuildConfig;
import it.tellalix.gradle.BuildFactory;
import it.tellalix.gradle.pipeline.PipelineBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class AndroidFactory extends BuildFactory {

    private static final String MODULE = "module";

    private AndroidFactory(BuildConfig config) {

        super(config);
    }

    protected final List<String> getModules() {

        // An absent parameter gives an empty list, never null, and "a,b" gives ["a","b"].
        String modules = getParameter(MODULE, null);
        return (modules == null) ? Collections.emptyList() : Arrays.asList(modules.split(","));
    }

    protected final String getModuleName() {

        List<String> modules = getModules();
        if(modules.isEmpty()) {

            // Fall back to the project file name without its extension
            Optional<File> optional = QMakeBuilder.findProjectFile(getWorkingDir());
            if(optional.isPresent()) {

                File projectFile = optional.get();
                // Drops the last four characters, so "app.pro" becomes "app".
                return projectFile.getName().substring(0, projectFile.getName().length() - 4);
            }
        }

        // Only the first listed module is used. With no module listed and no project file found,
        // this Optional is empty and get() throws NoSuchElementException.
        return getModules().stream().findFirst().get();
    }

    public final void android() {

        String moduleName = getModuleName();

        PipelineBuilder builder = newBuilder("android");
        builder.addTask(new AndroidDeployTask("tellaLix", moduleName));
        builder.build();
    }

    public static AndroidFactory of(BuildConfig config) {

        return new AndroidFactory(config);
    }
}
