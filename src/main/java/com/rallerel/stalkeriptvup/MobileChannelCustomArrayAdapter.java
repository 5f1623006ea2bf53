/*
 * Shows a list of strings as rows of layout text_item21, one string per row in the cat_name text
 * view.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

public class MobileChannelCustomArrayAdapter extends ArrayAdapter<String> {

    private Context context;
    private Vector<String> values,numbers;


    public MobileChannelCustomArrayAdapter(Context context, Vector<String> values) {
        super(context, R.layout.text_item21, values);
        this.context = context;
        this.values = values;
    }
    public MobileChannelCustomArrayAdapter(Context context, Vector<String> values,Vector<String> numbers) {
        super(context, R.layout.text_item21, values);
        this.context = context;
        this.values = values;
        this.numbers = numbers;
    }

    /**
     * Inflates a fresh row on every call, ignoring convertView, and sets its text to values at the
     * given position; position must lie within values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.text_item21, parent, false);
        TextView textView = (TextView) rowView.findViewById(R.id.cat_name);
        textView.setText(values.get(position));


        return rowView;
    }
}
