/*
 * Environment that reads and writes straight through to the map it is given, so whoever holds that
 * map sees every set. toMap and clone return copies, so changing them does not touch this layer.
 */
package it.tellalix.common.util;

import java.util.HashMap;
import java.util.Map;

class EnvironmentMap extends Environment {

	private final Map<String, String> environment;

	public EnvironmentMap(Map<String, String> environment) {
		this.environment = environment;
	}

	@Override
	public boolean isSet(String key) {
		return environment.containsKey(key);
	}

	@Override
	public String get(String key) {
		return environment.get(key);
	}

	@Override
	public final EnvironmentMap set(String key, String value) {
		environment.put(key, value);
		return this;
	}

	/**
	 * This overloads the final add(Environment) rather than overriding it: it is chosen only when
	 * the argument's static type is EnvironmentMap, and it bypasses set.
	 */
	public final EnvironmentMap add(EnvironmentMap environment) {
		this.environment.putAll(environment.toMap());
		return this;
	}

	@Override
	public Map<String, String> toMap() {
		return new HashMap<>(environment);
	}

	@Override
	public Environment clone() {
		return new EnvironmentMap(new HashMap<>(environment));
	}
}
