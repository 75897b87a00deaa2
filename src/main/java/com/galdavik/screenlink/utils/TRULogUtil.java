/*
 * Defines custom java.util.logging levels named REQUEST, RESPONSE, INFO and DISCOVERY.
 */
package com.galdavik.screenlink.utils;

import java.util.logging.Level;

public class TRULogUtil {

	static public class TRULevel extends Level {

		private static final long serialVersionUID = 4680677760519070434L;

		/**
		 * All four levels share the integer value of FINE, so logger and handler filters treat
		 * them exactly like FINE, and only the printed name differs.
		 */
		public final static Level requestLevel = new TRULevel("REQUEST", Level.FINE.intValue());
		public final static Level responseLevel = new TRULevel("RESPONSE", Level.FINE.intValue());
		public final static Level infoLevel = new TRULevel("INFO", Level.FINE.intValue());
		public final static Level DISCOVERY = new TRULevel("DISCOVERY", Level.FINE.intValue());

		private TRULevel(String name, int value) {
			super(name, value);
		}
	}
	
}
