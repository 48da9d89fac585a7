/*
 * Fetches a URL whose body is zlib-compressed and inflates it into a string. main opens the
 * connection, buffers the stream and hands it to unzipMyStream, which reads it byte by byte
 * through an InflaterInputStream. unzipMyString does the same inflation for data already held in a
 * string.
 */
package com.bravotra.tbilisiguide;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.InflaterInputStream;

public class ZIPtest {

	public String main(String urladdr) throws Throwable {
		String z = "";
		try{
			URL url = new URL(urladdr);
	
			URLConnection dc = url.openConnection();
			// Connecting and each read are given up after 5000 milliseconds.
			dc.setConnectTimeout(5000);
			dc.setReadTimeout(5000);
			InputStream in = dc.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in);
	
			z = unzipMyStream(bis);
			bis.close();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		// Stays "" when the URL is malformed or opening the connection fails. It is null when
		// unzipMyStream caught an inflation error.
		return z;
	}

	/** Inflates a zlib-compressed string whose characters hold the raw bytes (ISO-8859-1).
	 * @param zippedText
	 * @return the inflated text, or null on an IO error
	 */
	public String unzipMyString(String zippedText) {
		String unzipped = null;
		try {
			// convert the zipped char array into a byte array
			byte[] zbytes = zippedText.getBytes("ISO-8859-1");
			
			// add a dummy byte to satisfy the Inflater
			byte[] input = new byte[zbytes.length + 1];
			System.arraycopy(zbytes, 0, input, 0, zbytes.length);
			input[zbytes.length] = 0;

			ByteArrayInputStream bin = new ByteArrayInputStream(input);
			InflaterInputStream in = new InflaterInputStream(bin);
			ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
			int b;
			while ((b = in.read()) != -1) {
				bout.write(b);
			};
			bout.close();
			// Decodes with the platform default charset, not the ISO-8859-1 used to turn the input
			// into bytes.
			unzipped = bout.toString();
		} catch (IOException io) {
			printIoError(io);
		}
		return unzipped;
	}

	private void printIoError(IOException io) {
		System.out.println("IO Exception: " + io.getMessage());
	}

	public String unzipMyStream(InputStream bin) {
		String unzipped = null;
		try {

			InflaterInputStream in = new InflaterInputStream(bin);
			ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
			int b;
			while ((b = in.read()) != -1) {
				bout.write(b);
			};
			bout.close();
			// Closing the InflaterInputStream also closes the stream passed in, so the caller's
			// later close repeats it.
			in.close();
			unzipped = bout.toString();
		} catch (IOException io) {
			printIoError(io);
		}
		return unzipped;
	}

}
