/*
 * Runs once on its own thread: it sleeps 3000 ms, then calls the listener's checkFSMMediaAd. An
 * interrupt, or any exception from the callback, is printed and ends the run.
 */
package com.obletix.help;

public class MMediaTimerThread extends Thread {
	private MMediaTimerListener listener;
	private static final long timeToWait = 3000;
	
	public MMediaTimerThread(MMediaTimerListener listener) {
		this.listener = listener;
	}

	public interface MMediaTimerListener {
		public void checkFSMMediaAd();
	}

	@Override
	public void run() {
		try {
			Thread.sleep(timeToWait);
			listener.checkFSMMediaAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
