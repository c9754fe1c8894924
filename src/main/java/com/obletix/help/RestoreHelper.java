package com.obletix.help;

import android.content.Intent;

/**
 * A picker result that arrived while the screen was still restoring its images, parked until they
 * are in. The values live only as long as the process does.
 */
public class RestoreHelper {

	public static int requestCodeStored;
	public static int resultcodeStored;
	public static Intent intentStored;
}
