package com.wellaren.mobile.model;

/** Holds a value returned through a method argument. */
public class ValueHolder<T> {
	/**
	 * Null until the callee sets it; the caller reads it after the call.
	 */
	public T token;
}
