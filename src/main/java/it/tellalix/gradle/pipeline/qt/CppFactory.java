/*
 * Turns the "module" and "filename" build parameters into qmake, make, clean, install and
 * diagnostic pipelines for Qt C++ projects. Each public method creates a named pipeline, adds
 * tasks, and calls build() last. Module names come either from the comma-separated "module"
 * parameter or from project files that QMakeBuilder finds under the working directory. install()
 * picks an Android-specific task by platform. The private VerboseTask prints the resolved build
 * environment.
 */
package it.tellalix.gradle.pipeline.qt;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.build.task.android.AndroidMakeTask;
import it.tellalix.build.task.cpp.MakeTask;
import it.tellalix.build.task.cpp.QMakeBuilder;
import it.tellalix.build.task.cpp.QMakeTask;
import it.tellalix.build.task.file.PropertyReplaceTask;
import it.tellalix.build.util.Platform;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;
import it.tellalix.gradle.BuildConfig;
import it.tellalix.gradle.BuildFactory;
import it.tellalix.gradle.pipeline.PipelineBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CppFactory extends BuildFactory {

    private static final String MODULE = "module";
    private static final String FILENAME = "filename";

    private CppFactory(BuildConfig config) {

        super(config);
    }

    protected final List<String> getModules() {

        String modules = getParameter(MODULE, null);
        // "a,b" gives ["a","b"], and an absent parameter gives an empty list, never null.
        return (modules == null) ? Collections.emptyList() : Arrays.asList(modules.split(","));
    }

    protected final String getModuleName() {

        List<String> modules = getModules();
        if(modules.isEmpty()) {

            // Fall back to the project file name without its extension
            Optional<File> optional = QMakeBuilder.findProjectFile(getWorkingDir());
            if(optional.isPresent()) {

                File projectFile = optional.get();
                // Removing the last four characters turns "core.pro" into "core".
                return projectFile.getName().substring(0, projectFile.getName().length() - 4);
            }
        }

        // With no module listed and no project file found, the Optional is empty and get() throws
        // NoSuchElementException. Otherwise the first listed module wins.
        return getModules().stream().findFirst().get();
    }

    public final void verbose() {

        PipelineBuilder builder = newBuilder("Qt verbose");
        builder.addTask(new VerboseTask());
        builder.build();
    }

    public final void qmake() {

        PipelineBuilder builder = newBuilder("version,qmake");

        String filename = getParameter(FILENAME, null);
        // This property-replace task is added ahead of every QMakeTask that the branches below may
        // add.
        builder.addTask(new PropertyReplaceTask("*.{pro,pri}", "GIT_DATE", "GIT_HASH"));

        // Three cases: no filename and no modules means a single project file; modules without a
        // filename means a filter over all found projects; an explicit filename overrides the
        // discovery.
        if(filename == null) {

            List<String> modules = getModules();
            if(modules.isEmpty()) {

                Optional<File> optional = QMakeBuilder.findProjectFile(getWorkingDir());
                // If no project file exists, only the replace task is in the pipeline.
                if(optional.isPresent()) {

                    File projectFile = optional.get();
                    String moduleName = projectFile.getName().substring(0, projectFile.getName().length() - 4);
                    builder.addTask(new QMakeTask(moduleName, projectFile));
                }

            } else {

                for(File projectFile : QMakeBuilder.findProjects(getWorkingDir())) {

                    // In this branch a module is named after its project file's parent directory,
                    // not the file, so "lib/core.pro" matches the module "lib".
                    String moduleName = projectFile.getParentFile().getName();
                    if(modules.isEmpty() || modules.contains(moduleName)) {

                        builder.addTask(new QMakeTask(projectFile.getParentFile().getName(), projectFile));
                    }
                }
            }

        } else {

            // The filename is resolved against the working directory, so a relative "src/app.pro"
            // points inside it.
            File projectFile = getWorkingDir().toPath().resolve(filename).toFile();
            // Here the raw "module" parameter is used as given, so "a,b" stays a single name.
            String moduleName = getParameter(MODULE, null);
            if(moduleName == null) {

                moduleName = projectFile.getName().substring(0, projectFile.getName().length() - 4);
            }

            builder.addTask(new QMakeTask(moduleName, projectFile));
        }

        builder.build();
    }

    public final void clean() {

        PipelineBuilder builder = newBuilder("make clean");
        builder.addTask(new MakeTask(getModuleName(), "clean"));
        builder.build();
    }

    public final void make() {

        PipelineBuilder builder = newBuilder("make");
        builder.addTask(new MakeTask(getModuleName()));
        builder.build();
    }

    public final void install() {

        String moduleName = getModuleName();

        PipelineBuilder builder = newBuilder("install");

        // On Android an AndroidMakeTask replaces "make install". Every other platform runs make
        // with the "install" target.
        if(getPlatform() == Platform.ANDROID) {
            builder.addTask(new AndroidMakeTask(moduleName));
        } else {
            builder.addTask(new MakeTask(moduleName, "install"));
        }

        builder.build();
    }

    public static CppFactory of(BuildConfig config) {

        return new CppFactory(config);
    }

    /**
     * Being an inner class, it can reach the factory's state, but it reads everything it prints
     * from the TaskContext and the environment derived from it.
     */
    private class VerboseTask implements Task {

        @Override
        public void handle(final TaskContext c) {

            BuildEnvironment e = BuildEnvironment.of(c.getEnvironment());
            // The stream is consumed only once, by the Modules line below.
            Stream<String> modules = QMakeBuilder.findProjects(c.getWorkingDir()).stream().map(f -> f.getParentFile().getName());

            c.println("Plaform:\t{}", e.getPlatform());
            c.println("WorkingDir:\t{}", c.getWorkingDir());
            c.println("Build Dir:\t{}", e.getBuildDir());
            c.println("Target Dir:\t{} [QT_TARGET_DIR]", e.getTargetDir());

            c.println("Qt");
            c.println("  Root:\t\t{} [QT_ROOT]", e.getQtRoot());
            c.println("  Version:\t{} [QT_VERSION]", e.getQtVersion());
            c.println("  Config:\t{} [QT_CONFIG]", String.join(",", e.getQtConfig()));
            c.println("  Arch/Spec:\t{}/{} [PLATFORM]", e.getPlatform().arch, e.getPlatform().spec);
            c.println("  Modules:\t{}", modules.collect(Collectors.joining(",")));

            // Only ANDROID and WINDOWS print an extra section. Any other platform ends after the
            // Qt block.
            switch(e.getPlatform()) {

                case ANDROID:
                    c.println("Android");
                    c.println("  ABIs:\t\t{} [ANDROID_ABIS]", String.join(",", e.getAndroidAbis()));
                    c.println("  SDK Root:\t{} [ANDROID_SDK_ROOT]", e.getAndroidSdkRoot());
                    c.println("  NDK Root:\t{} [ANDROID_NDK_ROOT]", e.getAndroidNdkRoot());
                    c.println("  NDK Platform:\t{} [ANDROID_NDK_PLATFORM]", e.getAndroidNdkPlatform());
                    break;

                case WINDOWS:
                    c.println("Windows\n  VC VARSALL:\t{} [VC_VARSALL]", e.getVcVarsAll());
                    break;
            }
        }
    }
}
