/*
 * Layered environment: the inherited map holds local entries, and the parent answers any key not
 * set locally. The inherited set writes only to the local map, leaving the parent unchanged. toMap
 * puts the parent's entries first and then the local ones, so local values win. iterator lists
 * layers from the root down.
 */
package it.tellalix.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class EnvironmentTree extends EnvironmentMap {

	private final Environment parent;

	public EnvironmentTree(Environment parent, Map<String, String> environment) {
		super(environment);
		this.parent = parent;
	}

	@Override
	public final boolean isSet(String key) {
		return super.isSet(key) || parent.isSet(key);
	}

	@Override
	public final String get(String key) {
		// Tests presence instead of the value, so a local key mapped to null hides the parent's
		// value.
		return super.isSet(key) ? super.get(key) : parent.get(key);
	}

	@Override
	public final Iterator<Environment> iterator() {
		final List<Environment> list = new ArrayList<>();
		collect(list);
		return list.iterator();
	}

	private void collect(final List<Environment> list) {
		// Recursing before adding this layer keeps the order root first and this layer last, e.g.
		// system, pipeline child, task child.
		if (parent instanceof EnvironmentTree) {
			((EnvironmentTree) parent).collect(list);
		} else {
			list.add(parent);
		}

		// Adds a copy of the local entries, so later sets on this tree do not show in the
		// collected list.
		list.add(Environment.of(super.toMap()));
	}

	@Override
	public final Map<String, String> toMap() {
		final Map<String, String> variables = parent.toMap();
		variables.putAll(super.toMap());
		return variables;
	}

	@Override
	public final Environment clone() {
		// Copies only the local layer; the parent is shared, so later changes to the parent still
		// show through the clone.
		return new EnvironmentTree(parent, super.toMap());
	}
}
