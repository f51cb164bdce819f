/*
 * Loads shelf content per location. AppShelfServiceImpl loads each location on a background thread
 * and applies a language change to later loads.
 */
package com.privotec.publishingsdk.services;

public interface AppShelfService {

	void setLanguage(String language);

	/**
	 * Loads the content of the server's shelf for the given location, and reports the result to
	 * the PopupsInternalDelegate.
	 */
	void loadLocation(String location, String shelf);
}
