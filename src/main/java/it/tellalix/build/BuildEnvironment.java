/*
 * Reads the build variables from an Environment and turns them into typed values: files, a
 * Platform and lists. The task classes create one through of() each time they run and read only
 * what they need. Qt paths are built from QT_ROOT, QT_VERSION and the platform's arch.
 */
package it.tellalix.build;

import it.tellalix.build.util.Platform;
import it.tellalix.common.util.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Typed reads of the variables that the build configuration sets.
 * 
 */
public final class BuildEnvironment {
    /**
     * The environment.
     * 
     */
    private final Environment environment;

    private BuildEnvironment(final Environment environment) {
        this.environment = environment;
    }

    public static BuildEnvironment of(final Environment environment) {
        return new BuildEnvironment(environment);
    }

    public Platform getPlatform() {
        // Platform.valueOf throws IllegalArgumentException unless PLATFORM exactly matches an enum
        // constant's name, including case.
        return Platform.valueOf(environment.get("PLATFORM"));
    }

    public File getBuildDir() {
        return new File(environment.get("BUILD_DIR"));
    }

    public File getTargetDir() {
        return new File(environment.get("TARGET_DIR"));
    }

    public File getQtRoot() {
        return new File(environment.get("QT_ROOT"));
    }

    public String getQtVersion() {
        return environment.get("QT_VERSION");
    }

    /**
     * Returns the folder of the Qt tools for the platform.
     * 
     * @return The folder, such as QT_ROOT/5.15/gcc_64/bin.
     */
    public File getQtBinDir() {
        return new File(new File(new File(getQtRoot(), getQtVersion()), getPlatform().arch), "bin");
    }

    public List<String> getQtConfig() {
        return split("QT_CONFIG", ",");
    }

    public List<String> getAndroidAbis() {
        return split("ANDROID_ABIS", " ");
    }

    public String getAndroidSdkRoot() {
        // The Android and VC reads pass null as the fallback, unlike the single-argument reads
        // above, so callers must handle a null result.
        return environment.get("ANDROID_SDK_ROOT", null);
    }

    public String getAndroidNdkRoot() {
        return environment.get("ANDROID_NDK_ROOT", null);
    }

    public String getAndroidNdkPlatform() {
        return environment.get("ANDROID_NDK_PLATFORM", null);
    }

    public String getVcVarsAll() {
        return environment.get("VC_VARSALL", null);
    }

    private List<String> split(final String name, final String separator) {
        final String value = environment.get(name, "");
        // An empty or unset value gives an empty list, because "".split(",") would give a list
        // holding one empty string. The separator is a regex, and repeated separators produce
        // empty items: "arm64-v8a  x86" split on " " gives [arm64-v8a, "", x86]. The returned list
        // is fixed-size.
        return value.isEmpty() ? Collections.emptyList() : Arrays.asList(value.split(separator));
    }
}
