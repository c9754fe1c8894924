/*
 * Fakes a subscription count: a random value from 0 to 98, except 0 on every third call (calls 3,
 * 6, 9 and so on).
 */
package com.obletix.test;

import java.util.Random;

public class MemeLandTest {

    public static int callCounter = 0;
    public static int getSubscriptionCount() {
        Random rand = new Random();
        int randomInt = rand.nextInt(99);
        callCounter++;
        if (callCounter % 3 == 0) {
            randomInt = 0;
        }

        return randomInt;
    }

}
