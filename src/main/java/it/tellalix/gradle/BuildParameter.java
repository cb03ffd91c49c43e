/*
 * Strict environment wrapper that resolves named parameters under a prefix each subclass defines.
 * getVariable forms the key as prefix, underscore and name, upper-cased, e.g. prefix "qt" and name
 * "root" give "QT_ROOT". getParameter looks in three places in order: a Gradle project property,
 * the prefixed environment variable, then the given fallback.
 */
package it.tellalix.gradle;

import it.tellalix.common.util.Environment;
import it.tellalix.common.util.EnvironmentWrapper;

import org.gradle.api.Project;

public abstract class BuildParameter extends EnvironmentWrapper {

	private final BuildConfig config;

	public BuildParameter(BuildConfig config, Environment environment) {
		super(environment);
		this.config = config;
	}

	protected final BuildConfig getConfig() {
		return config;
	}

	protected final Project getProject() {
		return getConfig().getProject();
	}

	protected abstract String getPrefix();

	protected final String getVariable(String parameter) {
		return String.format("%s_%s", getPrefix(), parameter).toUpperCase();
	}

	protected final boolean hasParameter(String name, String value) {
		// True when any of the three sources has a value; the fallback is tested first here but is
		// used last by getParameter.
		return (value != null) || (getProject().getProperties().containsKey(name))
				|| (isSet(getVariable(name)));
	}

	protected final String getParameter(String name, String value) {
		if (getProject().getProperties().containsKey(name)) {
			return (String) getProject().getProperties().get(name);
		} else if (isSet(getVariable(name))) {
			return super.get(getVariable(name));
		} else if (value != null) {
			return value;
		} else {
			// Reached only when no project property, prefixed variable or fallback exists; the
			// message names both the parameter and the variable.
			throw new IllegalArgumentException(
					"Parameter '" + name + "' or Environment Variable '" + getVariable(name) + "' is not defined!");
		}
	}
}
