/*
 * Mutable pair of a snap flag and a target angle, starting as not snapable at zero.
 */
package com.obletix.data;

public class SnapableAngle {
	public boolean isSnapable;
	public float angleToSnap;
	public SnapableAngle() {
		isSnapable = false;
		angleToSnap = 0;
	}	
}
