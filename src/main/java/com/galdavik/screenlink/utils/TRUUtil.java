/*
 * Static helpers for three jobs: making the platform report no hardware menu key, giving string
 * validation rules a serializable base, and mapping array elements to String.
 */
package com.galdavik.screenlink.utils;

import android.content.Context;
import android.view.ViewConfiguration;

import java.io.Serializable;
import java.lang.reflect.Field;

import nz.co.meldavia.android.util.JSAArrayUtil;
import nz.co.meldavia.android.util.JSADeviceUtil;
import nz.co.meldavia.android.util.JSALogUtil;
import nz.co.meldavia.android.util.JSAObjectUtil;

public class TRUUtil {

	public static void disablePermanentMenuKey(Context context) {
		if (JSADeviceUtil.isSdkAtLeastIceCreamSandwich()) {
			ViewConfiguration config = ViewConfiguration.get(context);
			try {
				// On Ice Cream Sandwich and later, this sets ViewConfiguration's private
				// sHasPermanentMenuKey to false by reflection on the shared configuration
				// instance. If the field is absent or access throws, the only effect is a log
				// line.
				Field menuKeyField = JSAObjectUtil.getField(ViewConfiguration.class, "sHasPermanentMenuKey");
				if (menuKeyField != null) {
					menuKeyField.set(config, false);
					JSALogUtil.log("Successfully hacked permanent menu key");
				}
			} catch (Exception ex) {
				JSALogUtil.log("Unable to hack permanent menu key");
			}
		}
	}
	
	/**
	 * Subclasses decide whether a string passes. The class is Serializable so a rule can be stored
	 * along with the object that holds it.
	 */
	public static abstract class TRUValidation implements Serializable {
		
		private static final long serialVersionUID = 1349275742771914550L;

		public abstract boolean isValid(String value);
		
	}

	static final class StringMapper implements JSAArrayUtil.MapFunction {
		@Override
		public final Object apply(Object value) {
			// Any non-String element throws ClassCastException, while null passes through
			// unchanged.
			return (String) value;
		}
	}
	
}
