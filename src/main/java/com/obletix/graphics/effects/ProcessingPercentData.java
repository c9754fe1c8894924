/*
 * Mutable per-call progress state shared between an effect chain and its wrapper listener.
 */
package com.obletix.graphics.effects;

public class ProcessingPercentData {
	float totalWeightProc = 0, curWeightProc = 0;
	int curPercent = 0;
	int lastPercent = 0;
}
