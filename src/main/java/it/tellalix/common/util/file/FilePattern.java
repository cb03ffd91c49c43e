package it.tellalix.common.util.file;

import it.tellalix.common.util.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Finds the files and folders under a directory whose relative path matches a glob; a whole path
 * segment ${NAME} matches any one segment and is captured under NAME.
 */
public final class FilePattern {

	/**
	 * No '/' inside the braces, and a segment is a variable only when it is all ${NAME}, so
	 * "lib${X}" is matched literally.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}/]+)\\}");

	private FilePattern() {
	}

	public static List<FileMatcher> matches(File dir, String glob) throws IOException {
		final List<String> segments = Arrays.asList(glob.split("/"));
		final PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:"
				+ segments.stream().map(s -> VARIABLE.matcher(s).matches() ? "*" : s).collect(Collectors.joining("/")));
		final List<FileMatcher> result = new ArrayList<>();
		if (!dir.isDirectory()) {
			return result;
		}

		try (Stream<Path> paths = Files.walk(dir.toPath())) {
			// Sorted so the matches come in a stable order whatever the file system returns.
			for (Path path : paths.sorted().collect(Collectors.toList())) {
				final Path relative = dir.toPath().relativize(path);
				// The root itself has an empty relative path and is skipped; folders that match
				// are kept.
				if (relative.toString().isEmpty() || !matcher.matches(relative)) {
					continue;
				}
				result.add(new FileMatcher(path.toFile(), capture(segments, relative)));
			}
		}
		return result;
	}

	/**
	 * A variable segment is read from the start of the path when no '**' stands before it, else
	 * from the end.
	 */
	private static Environment capture(List<String> segments, Path relative) {
		final Map<String, String> variables = new HashMap<>();
		final int before = segments.stream().filter(s -> s.contains("**")).findFirst().map(segments::indexOf).orElse(-1);
		for (int i = 0; i < segments.size(); i++) {
			final Matcher variable = VARIABLE.matcher(segments.get(i));
			if (variable.matches()) {
				final int index = (before < 0 || i < before) ? i : relative.getNameCount() - (segments.size() - i);
				variables.put(variable.group(1), relative.getName(index).toString());
			}
		}
		return Environment.of(variables);
	}
}
