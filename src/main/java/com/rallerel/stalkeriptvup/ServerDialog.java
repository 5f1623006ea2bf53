/*
 * Dialog for editing one portal's name, password and host. It pre-fills the fields from the given
 * Server. On Connect it writes the typed values back into that same Server object, sets its MAC to
 * the device's first address, turns credential use off, passes the server to the listener and
 * closes. The dialog itself saves nothing to the database.
 */
package com.rallerel.stalkeriptvup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class ServerDialog extends Dialog {
	
	ServerConnectListener listener;
	Server server;
	Button connect;
	EditText portalName;
	EditText portalPass;
	EditText portalHost;
	String macStr;
	
	public ServerDialog(Context context, Server server, ServerConnectListener listener) {
		super(context);
		this.server = server;
		this.listener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.server_dialog);
		// Clears the default dialog background so only the layout draws one.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		portalName = (EditText) findViewById(R.id.portal_user);
		portalPass = (EditText) findViewById(R.id.portal_pass);
		portalHost = (EditText) findViewById(R.id.portal_host);

		portalName.setText(server.getServername());
		portalPass.setText(server.getServerpass());
		portalHost.setText(server.getHost());
		
		connect = (Button) findViewById(R.id.button_connect);
		connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// All three fields must be non-blank after trimming, but the values stored are
					// the untrimmed text, so surrounding spaces are kept.
					if (!portalHost.getText().toString().trim().isEmpty()
							&& !portalName.getText().toString().trim().isEmpty()
							&& !portalPass.getText().toString().trim().isEmpty()) {
						
						String host = portalHost.getText().toString();
						String server_name = portalName.getText().toString();
						String server_pass = portalPass.getText().toString();
						
						server.setHost(host);
						server.setServername(server_name);
						server.setServerpass(server_pass);
						// macStr is filled at the end of onCreate, before any click can happen.
						server.setMac(macStr);
						// Credential use is switched off for a portal set up here, but any user
						// and password already in the object stay there.
						server.useCredential(false);
						
						if(listener != null) {
							// The listener receives the same Server instance that was passed in,
							// now changed in place.
							listener.onConnecting(server);									
						}					
				
						dismiss();
					} else {
						// Only one field is flagged per click, checked as name, then password,
						// then host, even though the validity test reads them in a different
						// order.
						if (portalName.getText().toString().trim().isEmpty()) {
							portalName.setError("Portal name cannot be empty");
							portalName.setHint("Enter Portal Name");
							portalName.requestFocus();
						} else if (portalPass.getText().toString().trim().isEmpty()) {
							portalPass.setError("Portal Password cannot be empty");
							portalPass.setHint("Enter Portal Password");
							portalPass.requestFocus();
						} else if (portalHost.getText().toString().trim().isEmpty()) {
							portalHost.setError("Portal address cannot be empty");
							portalHost.setHint("Enter Portal Address");
							portalHost.requestFocus();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The first address returned by NetworkUtility.getMacAddresses becomes the MAC given to
		// the portal on Connect.
		macStr = NetworkUtility.getMacAddresses(getContext())[0];
	}
}
