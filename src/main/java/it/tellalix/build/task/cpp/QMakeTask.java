package it.tellalix.build.task.cpp;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.build.util.Platform;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;

import java.io.File;

/**
 * Runs qmake of the platform's Qt kit on a project, in the module's build directory.
 * 
 */
public class QMakeTask extends ProcessTask {
    /**
     * The module.
     * 
     */
    private final String module;

    /**
     * The project file.
     * 
     */
    private final File projectFile;

    /**
     * Creates a new object.
     * 
     * @param module The module.
     * @param projectFile The project file.
     */
    public QMakeTask(final String module, final File projectFile) {
        this.module = module;
        this.projectFile = projectFile;
    }

    @Override
    protected final ProcessRequestBuilder getShellBuilder(final TaskContext context) {
        final BuildEnvironment environment = BuildEnvironment.of(context.getEnvironment());
        final File buildDir = new File(environment.getBuildDir(), module);
        // qmake writes into its working directory, so this must exist first. The mkdirs result is
        // not checked.
        buildDir.mkdirs();

        // The project path is made absolute because qmake runs in the build directory, not the
        // source tree.
        final ProcessRequestBuilder builder = new ProcessRequestBuilder(new File(environment.getQtBinDir(), "qmake").getPath(),
                        projectFile.getAbsolutePath(), "-spec", environment.getPlatform().spec);
        // Each QT_CONFIG entry is its own argument: "release,c++17" gives CONFIG+=release and
        // CONFIG+=c++17.
        environment.getQtConfig().forEach(c -> builder.add("CONFIG+=" + c));
        if (environment.getPlatform() == Platform.ANDROID) {
            // The ABIs are rejoined into one argument, such as "ANDROID_ABIS=armeabi-v7a
            // arm64-v8a". When unset, this gives "ANDROID_ABIS=".
            builder.add("ANDROID_ABIS=" + String.join(" ", environment.getAndroidAbis()));
        }
        return builder.setWorkingDir(buildDir);
    }
}
