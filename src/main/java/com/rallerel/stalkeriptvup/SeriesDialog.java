/*
 * Title-less dialog that shows a spinner of episodes and reports the chosen one through a
 * SeriesListener. Its list puts a "Select Episode" placeholder at index 0 ahead of one label per
 * series entry, so spinner position p maps to series entry p-1. Picking a real entry calls
 * onOpenSerie and closes the dialog; Back calls onCancelSerie and closes it.
 */
package com.rallerel.stalkeriptvup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SeriesDialog extends Dialog {
	
	SeriesListener listener;
	Spinner spinnerSeries;
	List<String> series, episodes;
	SpinnerAdapter adapter;
	boolean first = true;
	
	/**
	 * Each label shows the entry against the total: for series ["1","2","3"] the spinner reads
	 * "Select Episode", "1 / 3", "2 / 3", "3 / 3".
	 */
	public SeriesDialog(Context context, SeriesListener listener, List<String> series) {
		super(context);
		this.listener = listener;
		this.series = series;
		episodes = new ArrayList<String>();
		episodes.add("Select Episode");
		for(String s : series) {
			episodes.add(s+" / "+series.size());
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.series_dialog);
		spinnerSeries = (Spinner) findViewById(R.id.episodes_spinner);
		adapter = new ArrayAdapter<String>(getContext(), R.layout.text_spinner, R.id.text1, episodes);
		spinnerSeries.setAdapter(adapter);
		spinnerSeries.setPrompt("Select Episode");
		spinnerSeries.setSelection(0);

		spinnerSeries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {

				// Position 0 is the placeholder, so selecting it neither opens anything nor closes
				// the dialog.
				if (pos > 0) {
					if (listener != null) {
						// pos - 1 skips the placeholder: spinner position 2 opens series.get(1).
						listener.onOpenSerie(series.get(pos - 1));
					}
					dismiss();
				}
				first = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				spinnerSeries.setSelection(0);
			}
		});
	}	
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)	{
		// Back is consumed here, so the listener hears a cancel before the dialog closes; other
		// keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(listener != null) {
				listener.onCancelSerie();
			}
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
