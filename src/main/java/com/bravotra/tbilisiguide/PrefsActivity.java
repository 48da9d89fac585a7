/*
 * Settings screen inflated from the prefs XML resource; PreferenceActivity saves each changed
 * value itself, so no saving code is needed here.
 */
package com.bravotra.tbilisiguide;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the language (langpref) that LangMng reads.
 */
public class PrefsActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
