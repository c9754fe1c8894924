/*
 * Triggers deliberate failures for testing crash handling. These are a NullPointerException on the
 * calling thread, the same exception on a new thread after half a second, and a thread that
 * allocates ever larger arrays to exhaust memory.
 */
package com.obletix.test;

public class ZomboTestCrash {

    static public void crashApp() {
        Integer num = 8;
        num.intValue();

        Integer numNull = null;
        // Calling intValue on the null Integer throws NullPointerException. The call before it
        // completes normally.
        numNull.intValue();
    }

    static public void crashAppNewThread() {
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Integer num = 8;
                        num.intValue();

                        Integer numNull = null;
                        // The exception is not caught inside run, so it reaches the thread's
                        // uncaught-exception handler, not the caller.
                        numNull.intValue();
                    }
                }
        ).start();
    }

    static public void generateOOM() {
        new Thread(
                new Runnable() {

                    @Override
                    public void run() {

                        try {

                            System.out.println("\n=================> OOM test started..\n");

                            // size grows as 20, 100, 500 and so on, five times larger on each of
                            // at most 19 passes.
                            for (int size = 20, i = 1; i < 20; i++, size *= 5) {
                                System.out.println("Iteration " + i + " Free Mem: " + Runtime.getRuntime().freeMemory());

                                int buffer[] = new int[size];
                                // Only elements 2 and 1 are written, which just touches the new
                                // array.
                                for (int j = 2; j > 0; j--) {
                                    buffer[j] = 0;
                                }

                                System.out.println("\nRequired Memory for next loop: " + (size * 5));
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }



                    }
                }
        ).start();



    }


}
