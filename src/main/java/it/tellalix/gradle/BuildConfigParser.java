/*
 * Builds the environment for a Qt build from the process environment and a BuildConfig.
 * parseEnvironment layers a writable child over System.getenv() and records Git revision data. It
 * then resolves the build and target directories, requires a Qt root and version from some source,
 * and publishes the results. Where both are given, most variables already in the environment beat
 * config values, which only fill gaps. BUILD_DIR, TARGET_DIR, PLATFORM, QT_ARCH and QT_BUILD are
 * always overwritten.
 */
package it.tellalix.gradle;

import it.tellalix.build.util.Platform;
import it.tellalix.common.git.Repository;
import it.tellalix.common.git.RepositoryBuilder;
import it.tellalix.common.util.Environment;
import it.tellalix.common.version.BuildNumber;
import it.tellalix.common.version.Revision;
import it.tellalix.common.version.Version;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.gradle.api.logging.Logger;

public class BuildConfigParser {

	private static final String GO_PIPELINE_ROOT = "GO_PIPELINE_ROOT";
	private static final String QT_TARGET_DIR = "QT_TARGET_DIR";

	private final BuildConfig config;

	private BuildConfigParser(BuildConfig config) {
		this.config = config;
	}

	protected final Logger getLogger() {
		return config.getProject().getLogger();
	}

	/**
	 * Catches every Throwable, including a missing repository, logs a warning and returns null,
	 * leaving the Git variables unset. parseEnvironment ignores the returned revision.
	 */
	private Revision parseVersion(File workingDir, Environment environment) {
		try {
			try (Repository repo = new RepositoryBuilder(workingDir).build()) {
				final Revision revision = repo.getRevision();
				final Version buildVersion = revision.build("" + BuildNumber.get());

				/* Save Information to Environment */
				environment.set("GIT_DATE", revision.getISOTime());
				environment.set("GIT_HASH", revision.getHash());
				environment.set("GIT_VERSION", revision.getVersion());
				environment.set("BUILD_NUMBER", revision.getBuild());
				environment.set("REVISION", buildVersion.toString("0.0.0+0"));
				return revision;
			}
		} catch (Throwable e) {
			getLogger().warn("Revision is not available on GIT repository '{}'", workingDir.getAbsolutePath());
			return null;
		}
	}

	/**
	 * Writes only when the name is unset and value is non-null, so an environment value beats
	 * config and a null config value leaves the key absent.
	 */
	private static void setEnv(String name, Environment environment, String value) {
		if ((!environment.isSet(name)) && (value != null)) {
			environment.set(name, value);
		}
	}

	public static Environment parseEnvironment(BuildConfig config) {
		/* Working dir */
		final File workingDir = config.getProject().getProjectDir();

		/* Load Environment */
		final Environment environment = Environment.system();

		/* Detect Platform */
		final Platform platform = Platform.current(environment.get("PLATFORM"));
		
		final BuildConfigParser parser = new BuildConfigParser(config);

		/* Parse Version */
		parser.parseVersion(workingDir, environment);

		/* Build and Target Directory */
		File buildDir = new File(workingDir, "build");
		File targetDir = new File(workingDir, "target");
		
		/* Check if a 'Go Pipeline' is defined */
		if (environment.isSet(GO_PIPELINE_ROOT)) {
			File pipelineDir = new File(environment.get(GO_PIPELINE_ROOT));
			buildDir = new File(pipelineDir, "build");
			targetDir = new File(pipelineDir, "target");
		} else {
			if (config.targetDir != null) {
				Path path = Paths.get(config.targetDir);
				// A relative config path resolves against the project directory, e.g. "out" under
				// /p gives /p/out; an absolute path is used as is.
				targetDir = path.isAbsolute() ? path.toFile() : workingDir.toPath().resolve(path).toFile(); 
			}
			if (config.buildDir != null) {
				Path path = Paths.get(config.buildDir);
				buildDir = path.isAbsolute() ? path.toFile() : workingDir.toPath().resolve(path).toFile();
			}
		}
		
		/* Check if a 'QT_TARGET_DIR' is defined */
		if (environment.isSet(QT_TARGET_DIR)) {
			targetDir = new File(environment.get(QT_TARGET_DIR));
		}
		
		/* Check if Qt Root is defined */
		if ((config.qtRoot == null) && (!environment.isSet("QT_ROOT"))) {
			config.getProject().getLogger().error("QT_ROOT is not defined!");
			throw new RuntimeException("QT_ROOT is not defined!");
		}

		/* Check if Qt Version is defined */
		if ((config.qtVersion == null) && (!environment.isSet("QT_VERSION"))) {
			throw new RuntimeException("QT version not defined!");
		}

		/* Setup Environment */
		environment.set("BUILD_DIR", buildDir.getPath());
		environment.set("TARGET_DIR", targetDir.getPath());
		environment.set("PLATFORM", platform.name());
		environment.set("QT_ARCH", platform.arch);
		// QT_BUILD always equals TARGET_DIR.
		environment.set("QT_BUILD", targetDir.getPath());

		// The environment value wins over config.qtRoot; the checks above ensure at least one
		// source is present.
		final File qtRoot = new File(environment.isSet("QT_ROOT") ? environment.get("QT_ROOT") : config.qtRoot);
		final String qtVersion = environment.isSet("QT_VERSION") ? environment.get("QT_VERSION") : config.qtVersion;
		environment.set("QT_ROOT", qtRoot.getPath());
		environment.set("QT_VERSION", qtVersion);
		if ((!environment.isSet("QT_CONFIG")) && (config.qtConfig != null)) {
			// Joined with commas, e.g. ["a", "b"] becomes "a,b"; a QT_CONFIG already in the
			// environment is kept.
			environment.set("QT_CONFIG", String.join(",", config.qtConfig));
		}

		/* Environment variables for Android */
		if ((!environment.isSet("ANDROID_ABIS")) && (config.androidAbis != null)) {
			// Joined with spaces, unlike QT_CONFIG, e.g. ["x", "y"] becomes "x y".
			environment.set("ANDROID_ABIS", String.join(" ", config.androidAbis));
		}

		setEnv("ANDROID_SDK_ROOT", environment, config.androidSdkRoot);
		setEnv("ANDROID_NDK_ROOT", environment, config.androidNdkRoot);
		setEnv("ANDROID_NDK_PLATFORM", environment, config.androidNdkPlatform);
		setEnv("ANDROID_ID", environment, config.getAndroid().id);
		setEnv("ANDROID_MANIFEST", environment, config.getAndroid().manifest);
		setEnv("ANDROID_KEYSTORE", environment, config.getAndroid().keystore);
		setEnv("ANDROID_KEYSTORE_ALIAS", environment, config.getAndroid().alias);

		/* Environment variables for iOS */
		setEnv("IOS_EXPORT_ID", environment, config.getIos().id);
		setEnv("IOS_EXPORT_TYPE", environment, config.getIos().type);
		setEnv("IOS_EXPORT_TEAM", environment, config.getIos().team);
		setEnv("IOS_EXPORT_PLIST", environment, config.getIos().export);

		/* Visual Studio vcvarsall script (Windows) */
		setEnv("VC_VARSALL", environment, config.vcvarsall);
		// The returned object is the child layer, so every set above is held in its local map and
		// the process environment stays unchanged.
		return environment;
	}
}
