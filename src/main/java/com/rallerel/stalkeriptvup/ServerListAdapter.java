/*
 * List adapter over the shared Server registry: the count and the items come from Server's static
 * methods by position, so the list shows whatever the registry held at its last refill. Each row
 * shows the portal name, or "Empty Portal" when the name is empty, plus a tick for the server
 * whose id matches StalkerThread's active server.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ServerListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	
	public ServerListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return Server.count();
	}

	@Override
	public Object getItem(int position) {
		return Server.getServer(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id, not Server.getId().
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; inflating with a null parent means the root
		// layout params from the XML are not applied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.server_item, null);		
		}
		
		Server server = Server.getServer(position);
		TextView text = (TextView) convertView.findViewById(R.id.server_text);
		if(server.getServername().isEmpty()) {
			text.setText("Empty Portal");
		} else {
			text.setText( server.getServername() );
		}		
		
		// The image is set in every branch because a recycled row may still show the tick from the
		// server it displayed before.
		if(StalkerThread.getActiveServer() != null) {
			ImageView img = (ImageView) convertView.findViewById(R.id.portal_img);			
			if( StalkerThread.getActiveServer().getId()  == server.getId() ) {
				img.setBackgroundResource(R.drawable.tickcheck);
			} else {
				img.setBackgroundResource(R.drawable.transparentsmall);				
			}
		} else {
			((ImageView) convertView.findViewById(R.id.portal_img)).setBackgroundResource(R.drawable.transparentsmall);
		}
		return convertView;
	}
}
