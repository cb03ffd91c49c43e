/*
 * Builds a one-task pipeline in a temporary directory with BrandingTaskCustomer. It checks that
 * the files named by PRODUCT_ICON, PRODUCT_LOGO and PRODUCT_SPLASH are copied to icon.svg,
 * logo.svg and splash.jpg.
 */
package it.tellalix.task.product;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.tellalix.common.util.Environment;
import it.tellalix.gradle.pipeline.PipelineBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import org.gradle.api.logging.Logging;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrandingTaskCustomerTest {
	@TempDir
	Path dir;

	@Test
	void copiesEachImageUnderItsOwnName() throws Exception {
		final PipelineBuilder pipeline = new PipelineBuilder("Branding", Logging.getLogger(BrandingTaskCustomerTest.class), dir.toFile(), Environment.empty());
		for (String name : new String[] { "ICON", "LOGO", "SPLASH" }) {
			// Each file's content equals its name, so the assertions show which source reached
			// which target.
			Files.writeString(dir.resolve(name), name);
			pipeline.getEnvironment().set("PRODUCT_" + name, name);
		}
		pipeline.addTask(new BrandingTaskCustomer());
		pipeline.build();
		assertEquals("ICON", Files.readString(dir.resolve("icon.svg")));
		assertEquals("LOGO", Files.readString(dir.resolve("logo.svg")));
		assertEquals("SPLASH", Files.readString(dir.resolve("splash.jpg")));
	}
}
