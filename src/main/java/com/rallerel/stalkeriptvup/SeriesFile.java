/*
 * Holds one series item parsed from a JSON object: name, id, cmd and a list of episode entries.
 * fromJSON copies only the keys that are present and leaves the rest null. A malformed series
 * array leaves the list empty instead of failing the whole item.
 */
package com.rallerel.stalkeriptvup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesFile {
	public String name;
	public String id;
	public String cmd;
	public String series_id;
	List<String> series;
	
	public SeriesFile() {
		series = new ArrayList<String>();
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public static SeriesFile fromJSON(JSONObject obj) {		
		try {
			SeriesFile param = new SeriesFile();
		
			if(obj.has("name")) {
				param.name = obj.getString("name");
			}
			if(obj.has("id")) {
				param.id = obj.getString("id");
			}
			if(obj.has("cmd")) {
				param.cmd = obj.getString("cmd");
			}
			if(obj.has("series")) {								
				try {
					List<String> series = new ArrayList<String>();							
					JSONArray arrEpisodes = obj.getJSONArray("series"); 
					// Walks the array from its end, so the list comes out reversed: ["1","2","3"]
					// becomes ["3","2","1"].
					for(int j=arrEpisodes.length()-1; j>=0; j--) {
						series.add(arrEpisodes.getString(j));
					}	
					param.series = series;	
				} catch (JSONException e) {														
				}
			}
			return param;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
