/*
 * Prepares a process request that generates a repository from a packages directory, using the Qt
 * root from the build environment. Relative paths are resolved each time the request is built:
 * packages against the build directory and the repository against the target directory. The task
 * therefore follows whatever directories the environment holds when it runs.
 */
package it.tellalix.build.task.repo;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The repo generator task.
 * 
 */
public class RepoGeneratorTask extends ProcessTask {
	/**
	 * The packages directory.
	 * 
	 */
	private final String packages;

	/**
	 * The repository directory.
	 * 
	 */
	private final String repository;

	/**
	 * Creates a new object.
	 * 
	 * @param packages   The packages directory.
	 * @param repository The repository directory.
	 */
	public RepoGeneratorTask(final String packages, final String repository) {
		this.packages = packages;
		this.repository = repository;
	}

	@Override
	protected final ProcessRequestBuilder getShellBuilder(final TaskContext context) {
		final BuildEnvironment environment = BuildEnvironment.of(context.getEnvironment());

		Path packagesPath = Paths.get(packages);
		if (!packagesPath.isAbsolute()) {
			// For example, "pkg" with build directory /b becomes /b/pkg; absolute paths are kept
			// as given.
			packagesPath = environment.getBuildDir().toPath().resolve(packagesPath);
		}

		Path repositoryPath = Paths.get(repository);
		if (!repositoryPath.isAbsolute()) {
			// A relative repository path is resolved against the target directory, not the build
			// directory.
			repositoryPath = environment.getTargetDir().toPath().resolve(repositoryPath);
		}

		final RepoGeneratorBuilder builder = new RepoGeneratorBuilder(packagesPath.toFile());
		builder.setQtRoot(environment.getQtRoot());
		builder.setRepository(repositoryPath.toFile());
		return builder;
	}
}
