/*
 * Rewrites matching files under the task's working directory by running them through a list of
 * property replacers. The list is the nine defaults, a single given replacer, or one variable
 * replacer built from a pattern. For each replacer, every matching regular file is processed with
 * the context environment, possibly extended by remap. A file is written back and logged only when
 * the replacer recorded at least one property in the set it was given.
 */
package it.tellalix.build.task.file;

import it.tellalix.build.task.file.replace.AndroidManifestReplacer;
import it.tellalix.build.task.file.replace.JavaManifestReplacer;
import it.tellalix.build.task.file.replace.JavaPropertiesReplacer;
import it.tellalix.build.task.file.replace.MavenPOMReplacer;
import it.tellalix.build.task.file.replace.MavenPOMReplacer2;
import it.tellalix.build.task.file.replace.PListReplacer;
import it.tellalix.build.task.file.replace.QMakeReplacer;
import it.tellalix.build.task.file.replace.QmlReplacer;
import it.tellalix.build.task.file.replace.VariableReplacer;
import it.tellalix.build.task.file.replace.VersionReplacer;
import it.tellalix.common.util.Environment;
import it.tellalix.common.task.Task;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.util.file.FileMatcher;
import it.tellalix.common.util.file.FilePattern;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PropertyReplaceTask implements Task {

	private final static PropertyReplacer ANDROID_MANIFEST = new AndroidManifestReplacer();
	private final static PropertyReplacer IOS_PLIST        = new PListReplacer();
	private final static PropertyReplacer JAVA_MANIFEST    = new JavaManifestReplacer();
	private final static PropertyReplacer JAVA_PROPERTIES  = new JavaPropertiesReplacer();
	private final static PropertyReplacer MAVEN_POM        = new MavenPOMReplacer();
	private final static PropertyReplacer MAVEN_POM2       = new MavenPOMReplacer2();
	private final static PropertyReplacer QMAKE_PROJECT    = new QMakeReplacer();
	private final static PropertyReplacer QML_MAIN         = new QmlReplacer();
	private final static PropertyReplacer VERSION          = new VersionReplacer();

	/**
	 * This is the order in which handle applies the replacers; the one array is shared by every
	 * task built through the map constructor, so it must not be modified.
	 */
	private final static PropertyReplacer[] DEFAULTS = { ANDROID_MANIFEST, IOS_PLIST, JAVA_MANIFEST, JAVA_PROPERTIES, MAVEN_POM,
			MAVEN_POM2, QMAKE_PROJECT, QML_MAIN, VERSION };

	/**
	 * Keys are names looked up in the context environment, values the names they are copied under;
	 * empty unless the map constructor is used.
	 */
	private final Map<String, String>      variables;
	private final PropertyReplacer[]       replacers;

	public PropertyReplaceTask()
	{
		this(Collections.emptyMap());
	}

	/**
	 * Limits the task to one replacer with no variable remapping.
	 */
	public PropertyReplaceTask(final PropertyReplacer replacer)
	{
		this.variables = Collections.emptyMap();
		this.replacers = new PropertyReplacer[] { replacer };
	}

	public PropertyReplaceTask(final Map<String, String> variables)
	{
		this.variables = variables;
		this.replacers = DEFAULTS;
	}

	/**
	 * Builds a single variable replacer from the pattern and names; the remap map stays empty.
	 */
	public PropertyReplaceTask(final String pattern, final String... variables)
	{
		this.variables = Collections.emptyMap();
		this.replacers = new VariableReplacer[] { new VariableReplacer(pattern, variables) };
	}

	@Override
	public final void handle(final TaskContext context) throws IOException
	{
		// Remapping happens once per handle call, before any file is processed, so all replacers
		// see the same environment.
		final Environment environment = remap(context.getEnvironment(), this.variables);
		for (final PropertyReplacer replacer : this.replacers)
			for (FileMatcher matcher : FilePattern.matches(context.getWorkingDir(), replacer.getFilePattern()))
			{
				final File file = matcher.getFile();
				// Pattern matches can include directories, which have no content to replace.
				if (file.isDirectory()) continue;

				final PropertySet properties = new PropertySet();
				final String      output     = replacer.replace(file, environment, properties);

				// Files in which the replacer recorded no property are not rewritten or logged.
				if (properties.isEmpty()) continue;
				// PrintWriter truncates the file before writing the full replaced content, in UTF-8 as it
				// was read.
				try (final PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8))
				{
					writer.write(output);
				}
				// Logs the path relative to the working directory, then one line per recorded
				// property as name, new value and old value.
				context.getLogger().onInfo("\nReplaced Properties in '{}'", context.getWorkingDir().toPath().relativize(Paths.get(file.getPath())));
				properties.forEach(p -> {
					context.getLogger().onInfo("  {}\t= {} ({})", p.PROPERTY, p.NEW_VALUE, p.OLD_VALUE);
				});
			}
	}

	/**
	 * For example, with variables {BUILD -> CODE} and BUILD=42 set, the map handed to
	 * environment.map receives CODE=42.
	 */
	private static Environment remap(final Environment environment, final Map<String, String> variables)
	{
		// When none of the keys is set, the environment is returned as is and no map is created.
		if (variables.keySet().stream().filter(k -> environment.isSet(k)).findAny().isPresent())
		{
			final Map<String, String> map = new HashMap<>();
			final Environment         env = environment.map(map);

			// Only keys set in the environment are copied; the rest are skipped.
			variables.keySet().stream().filter(k -> environment.isSet(k)).forEach(k -> {
				map.put(variables.get(k), environment.get(k));
			});

			return env;
		}
		else return environment;
	}
}
