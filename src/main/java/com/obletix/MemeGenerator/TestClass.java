/*
 * Declares a class holding one package-private int field, initialised to 6.
 */
package com.obletix.MemeGenerator;

public class TestClass {

	int abc = 6;
}
