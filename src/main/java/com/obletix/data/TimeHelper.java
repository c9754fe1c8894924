/*
 * Milliseconds in one hour: 60*60*1000 = 3,600,000.
 */
package com.obletix.data;

public class TimeHelper {
    public static final int milisInAnHour = 60*60*1000;
}
