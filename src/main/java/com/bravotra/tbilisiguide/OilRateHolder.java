/*
 * Holds a title and a price as plain package-visible strings.
 */
package com.bravotra.tbilisiguide;

public class OilRateHolder {
	String Title;
	String Price;
}
