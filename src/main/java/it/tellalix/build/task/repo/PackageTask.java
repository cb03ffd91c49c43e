package it.tellalix.build.task.repo;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.archive.ArchiveTar;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.util.Environment;
import it.tellalix.common.util.EnvironmentUtil;
import it.tellalix.common.util.file.FileMatcher;
import it.tellalix.common.util.file.FilePattern;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Makes one Installer Framework package per module: its meta folder from the source folder, with
 * the version of package.xml set from GIT_VERSION, and its data archive from the artifacts.
 * 
 */
public class PackageTask implements Task {
	/**
	 * The folder of the package meta files, relative to the working directory.
	 * 
	 */
	private final String source;

	/**
	 * The packages directory, relative to BUILD_DIR.
	 * 
	 */
	private final String packages;

	/**
	 * The glob of the artifacts, relative to TARGET_DIR.
	 * 
	 */
	private final String artifacts;

	/**
	 * The path of a package in the packages directory.
	 * 
	 */
	private final String modulePath;

	/**
	 * The modules.
	 * 
	 */
	private final List<String> modules;

	/**
	 * Creates a new object; ${MODULE} in source, artifacts and module path stands for each module.
	 * 
	 * @param source     The folder of the package meta files, relative to the working directory.
	 * @param packages   The packages directory, relative to BUILD_DIR.
	 * @param artifacts  The glob of the artifacts, relative to TARGET_DIR.
	 * @param modulePath The path of a package in the packages directory.
	 * @param modules    The modules.
	 */
	public PackageTask(final String source, final String packages, final String artifacts, final String modulePath, final List<String> modules) {
		this.source = source;
		this.packages = packages;
		this.artifacts = artifacts;
		this.modulePath = modulePath;
		this.modules = modules;
	}

	@Override
	public final void handle(final TaskContext context) throws IOException {
		final BuildEnvironment build = BuildEnvironment.of(context.getEnvironment());
		// GIT_VERSION is read once and shared by every module's package.
		final String version = context.getEnvironment().get("GIT_VERSION");
		for (final String module : modules) {
			// Each module gets an environment with MODULE set, so ${MODULE} expands per module.
			// modulePath "pkg.${MODULE}" with module core gives "pkg.core".
			final Environment environment = context.getEnvironment().map(Collections.singletonMap("MODULE", module));
			final File packageDir = build.getBuildDir().toPath().resolve(packages).resolve(EnvironmentUtil.replace(modulePath, environment)).toFile();

			/* Meta */
			final File sourceDir = context.getWorkingDir().toPath().resolve(EnvironmentUtil.replace(source, environment)).toFile();
			// "**" walks the whole source folder. Directories are skipped, since mkdirs below
			// creates the parents.
			for (final FileMatcher matcher : FilePattern.matches(sourceDir, "**")) {
				final File file = matcher.getFile();
				if (file.isDirectory()) continue;
				// Keeps each file's path relative to the source folder under meta/.
				final File meta = new File(packageDir, "meta/" + sourceDir.toPath().relativize(file.toPath()));
				meta.getParentFile().mkdirs();
				// Every <Version> element in package.xml gets GIT_VERSION. quoteReplacement keeps
				// a $ in the version literal. Other files are copied unchanged.
				if (file.getName().equals("package.xml")) {
					Files.writeString(meta.toPath(), Files.readString(file.toPath())
							.replaceAll("<Version>[^<]*</Version>", Matcher.quoteReplacement("<Version>" + version + "</Version>")));
				} else {
					Files.copy(file.toPath(), meta.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}

			/* Data */
			final List<File> files = new ArrayList<>();
			// The artifacts are matched under TARGET_DIR and archived with it as base, so entry
			// paths are relative to TARGET_DIR.
			for (final FileMatcher matcher : FilePattern.matches(build.getTargetDir(), EnvironmentUtil.replace(artifacts, environment))) {
				files.add(matcher.getFile());
			}
			// Produces data/<module>.tar.gz inside each package directory.
			final ArchiveTar data = ArchiveTar.of(new File(packageDir, "data"), module + ".tar.gz");
			data.create(build.getTargetDir(), files);
			context.println("Package '{}' {}: {} files", packageDir.getName(), version, files.size());
		}
	}
}
