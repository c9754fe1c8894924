/*
 * Mutable record for one notice; every text field stays null until set.
 */
package com.obletix.memegen6source;

public class EmergencyData {

    public String title = null;
    public String text = null;
    public String buttonText = null;
    public String linkUrl = null;
    public boolean saveEmergency = false;

    public EmergencyData(){
    }
}
