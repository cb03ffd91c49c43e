package it.tellalix.build.task.cpp;

import it.tellalix.build.BuildEnvironment;
import it.tellalix.build.util.Platform;
import it.tellalix.common.task.TaskContext;
import it.tellalix.common.task.process.ProcessRequestBuilder;
import it.tellalix.common.task.process.ProcessTask;

import java.io.File;

/**
 * Runs make in the module's build directory; on Windows nmake, after the VC_VARSALL script.
 * 
 */
public class MakeTask extends ProcessTask {
    /**
     * The module.
     * 
     */
    private final String module;

    /**
     * The make target, or null.
     * 
     */
    private final String target;

    /**
     * Creates a new object.
     * 
     * @param module The module.
     */
    public MakeTask(final String module) {
        this(module, null);
    }

    /**
     * Creates a new object.
     * 
     * @param module The module.
     * @param target The make target, or null.
     */
    public MakeTask(final String module, final String target) {
        this.module = module;
        this.target = target;
    }

    @Override
    protected final ProcessRequestBuilder getShellBuilder(final TaskContext context) {
        final BuildEnvironment environment = BuildEnvironment.of(context.getEnvironment());
        // The target gets a leading space, so null gives bare make or nmake, and "install" gives
        // "make install".
        final String make = target == null ? "" : " " + target;
        // On Windows the VC_VARSALL script and nmake share one cmd line. The variables the script
        // sets then reach nmake, and && skips nmake if the script fails.
        final ProcessRequestBuilder builder = environment.getPlatform() == Platform.WINDOWS
                        ? new ProcessRequestBuilder("cmd", "/c", String.format("call \"%s\" x64 && nmake%s",
                                        context.getEnvironment().get("VC_VARSALL"), make))
                        : new ProcessRequestBuilder(("make" + make).split(" "));
        // The build directory is the one QMakeTask creates and runs qmake in.
        return builder.setWorkingDir(new File(environment.getBuildDir(), module));
    }
}
