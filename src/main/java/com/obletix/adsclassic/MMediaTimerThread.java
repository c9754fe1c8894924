/*
 * One-shot timer: waits 3 s on its own thread, then calls the listener on that same thread.
 */
package com.obletix.adsclassic;

public class MMediaTimerThread extends Thread {

    private final static long timeToWait = 3000;
    private MMediaTimerListener listener;

    public MMediaTimerThread(MMediaTimerListener listener) {
        this.listener = listener;
    }

    public interface MMediaTimerListener {
        void checkFSMMediaAd();
    }


    @Override
    public void run() {
        try {

            Thread.sleep(timeToWait);
            // If the sleep is interrupted, the exception is printed and the listener is never
            // called.
            listener.checkFSMMediaAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
