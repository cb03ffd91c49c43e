/*
 * Contract for an object that assembles and returns a value of type R.
 */
package it.tellalix.common.util;

public interface Builder<R> {

	public abstract R build();
}
