package it.tellalix.gradle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jgit.api.Git;

/**
 * Test helper: copies the README's example and starts tasks on it with stubs/gradle/gradle, as a
 * child process with the given environment.
 */
final class Launcher {
	/**
	 * The working directory when tests start, taken as the root of the checkout.
	 */
	static final File ROOT = new File("").getAbsoluteFile();

	/** Exit code and output (both streams) of a run. */
	record Result(int code, String output) {
	}

	private Launcher() {
	}

	/** Copies example/ into dir, with qtRoot pointing at this checkout's stubs/qt. */
	static Path example(Path dir) throws IOException {
		final Path source = new File(ROOT, "example").toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				final String relative = source.relativize(path).toString();
				// Skips output left by running the example in place, so each copy starts without
				// build results.
				if (relative.matches("(build|target|\\.gradle)(/.*)?")) continue;
				final Path copy = dir.resolve(relative);
				if (Files.isDirectory(path)) Files.createDirectories(copy);
				else Files.copy(path, copy);
			}
		}
		// The script's relative path to stubs/qt would not resolve from the copy, so an absolute
		// one replaces it.
		edit(dir, "new File(projectDir, '../stubs/qt').canonicalPath", "'" + new File(ROOT, "stubs/qt") + "'");
		return dir;
	}

	/** Replaces a text in the project's build.gradle. */
	static void edit(Path dir, String text, String replacement) throws IOException {
		final Path script = dir.resolve("build.gradle");
		// Replaces every occurrence; a text that is absent leaves the script as it was.
		Files.writeString(script, Files.readString(script).replace(text, replacement));
	}

	/** Makes dir a git repository with every file committed and tagged. */
	static Git commit(Path dir, String tag) throws Exception {
		final Git git = Git.init().setDirectory(dir.toFile()).call();
		git.add().addFilepattern(".").call();
		git.commit().setMessage("first").call();
		git.tag().setName(tag).call();
		return git;
	}

	/** Runs the tasks; env entries override the process environment, a null value removes one. */
	static Result run(Path project, Map<String, String> env, String... arguments) throws Exception {
		final List<String> command = new ArrayList<>(List.of(new File(ROOT, "stubs/gradle/gradle").getPath(), "-p", project.toString()));
		command.addAll(Arrays.asList(arguments));
		final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		final Map<String, String> environment = builder.environment();
		// Inherited QT_*, GO_PIPELINE* and PLATFORM settings would change how the script resolves
		// paths and platform, so they are removed.
		environment.keySet().removeIf(k -> k.startsWith("QT_") || k.startsWith("GO_PIPELINE") || k.equals("PLATFORM"));
		// stubs/xcode comes first on PATH, so its tools are found before any other.
		environment.put("PATH", new File(ROOT, "stubs/xcode") + File.pathSeparator + environment.get("PATH"));
		// Applied after the removals, so a test can still set any of those variables.
		env.forEach((k, v) -> {
			if (v == null) environment.remove(k);
			else environment.put(k, v);
		});
		final Process process = builder.start();
		// All output is read before waitFor, so a full pipe cannot block the child; stderr is
		// merged into it.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Result(process.waitFor(), output);
	}
}
