/*
 * Callback pair for a search: onSearch carries a search key and a category, and onSearchDone
 * signals that the search has ended.
 */
package com.rallerel.stalkeriptvup;

public interface SearchMovieListener {
	void onSearch(String key, String cat);
	void onSearchDone();
}
