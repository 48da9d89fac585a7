/*
 * Maps a numeric language preference to a triple: interface language code, database language code
 * and display name. It reads the current choice from the default shared preferences.
 */
package com.bravotra.tbilisiguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class LangMng {
	HashMap<Integer, String[]> Langs = new HashMap<Integer, String[]>();
	Context mcontext;
	public LangMng(Context context){
		mcontext = context;
		
		Langs.put(1, new String[] {"ka","ka","Georgian"});
		Langs.put(2, new String[] {"en","en","English"});
		// Russian keeps a Russian interface but uses English database content.
		Langs.put(3, new String[] {"ru","en","Russian"});
	}
	public HashMap<Integer, String[]> getLangs(){
		return Langs;
	}
	public String[] getLang(int idx){
		return Langs.get(idx);
	}
	
	public int curLangCode(){
		
		SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
		// The preference is stored as a string, and an absent value means 1, Georgian. An index
		// outside 1–3 makes getLang return null.
		return Integer.valueOf( appPreferences.getString("langpref", "1"));
		
	}
	public String  curInterfaceLang(){
		
		int cLang = curLangCode();
		
		
		return getLang(cLang)[0];
		
	}
	/**
	 * returns default language set by user in settings for db querys
	 */
	public String  curDBLang(){
		
		int cLang = curLangCode();
		return getLang(cLang)[1];
	}
	
}
