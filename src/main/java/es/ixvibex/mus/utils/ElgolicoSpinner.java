/*
 * Spinner that, besides the usual selection handling, calls a second listener on every
 * setSelection call. It does so even when the position does not change, a case the stock
 * OnItemSelectedListener does not report.
 */
package es.ixvibex.mus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

public class ElgolicoSpinner extends Spinner {
	AdapterView.OnItemSelectedListener listener;
	
	public ElgolicoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElgolicoSpinner(Context context) {
        super(context);
    }
    
    @Override 
    public void setSelection(int position) {
    	super.setSelection(position);
    	
        if (listener != null)
        {
        	// The listener gets a null parent and view and id 0, so it can rely only on position.
        	listener.onItemSelected(null, null, position, 0);
        }  
    }
    
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
