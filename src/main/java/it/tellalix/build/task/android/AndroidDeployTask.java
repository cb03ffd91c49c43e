package it.tellalix.build.task.android;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;
import it.tellalix.common.util.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Packs the module's android-build folder into an .apk with androiddeployqt, and copies the .apk
 * to TARGET_DIR/&lt;name&gt;.apk.
 * 
 */
public class AndroidDeployTask extends ProcessTask {
    /**
     * The name of the .apk.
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
     * @param name The name of the .apk.
     * @param module The module.
     */
    public AndroidDeployTask(final String name, final String module) {
        this.name = name;
        this.module = module;
    }

    @Override
    protected final ProcessRequestBuilder getShellBuilder(final TaskContext context) {
        final Environment environment = context.getEnvironment();
        final BuildEnvironment build = BuildEnvironment.of(environment);
        final File buildDir = new File(build.getBuildDir(), module);
        // Reads the settings JSON from the module's build directory and writes into its
        // android-build folder. AndroidMakeTask installs into that same folder.
        final ProcessRequestBuilder builder = new ProcessRequestBuilder(new File(build.getQtBinDir(), "androiddeployqt").getPath(),
                        "--input", new File(buildDir, String.format("android-%s-deployment-settings.json", module)).getPath(),
                        "--output", new File(buildDir, "android-build").getPath(),
                        "--android-platform", environment.get("ANDROID_NDK_PLATFORM"));
        // Signing needs both keystore and alias. With only one of them set, the build is unsigned
        // and handle copies the debug .apk.
        if (isSigned(environment)) {
            builder.add("--sign", environment.get("ANDROID_KEYSTORE"), environment.get("ANDROID_KEYSTORE_ALIAS"));
        }
        return builder.setWorkingDir(buildDir);
    }

    @Override
    public final void handle(final TaskContext context) throws IOException {
        // The process runs first, because the copy below needs its output.
        super.handle(context);
        final Environment environment = context.getEnvironment();
        final BuildEnvironment build = BuildEnvironment.of(environment);
        // This uses the same isSigned test as the command line, so the chosen path matches what
        // was built.
        final File apk = new File(new File(build.getBuildDir(), module), isSigned(environment)
                        ? "android-build/build/outputs/apk/release/android-build-release-signed.apk"
                        : "android-build/build/outputs/apk/debug/android-build-debug.apk");
        final File target = new File(build.getTargetDir(), name + ".apk");
        // Creates TARGET_DIR, and any sub-folders in name, if missing. The result is ignored, so a
        // failure shows up in Files.copy.
        target.getParentFile().mkdirs();
        // Overwrites an .apk from an earlier run. A missing source .apk throws.
        Files.copy(apk.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        context.println("Package:\t{}", target);
    }

    /**
     * Returns whether the .apk is signed: when both keystore and alias are set.
     * 
     * @param environment The environment.
     * @return True to sign.
     */
    private static boolean isSigned(final Environment environment) {
        return environment.isSet("ANDROID_KEYSTORE") && environment.isSet("ANDROID_KEYSTORE_ALIAS");
    }
}
