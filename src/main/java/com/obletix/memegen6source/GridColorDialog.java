/*
 * Shows a dialog that hosts a GridColorFragment for picking a grid colour. On OK, returnNewColor
 * reads the fragment's colour, records it in a static four-slot recent-colour list, hands it to
 * the listener and saves the list on a background thread. The starting colour and title are also
 * stored in fragment arguments so a recreated dialog can rebuild itself. The listener is then
 * taken from the activity when it implements GridColorListener. The recent list and its data file
 * are separate from those used for border colours.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.obletix.data.RecentColors;

public class GridColorDialog extends DialogFragment
{
    private int currentColor;
    private String dialogTitle;
    private GridColorListener gridColorListener;
    private GridColorFragment gridColorFragment;
    private Activity activity;
    
    public static final String recentColorsDataFile = "recentColorsGrid.data";
    /**
     * Shared by every GridColorDialog instance and changed in place by addRecentColor and
     * loadRecentColors.
     */
    public static int [] recentColors = new int[] { Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK };
    
    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public GridColorDialog()
    {
    }

    public interface GridColorListener {
        public void onGridColorChanged(int color);
    }

    /**
     * Colour and title are also kept in fragment arguments so they survive recreation.
     */
    public static GridColorDialog newInstance(GridColorListener gridColorListener, int currentColor, String dialogTitle)
    {
    	GridColorDialog f = new GridColorDialog();
        f.gridColorListener = gridColorListener;
        f.currentColor = currentColor;
        f.dialogTitle = dialogTitle;
        Bundle args = new Bundle();
        args.putInt("currentColor", currentColor);
        args.putString("dialogTitle", dialogTitle);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // After recreation the fields are empty, so the argument values win; the current field
            // value is only the fallback when a key is missing.
            currentColor = args.getInt("currentColor", currentColor);
            dialogTitle = args.getString("dialogTitle", dialogTitle);
        }
        // If the activity does not implement the listener, it stays null and OK only updates the
        // recent colours.
        if (gridColorListener == null && getActivity() instanceof GridColorListener) {
            gridColorListener = (GridColorListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_for_fragment, container);

        activity = this.getActivity();
        
        // A new picker fragment is built each time the view is created, starting from currentColor
        // and a copy of the recent colours.
        gridColorFragment = GridColorFragment.newInstance(currentColor, getRecentColors());
        
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.mainContainer, gridColorFragment);	        	
		fragmentTransaction.commit();


        final Dialog dialog = getDialog();
        dialog.setTitle(dialogTitle);

        final Button buttonOk = (Button)view.findViewById(R.id.buttonOk);

        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                returnNewColor();
                dialog.dismiss();
            }

        });


        Button cancelButton = (Button)view.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        try {
            // Setting the window pixel format can fail on the dialog window; the error is only
            // logged.
            getDialog().getWindow().setFormat(PixelFormat.RGBA_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    

    /**
     * The colour goes into the recent list before the listener is notified; the list is then saved
     * off the UI thread using the activity captured in onCreateView.
     */
    private void returnNewColor() {
    	
    	final int newColor = gridColorFragment.getColor();

    	addRecentColor(newColor);
        if (gridColorListener != null) {
            gridColorListener.onGridColorChanged(newColor);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                saveRecentColors(activity);
            }

        }).start();


        
    }
    
/********* RECENT COLORS *************/
    
    public static final void addRecentColor(int color) {
    	RecentColors.addRecentColor(recentColors, color);
    }
    
    public static void saveRecentColors(Context context) {
    	RecentColors.saveRecentColors(context, recentColorsDataFile, recentColors);
    }
    
    public static void loadRecentColors(Context context) {
    	RecentColors.loadRecentColors(context, recentColorsDataFile, recentColors);
    }
    
    /**
     * Returns a copy of the four recent colours so the picker cannot change the shared array.
     */
    public static int[] getRecentColors() {
    	int[] toReturn = new int[4];
    	for (int i = 0; i < 4; i++) {
    		toReturn[i] = recentColors[i];
    	}
    	return toReturn;
    }
    
    
}
