/*
 * Callbacks from the episode picker: onOpenSerie receives the chosen series entry, and
 * onCancelSerie signals that the picker was closed with Back.
 */
package com.rallerel.stalkeriptvup;

public interface SeriesListener {
	void onOpenSerie(String url);
	void onCancelSerie();
}
