/*
 * Reports the current captions' layout to the user and shares it as caption markup.
 * showCaptionInfoPopUp shows the plain-text summary from getTextLocationData in a dark dialog. Its
 * share button starts makeCaptionXmlData, which writes a caption element holding one multiText
 * element per caption into a timestamped .txt file on a background thread, then hands the file
 * name to FileSharer on the UI thread. Both outputs encode values the same way: font size and font
 * index appear one higher than stored, and colors lose their alpha.
 */
package com.obletix.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obletix.dialogs.DialogHelper;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ToastCenter;
import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class GeneratorTool {


	public static void showCaptionInfoPopUp(final Activity activity, final ArrayList<CaptionData> captionList) {
		// Building the summary converts any bottom-anchored caption in the list to top-anchored,
		// so a later share writes the converted startY values. The Ok button only dismisses.
		String text = getTextLocationData(captionList);
		AlertDialog alertDialog = DialogHelper.getDarkDialog(activity);
		alertDialog.setMessage(text);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.share), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				makeCaptionXmlData(activity, captionList);
			}
		});

		alertDialog.show();
	}
	
	
	private static void makeCaptionXmlData(final Activity activity, final ArrayList<CaptionData> captionList) {
		// File work runs off the UI thread; the share and the error toast are both posted back
		// with runOnUiThread because they use the activity.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {		
			    	String fileProviderPath = WorkPaths.getFileProviderPath(activity);
			        File file = new File(fileProviderPath);
			        file.mkdirs();
			        
			        FileHelper.deleteOldFilesInDir(file);
			        
			        // A sortable millisecond timestamp, so each export normally gets a new file.
			        String fileName = TextHelper.makeSortableTimeStampMilis()+".txt";
			        File fileDest = new File(file, fileName);
			        FileOutputStream fOut = new FileOutputStream(fileDest);
					OutputStreamWriter oWriter = new OutputStreamWriter(fOut, StandardCharsets.UTF_8);
					BufferedWriter writer = new BufferedWriter(oWriter);
					try {

			        writer.write("\t\t\t");
					writer.write("<caption>");
			        writer.newLine();

					for (int i = 0; i < captionList.size(); i++) {
						CaptionData capD = captionList.get(i);

						int x = (int) capD.startX;
						int y = (int) capD.startY;
						int width = (int) capD.width;
						int fontSize = capD.fontSize + 1;
						int maxLines = capD.maxLines;
						int alignmentInt = capD.alignment;
						int outlineInt = capD.outlineSize;
						int fontTypeInt = FontHelper.getOriginalFontIndex(capD.fontType) + 1;
						// Masking drops alpha: Color.WHITE, 0xFFFFFFFF, becomes #FFFFFF, and
						// Color.BLACK becomes #000000.
						String inColor = String.format("#%06X", (0x00FFFFFF & capD.colorIn));
						String outColor = String.format("#%06X", (0x00FFFFFF & capD.colorOut));
						int rotationInt = Math.round(Vector2D.getDegreesFromRadians(capD.rotation));
						String text = capD.text;
						boolean isUpperCased = capD.userUperCase;

						writer.write("\t\t\t\t");
						writer.write("<multiText ");
						writer.write("x=\"" + x + "\" y=\"" + y + "\" ");
						writer.write("w=\"" + width + "\" ");
						writer.write("fontSize=\"" + fontSize + "\" ");
						writer.write("outline=\"" + outlineInt + "\" ");
						writer.write("colorIn=\"" + inColor + "\" ");
						writer.write("colorOut=\"" + outColor + "\" ");
						writer.write("fontType=\"" + fontTypeInt + "\" ");
						writer.write("align=\"" + alignmentInt + "\" ");
						writer.write("maxLines=\"" + maxLines + "\"");
						// Optional attributes: upperCase appears only when true, written as t, and
						// rotation only when it rounds to a non-zero value.
						if (isUpperCased) {
							writer.write(" upperCase=\"t\"");
						}
						if (rotationInt != 0) {
							writer.write(" rotation=\"" + rotationInt + "\">");
						} else {
							writer.write(">");
						}
						writer.newLine();
						writer.write("\t\t\t\t\t");
						writer.write("<text>" + escapeXmlText(text) + "</text>");
						writer.newLine();
						writer.write("\t\t\t\t");
						writer.write("</multiText>");
						writer.newLine();
					}
					writer.write("\t\t\t");
					writer.write("</caption>");
					writer.newLine();

					} finally {
						// Closing the BufferedWriter also closes the wrapped writer and file
						// stream. The share is posted only after the file has been written and
						// closed without error.
						writer.close();
					}

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							shareCaptionXmlData(activity, fileName);
						}
					});

				    
				} catch (Exception e) {
					// Any failure, from creating the directory to closing the file, is printed and
					// replaces the share with a generic toast.
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastCenter.makeText(activity, R.string.somethingWrong, Toast.LENGTH_SHORT).show();
						}
					});


				}
			}
		});
		t.start();
	}
	
	private static void shareCaptionXmlData(Activity activity, String fileName) {
		FileSharer.shareTextViaProvider(activity, fileName);
	}

	/**
	 * Ampersands are replaced first so that the entities produced by the later replacements are
	 * not escaped again. Only &, < and > are handled, which is enough for text placed between
	 * element tags.
	 */
	private static String escapeXmlText(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * One block per caption, labelled with its list index; null entries are skipped but still use
	 * up their index. Lines end in CRLF.
	 */
	public static String getTextLocationData(ArrayList<CaptionData> captionList){

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < captionList.size(); i++) {
			CaptionData capD = captionList.get(i);
			if (capD == null) {
				continue;
			}		
			// Changes the caption itself rather than a copy, so the reported y is the top edge.
			capD.drawFromTop();	
			
			int x = (int)capD.startX;
			int y = (int)capD.startY;
			int width = (int)capD.width;
			int fontSize = capD.fontSize +1;
			int maxLines = capD.maxLines;
			int alignmentInt = capD.alignment;
			
			int outlineInt = capD.outlineSize;
			
			int fontTypeInt = FontHelper.getOriginalFontIndex(capD.fontType) + 1;
			
			String inColor = String.format("#%06X", (0x00FFFFFF & capD.colorIn));
			String outColor = String.format("#%06X", (0x00FFFFFF & capD.colorOut));
			int rotationInt = Math.round(Vector2D.getDegreesFromRadians(capD.rotation));
			boolean isUpperCased = capD.userUperCase;
			
			sb.append("text "+i+"-> x:"+x +" y:"+y +" w:"+width +"\r\n fontSize:"+fontSize +" outline:"+outlineInt +" fontType:"+fontTypeInt + "\r\n maxLines: "+maxLines +" align:"+alignmentInt + " rotation: "+rotationInt + "\r\n colorIn: "+inColor +" colorOut: "+ outColor + " upperCase: "+isUpperCased +"\r\n");
		}
		
		return sb.toString();
	}
}
