/*
 * Dialog that reads two raw text resources whole as UTF-8 and puts them into the about layout's
 * two text views; onCreate has to set the layout before it looks up those views.
 */
package com.bravotra.tbilisiguide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows what the guide is (raw/info) and its legal note (raw/legal).
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		((TextView) findViewById(R.id.about_info_text)).setText(readRaw(R.raw.info));
		((TextView) findViewById(R.id.about_legal_text)).setText(readRaw(R.raw.legal));
	}

	private String readRaw(int id) {
		InputStream in = getContext().getResources().openRawResource(id);
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty resource has no token, so the method returns "".
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
