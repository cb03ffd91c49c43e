/*
 * Base for task contexts that keep a fixed working directory and environment and print process
 * output from background threads. Output and error streams both go through redirect, which gives
 * each stream a new thread that reads it line by line until it ends. close joins every thread
 * registered so far. Streams redirected after close has taken its snapshot are not waited for.
 */
package it.tellalix.gradle.pipeline;

import it.tellalix.common.task.TaskContext;
import it.tellalix.common.util.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Context that prints the lines of redirected process streams from threads of its own; closing it
 * waits until every stream has ended.
 */
public abstract class AsyncContext implements TaskContext, AutoCloseable {
	private final File workingDir;
	private final Environment environment;
	private final List<Thread> threads = new ArrayList<>();

	protected AsyncContext(File workingDir, Environment environment) {
		this.workingDir = workingDir;
		this.environment = environment;
	}

	@Override
	public final File getWorkingDir() {
		return workingDir;
	}

	@Override
	public final Environment getEnvironment() {
		return environment;
	}

	@Override
	public final void redirectInputStream(InputStream stream) {
		redirect(stream);
	}

	@Override
	public final void redirectErrorStream(InputStream stream) {
		redirect(stream);
	}

	private void redirect(InputStream stream) {
		final Thread thread = new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
				// Lines from output and error streams go through the same println with a "{}"
				// placeholder, so they interleave in arrival order.
				reader.lines().forEach(line -> println("{}", line));
			} catch (IOException | UncheckedIOException e) {
				println(e, "Stream closed");
			}
		});
		// The list is locked because close may run on a different thread from the one calling
		// redirect.
		synchronized (threads) {
			threads.add(thread);
		}
		thread.start();
	}

	@Override
	public void close() {
		final List<Thread> running;
		// Copying and clearing under the lock lets the joins run without holding it, and a second
		// close finds nothing left to wait for.
		synchronized (threads) {
			running = new ArrayList<>(threads);
			threads.clear();
		}
		for (Thread thread : running) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
