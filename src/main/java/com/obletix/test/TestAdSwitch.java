/*
 * Holds only a log tag constant and has no behavior.
 */
package com.obletix.test;

public class TestAdSwitch {

    private static final String TAG = "TestAdSwitch";
}
