/*
 * Builds a one-task pipeline that runs an XUnit test suite, named by the "test" parameter.
 * Instances are only made through of().
 */
package it.tellalix.gradle.pipeline.test;

import it.tellalix.build.task.test.XTestSuiteTask;
import it.tellalix.gradle.BuildConfig;
import it.tellalix.gradle.BuildFactory;
import it.tellalix.gradle.pipeline.PipelineBuilder;

public class TestFactory extends BuildFactory {

    private static final String TEST = "test";

    private TestFactory(BuildConfig config) {

        super(config);
    }

    public final void unitTest() {

        // When the "test" parameter is absent, null is passed to XUnit unchanged.
        String unitName = getParameter(TEST, null);

        PipelineBuilder builder = newBuilder("XUnitTest");
        builder.addTask(new XTestSuiteTask.XUnit(unitName));
        builder.build();
    }

    public static TestFactory of(BuildConfig config) {

        return new TestFactory(config);
    }
}
