/*
 * Declares a shared callback that reports a chosen option as an int type.
 */
package com.obletix.ui;

public class CommonListeners {

    public interface BottomSheetListener {
        public void optionSelected(int type);
    }

}
