/*
 * Converts an ordered string map to and from one text form: all keys joined by commas, a pipe,
 * then all values joined by commas. Commas and pipes inside keys or values are replaced by marker
 * strings on the way out and restored on the way in. LinkedHashMap keeps the key order, so keys
 * and values pair up by position.
 */
package com.galdavik.screenlink.eo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nz.co.meldavia.android.util.JSAArrayUtil;

public class TRUDbUtil {

	public static LinkedHashMap<String, String> parseFields(String fields) {
		LinkedHashMap<String,String> fieldMap = new LinkedHashMap<String,String>();
		if (!TextUtils.isEmpty(fields)) {
			// Parse fields.
			String[] splitFields = fields.split("\\|", -1);
			splitFields[0] = splitFields[0].replace("<!--ESCAPE_PIPE-->", "|");
			splitFields[1] = splitFields[1].replace("<!--ESCAPE_PIPE-->", "|");
			String[] keysStringArray = splitFields[0].split(",",-1);
			String[] valuesStringArray = splitFields[1].split(",",-1);
			for (int i=0; i<keysStringArray.length; i++)
				keysStringArray[i] = keysStringArray[i].replace("<!--ESCAPE_COMMA-->", ",");
			for (int i=0; i<valuesStringArray.length; i++)
				valuesStringArray[i] = valuesStringArray[i].replace("<!--ESCAPE_COMMA-->", ",");
			// Keys and values pair by position; a repeated key keeps the later value.
			for (int i=0; i<keysStringArray.length; i++) {
				fieldMap.put(keysStringArray[i], valuesStringArray[i]);
			}
		}
		return fieldMap;
	}

	public static String serializeFields(Map<String,String> fields) {
		String result = "";
		if (fields != null && fields.size() != 0) {
			List<String> keys = new ArrayList<String>();
			for (String key : fields.keySet())
				keys.add(key.replace(",", "<!--ESCAPE_COMMA-->").replace("|", "<!--ESCAPE_PIPE-->"));
			List<String> values = new ArrayList<String>();
			for (String value : fields.values())
				values.add(value.replace(",", "<!--ESCAPE_COMMA-->").replace("|", "<!--ESCAPE_PIPE-->"));
			result = JSAArrayUtil.join(keys,",") + "|" + JSAArrayUtil.join(values,",");
		}
		return result;
	}

	
}
