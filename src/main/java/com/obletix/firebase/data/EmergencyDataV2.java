/*
 * Plain mutable holder for a title, text, two button label and link pairs, and a saveEmergency
 * flag defaulting to false.
 */
package com.obletix.firebase.data;

public class EmergencyDataV2 {
	
    public String title = null;
    public String text = null;
    public String buttonText01 = null;
    public String linkUrl01 = null;
    public String buttonText02 = null;
    public String linkUrl02 = null;
	
    public Boolean saveEmergency = false;

    public EmergencyDataV2() {

    }
    
}
