/*
 * Abstract lookup of string variables by key, with factory methods. empty and of wrap a plain map,
 * and system puts a writable empty layer over the process environment. child and map stack a new
 * layer whose entries hide this one. The base set throws, so whether an environment can be written
 * depends on the subclass.
 */
package it.tellalix.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class Environment implements Iterable<Environment> {

	public abstract boolean isSet(String key);

	public abstract String get(String key);

	public final String get(String key, String defaultValue) {
		// Checks isSet first, so a key that is present but mapped to null returns null, not the
		// default.
		return isSet(key) ? get(key) : defaultValue;
	}

	public Environment set(String key, String value) {
		throw new IllegalArgumentException("Cannot set environment variable");
	}

	public final Environment add(Environment environment) {
		// Each entry of the other environment's flattened map goes through this object's set, so
		// on the base class it throws on the first entry.
		environment.toMap().forEach((k, v) -> set(k, v));
		return this;
	}

	@Override
	public Iterator<Environment> iterator() {
		// A single environment iterates as one layer; EnvironmentTree overrides this to list its
		// layers from the root down.
		return Collections.singleton(this).iterator();
	}

	public abstract Map<String, String> toMap();

	@Override
	public abstract Environment clone();

	public Environment child() {
		return new EnvironmentTree(this, new HashMap<>());
	}

	/**
	 * The given map is a live layer on top of this environment: later changes to it are seen.
	 */
	public Environment map(Map<String, String> map) {
		return new EnvironmentTree(this, map);
	}

	public static Environment empty() {
		return new EnvironmentMap(new HashMap<>());
	}

	public static Environment system() {
		// The map from System.getenv() cannot be modified, so the child layer is what receives
		// later set calls.
		return new EnvironmentMap(System.getenv()).child();
	}

	public static Environment of(Map<String, String> environment) {
		return new EnvironmentMap(environment);
	}
}
