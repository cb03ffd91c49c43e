/*
 * Builds a regex for name=value lines led by one of the given variable names and hands it to the
 * base replacer. getValue then swaps in the environment's value for a listed name that is set, and
 * otherwise keeps the current value.
 */
package it.tellalix.build.task.file.replace;

import it.tellalix.build.task.file.PropertyReplacer;
import it.tellalix.common.util.Environment;

import java.util.Arrays;
import java.util.List;

/**
 * The variable replacer.
 * 
 */
public class VariableReplacer extends PropertyReplacer {
    /**
     * The environment variables.
     * 
     */
    private final List<String> variables;

    /**
     * Creates a new object.
     * 
     * @param filepattern The filter expression.
     * @param variables The variable names.
     */
    public VariableReplacer(final String filepattern, final String... variables) {
        super(filepattern, toPattern(variables));
        this.variables = Arrays.asList(variables);
    }

    @Override
    public final String getValue(final String name, final String value, final Environment environment) {
        // Both checks are needed: a listed name that is unset in the environment keeps its current
        // value.
        return variables.contains(name) && environment.isSet(name) ? environment.get(name) : value;
    }

    private static String toPattern(final String... variables) {
        // For "HOST" and "PORT" this gives ((HOST|PORT)[^=]*=)([^\n']+)(\n). A value must run to
        // the newline without a single quote, or the line does not match.
        return String.format("((%s)[^=]*=)([^\n']+)(\n)", String.join("|", Arrays.asList(variables)));
    }
}
