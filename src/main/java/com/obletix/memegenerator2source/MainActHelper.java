/*
 * Static holder that lets components share an intent, request and result codes, and a pending
 * camera file.
 */
package com.obletix.memegenerator2source;

import android.content.Intent;

import java.io.File;

public class MainActHelper {

	public static Intent intent = null;
	public static int requestCode = 0;
	public static int resultcode = 0;
	public static File cameraFile = null;
	public static boolean cameraFileWaiting = false;
	
}
