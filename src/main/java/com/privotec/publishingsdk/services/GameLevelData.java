/*
 * setLanguage switches which language's level data folder is used.
 */
package com.privotec.publishingsdk.services;

public interface GameLevelData {

	void setLanguage(String language);
}
