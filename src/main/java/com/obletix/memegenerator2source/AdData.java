/*
 * Declares an empty public class with no fields or methods.
 */
package com.obletix.memegenerator2source;

public class AdData {
}
