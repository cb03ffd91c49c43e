/*
 * Forwards every operation to a wrapped environment but makes get strict: a missing or null value
 * throws IllegalArgumentException instead of returning null. Sets go to the wrapped environment.
 */
package it.tellalix.common.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EnvironmentWrapper extends Environment {

	private final Environment environment;

	public EnvironmentWrapper(Environment environment) {
		this.environment = environment;
	}

	@Override
	public boolean isSet(String key) {
		return environment.isSet(key);
	}

	@Override
	public String get(String key) {
		final String value = environment.get(key);
		if (value != null) {
			return value;
		} else {
			throw new IllegalArgumentException("Environment variable '" + key + "' is not defined!");
		}
	}

	@Override
	public Environment set(String key, String value) {
		this.environment.set(key, value);
		return this;
	}

	@Override
	public final Iterator<Environment> iterator() {
		return environment.iterator();
	}

	@Override
	public final Map<String, String> toMap() {
		return environment.toMap();
	}

	@Override
	public final Environment clone() {
		// Returns the wrapped environment's clone, so the copy does not have the strict get.
		return environment.clone();
	}

	@Override
	public final Environment child() {
		// The child's parent is this wrapper, so any lookup that falls through the local layer
		// uses the strict get and throws for keys unset everywhere.
		return new EnvironmentTree(this, new HashMap<>());
	}
}
