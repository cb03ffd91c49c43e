package it.tellalix.build.task.ios;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;

import java.io.File;

/**
 * Exports TARGET_DIR/&lt;name&gt;.xcarchive into an .ipa in TARGET_DIR, with the options of
 * IOS_EXPORT_PLIST.
 * 
 */
public class IPADeployTask extends ProcessTask {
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
    public IPADeployTask(final String name, final String module) {
        this.name = name;
        this.module = module;
    }

    @Override
    protected final ProcessRequestBuilder getShellBuilder(final TaskContext context) {
        final BuildEnvironment environment = BuildEnvironment.of(context.getEnvironment());
        final File targetDir = environment.getTargetDir();
        // The archive path must match the one XCArchiveTask writes, TARGET_DIR/<name>.xcarchive.
        // The .ipa goes directly into TARGET_DIR.
        return new ProcessRequestBuilder("xcodebuild", "-exportArchive", "-archivePath",
                        new File(targetDir, name + ".xcarchive").getPath(), "-exportPath", targetDir.getPath(),
                        "-exportOptionsPlist", context.getEnvironment().get("IOS_EXPORT_PLIST"))
                        .setWorkingDir(new File(environment.getBuildDir(), module));
    }
}
