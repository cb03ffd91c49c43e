// Stand-in for the Gradle host: creates a real Gradle Project with ProjectBuilder for DIR, sets
// each -Pname=value as an extra property, applies DIR/build.gradle and runs the actions of each
// named task in order. Exit code 0, or 1 after printing the failure's message.

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;

public class GradleLauncher {

	public static void main(final String[] args) {
		File dir = new File(".");
		final List<String> tasks = new ArrayList<>();
		final List<String> properties = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-p") && i + 1 < args.length) {
				dir = new File(args[++i]);
			} else if (args[i].startsWith("-P")) {
				properties.add(args[i].substring(2));
			} else {
				tasks.add(args[i]);
			}
		}

		int exitCode = 0;
		try {
			final File projectDir = dir.getCanonicalFile();
			final Project project = ProjectBuilder.builder().withProjectDir(projectDir).withName(projectDir.getName())
					.withGradleUserHomeDir(new File(projectDir, ".gradle")).build();
			for (final String property : properties) {
				final int equals = property.indexOf('=');
				project.getExtensions().getExtraProperties().set(equals < 0 ? property : property.substring(0, equals),
						equals < 0 ? "" : property.substring(equals + 1));
			}
			project.apply(Collections.singletonMap("from", new File(projectDir, "build.gradle")));

			for (final String name : tasks) {
				final Task task = project.getTasks().getByName(name);
				System.out.println("> Task :" + name);
				// Only the named task's own actions run here, unlike Gradle, which first runs the
				// tasks it depends on.
				for (final Action<? super Task> action : task.getActions()) {
					action.execute(task);
				}
			}
			System.out.println("BUILD SUCCESSFUL");
		} catch (final Throwable e) {
			System.out.println("BUILD FAILED");
			for (Throwable cause = e; cause != null; cause = cause.getCause()) {
				System.err.println((cause == e ? "" : "Caused by: ") + cause);
			}
			exitCode = 1;
		}
		System.out.flush();
		System.exit(exitCode);
	}
}
