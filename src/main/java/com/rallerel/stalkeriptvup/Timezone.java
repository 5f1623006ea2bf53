/*
 * Background task that downloads the URL given as the first execute argument, joins the body into
 * one string and parses it as JSON. If status equals "ok" in any letter case, it sets the device
 * time zone through AlarmManager to the timeZoneId value. The listener hears onBeforeConcluded
 * before the work and onAfterConcluded after it, always with a null result. The Context
 * constructor is needed: with the no-arg one, con stays null and the time zone step throws.
 */
package com.rallerel.stalkeriptvup;

import android.app.AlarmManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

public class Timezone extends AsyncTask<String,String,String> {
    private TimezoneListener tListener;
    AppLocationService appLocationService;
    private Context con;
    public Timezone(){

    }

    public Timezone(Context context) {
        con=context;
    }

    public interface TimezoneListener {
        void onBeforeConcluded();
        void onAfterConcluded(String result);
    }

    public final void setListener(TimezoneListener listener) {
        tListener = listener;
    }
    @Override
    protected String doInBackground(String... p1) {
String result="";
		try {
			URL url = new URL(p1[0]);
			BufferedReader reader=new BufferedReader(new InputStreamReader(url.openStream()));
			String line="";
			// Lines are joined without separators, which JSON parsing tolerates.
			while ((line=reader.readLine())!=null) {
				result+=line;	
			}
			reader.close();
			
			JSONObject json=new JSONObject(result);
			Log.d("Bala","json object is "+json);
			if (((String)json.get("status")).equalsIgnoreCase("ok")) {
                AlarmManager alarmManager =
                        (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
                alarmManager.setTimeZone((String)json.get("timeZoneId"));
				Log.d("Bala","time zone set");				
			}			
		} catch (Exception e) {
            e.printStackTrace();
			Log.d("Bala","Exception in timeZone response "+e.getLocalizedMessage());
		}		
        return null;
    }

    @Override
    protected final void onPreExecute() {
        if(tListener != null)
        {
            tListener.onBeforeConcluded();
        }
    }

    @Override
    protected final void onPostExecute(String result) {
        if(tListener != null)
        {
            tListener.onAfterConcluded(result);
        }
    }
}
