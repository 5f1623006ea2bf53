package com.rallerel.stalkeriptvup;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads the current weather (OpenWeatherMap's shape) from the URL in p1[0] and gives the
 * listener what HomeActivity shows: image_str, image_code, weather, location and current_temp in
 * degrees Celsius. The listener receives null when the download or the parsing fails.
 */
public class WeatherTask extends AsyncTask<String,String,String> {
    private WeatherTaskListener wListener;

    public interface WeatherTaskListener {
        void onPreExecuteConcluded();
        void onPostExecuteConcluded(String result);
    }

    public final void setListener(WeatherTaskListener listener) {
        wListener = listener;
    }

    @Override
    protected String doInBackground(String... p1) {
        String response = "";
        try {
            URL url = new URL(p1[0]);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response += line;
            }
            reader.close();

            JSONObject json = new JSONObject(response);
            JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
            long celsius = Math.round(json.getJSONObject("main").getDouble("temp") - 273.15);

            JSONObject result = new JSONObject();
            // The icon is not sent as an image: HomeActivity shows drawable "a" + image_code.
            result.put("image_str", "iconNotFound");
            result.put("image_code", weather.getString("icon"));
            result.put("weather", weather.getString("description"));
            result.put("location", json.getString("name"));
            result.put("current_temp", celsius + "\u00b0C");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Bala", "Exception in weather response " + e.getLocalizedMessage());
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        if (wListener != null) {
            wListener.onPreExecuteConcluded();
        }
    }

    @Override
    protected final void onPostExecute(String result) {
        if (wListener != null) {
            wListener.onPostExecuteConcluded(result);
        }
    }
}
