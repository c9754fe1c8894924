/*
 * Single callback through which an implementer receives an integer code.
 */
package com.obletix.memegenerator2source;

public interface GeneratorActivityInterface {

	public void call(int code);
	
}
