/*
 * Copies each file matching a glob to TARGET_DIR/target and keeps its path relative to the working
 * directory. Matched directories are skipped.
 */
package it.tellalix.build.task.file;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.util.file.FileMatcher;
import it.tellalix.common.util.file.FilePattern;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the files matching a glob, relative to the working directory, under a target folder,
 * relative to TARGET_DIR, keeping their relative paths.
 */
public class CopyTask implements Task {

	private final String source;
	private final String target;

	public CopyTask(final String source, final String target) {
		this.source = source;
		this.target = target;
	}

	@Override
	public final void handle(final TaskContext context) throws IOException {
		// An absolute target replaces TARGET_DIR entirely, because Path.resolve works that way.
		final File targetDir = BuildEnvironment.of(context.getEnvironment()).getTargetDir().toPath().resolve(target).toFile();
		for (FileMatcher matcher : FilePattern.matches(context.getWorkingDir(), source)) {
			final File file = matcher.getFile();
			// Directories are skipped because the copies' parent folders are created below as
			// needed.
			if (file.isDirectory()) continue;
			// With working directory /w, file /w/lib/a.so and target "out", the copy is
			// TARGET_DIR/out/lib/a.so.
			final File copy = new File(targetDir, context.getWorkingDir().toPath().relativize(file.toPath()).toString());
			copy.getParentFile().mkdirs();
			// An existing copy is overwritten, and file attributes such as the modification time
			// are kept.
			Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			context.println("Copied '{}' to '{}'", file, copy);
		}
	}
}
