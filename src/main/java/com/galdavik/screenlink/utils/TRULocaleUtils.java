/*
 * Holds three country codes and two web service types, each service paired with a numeric code and
 * a display name.
 */
package com.galdavik.screenlink.utils;

public class TRULocaleUtils {
	
	public enum COUNTRY {
		NZ, AU, XW
	}
	
	public enum WebServiceType {
		NAIT(0, "NAIT"),
		NLIS(1, "NLIS");
		
		private int mIntValue;
		private String mNameValue;
		WebServiceType(int intVal, String nameVal) {
			this.mIntValue = intVal;
			this.mNameValue = nameVal;
		}
	}
	
}
