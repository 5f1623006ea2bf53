/*
 * Serializable holder of one season's episodes in insertion order; getEpisodes returns the live
 * vector, so changes made through it change this object.
 */
package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.Vector;

public class SeasonChannels implements Serializable{

	private Vector<EpisodeChannels> episodeChannels = new Vector<EpisodeChannels>();
	
	public void addEpisode(EpisodeChannels episode) {
		episodeChannels.add(episode);
	}
	
	public Vector<EpisodeChannels> getEpisodes() {
		return episodeChannels;
	}
}
