package it.tellalix.build.task.android;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;

import java.io.File;

/**
 * Installs the module into its android-build folder, where androiddeployqt reads it.
 * 
 */
public class AndroidMakeTask extends ProcessTask {
    /**
     * The module.
     * 
     */
    private final String module;

    /**
     * Creates a new object.
     * 
     * @param module The module.
     */
    public AndroidMakeTask(final String module) {
        this.module = module;
    }

    @Override
    protected final ProcessRequestBuilder getShellBuilder(final TaskContext context) {
        final File buildDir = new File(BuildEnvironment.of(context.getEnvironment()).getBuildDir(), module);
        // INSTALL_ROOT must be the same android-build folder AndroidDeployTask passes as --output.
        // This task must therefore run before deployment.
        return new ProcessRequestBuilder("make", "install", "INSTALL_ROOT=" + new File(buildDir, "android-build").getPath())
                        .setWorkingDir(buildDir);
    }
}
