package it.tellalix.build.task.ios;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;

import java.io.File;

/**
 * Archives the module's Xcode project into TARGET_DIR/&lt;name&gt;.xcarchive.
 * 
 */
public class XCArchiveTask extends ProcessTask {
    /**
     * The name of the archive.
     * 
     */
    private final String name;

    /**
     * The module.
     * 
     */
    private final String module;

    /**
     * Creates a new object.
     * 
     * @param name The name of the archive.
     * @param module The module.
     */
    public XCArchiveTask(final String name, final String module) {
        this.name = name;
        this.module = module;
    }

    @Override
    protected final ProcessRequestBuilder getShellBuilder(final TaskContext context) {
        final BuildEnvironment environment = BuildEnvironment.of(context.getEnvironment());
        final File buildDir = new File(environment.getBuildDir(), module);
        // Expects BUILD_DIR/<module>/<module>.xcodeproj with a scheme named after the module. For
        // module app, that is app/app.xcodeproj with scheme app.
        return new ProcessRequestBuilder("xcodebuild", "-project", new File(buildDir, module + ".xcodeproj").getPath(),
                        "-scheme", module, "-archivePath", new File(environment.getTargetDir(), name + ".xcarchive").getPath(),
                        "archive").setWorkingDir(buildDir);
    }
}
