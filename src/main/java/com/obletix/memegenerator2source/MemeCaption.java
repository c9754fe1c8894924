/*
 * Holds one meme caption, either a top and bottom text pair or a list of positioned text items.
 */
package com.obletix.memegenerator2source;

import java.util.ArrayList;

public class MemeCaption {
	
	public String textUp = null;
	public String textDown = null;
	
	public ArrayList<MemeCaptionText> captionTextList = null;
		
	public MemeCaption() {}
	
	/**
	 * Both texts are stored upper-cased, so neither argument may be null.
	 */
	public MemeCaption(String textUpContruct, String textDownContruct) {
		
		this.textDown = textDownContruct.toUpperCase();
		this.textUp = textUpContruct.toUpperCase();
	}
	
	public void addCaption(MemeCaptionText newText) {
		// The list is created on the first add and stays null for captions without text items.
		if (captionTextList == null)
			captionTextList = new ArrayList<MemeCaptionText>();
			
		captionTextList.add(newText);
		
	}
}
