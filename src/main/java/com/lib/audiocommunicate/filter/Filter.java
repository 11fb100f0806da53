/*
 * Sets the contract for per-sample filters: each call takes one input value and returns one output
 * value.
 */
package com.lib.audiocommunicate.filter;

public interface Filter {
	
	public double process(double input);
}
