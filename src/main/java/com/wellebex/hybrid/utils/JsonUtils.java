/*
 * Reads typed values from org.json objects and returns a default instead of throwing when a key is
 * missing or has the wrong type. Defaults are the empty string, 0, false or white; the array and
 * object readers return null.
 */
package com.wellebex.hybrid.utils;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static int getColor(JSONObject jsonObject, String name) {

		String value = getStr(jsonObject, name);

		// Only 9-character values, the "#AARRGGBB" form, are parsed; "#RRGGBB" or a missing key
		// gives white. Color.parseColor still throws on a 9-character string that is not a valid
		// color.
		if (value.length() == 9) {
			return Color.parseColor(value);
		} else {
			return Color.WHITE;
		}

	}

	public static String getStr(JSONObject jsonObject, String name) {
		return getStr(jsonObject, name, "");
	}

	public static String getStr(JSONObject jsonObject, String name,
			String defaultValue) {
		String value = defaultValue;
		try {
			// getString turns numbers and booleans into their text, so mostly a missing key falls
			// back to the default.
			value = jsonObject.getString(name);
		} catch (JSONException e) {
		}
		return value;
	}

	public static Long getLong(JSONObject jsonObject, String name) {
		return getLong(jsonObject, name, 0L);
	}

	public static Long getLong(JSONObject jsonObject, String name,
			long defaultValue) {

		Long value = defaultValue;
		try {
			value = jsonObject.getLong(name);
		} catch (JSONException e) {

		}
		return value;
	}

	public static int getInt(JSONObject jsonObject, String name) {
		return getInt(jsonObject, name, 0);
	}

	public static int getInt(JSONObject jsonObject, String name,
			int defaultValue) {
		int value = defaultValue;
		try {
			value = jsonObject.getInt(name);
		} catch (JSONException e) {

		}
		return value;
	}

	public static boolean getBoolean(JSONObject jsonObject, String name) {
		return getBoolean(jsonObject, name, false);
	}

	public static boolean getBoolean(JSONObject jsonObject, String name,
			boolean defaultValue) {
		boolean value = defaultValue;
		try {
			// Only the exact texts "true" and "false" are accepted, whether stored as a boolean or
			// a string; "TRUE", 1 or a missing key give the default.
			String s = jsonObject.getString(name);
			if("false".equals(s) || "true".equals(s)){
				value = jsonObject.getBoolean(name);
			}
		} catch (Exception e) {

		}
		return value;
	}

	public static float getFloat(JSONObject jsonObject, String name,
			float defaultValue) {
		float value = defaultValue;
		try {
			// The value is read as text and then parsed, so both 1.5 and "1.5" yield 1.5f;
			// unparsable text gives the default.
			value = Float.parseFloat(jsonObject.getString(name));
		} catch (Exception e) {

		}
		return value;
	}

	public static double getDouble(JSONObject jsonObject, String name) {
		return getDouble(jsonObject, name, 0);
	}

	public static double getDouble(JSONObject jsonObject, String name,
			double defaultValue) {
		double value = defaultValue;
		try {
			value = jsonObject.getDouble(name);
		} catch (JSONException e) {

		}
		return value;
	}

	public static JSONArray getArray(JSONObject jsonObject, String name) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray(name);
			// An empty array returns null, just like a missing key or a value that is not an
			// array.
			if (jsonArray.length() == 0) {
				return null;
			}
			return jsonArray;
		} catch (JSONException e) {

		}
		return null;
	}

	public static JSONArray string2Array(String str) {
		JSONArray jsonArray = null;
		try {
			// Invalid or null text returns null instead of throwing.
			jsonArray = new JSONArray(str);
		} catch (Exception e) {

		}
		return jsonArray;
	}

	public static JSONObject getJSON(JSONObject jsonObject, String name) {
		JSONObject object = null;
		// A null object or name returns null before any lookup; the other readers here call
		// jsonObject directly.
		if (jsonObject == null || name == null) {
			return object;
		}

		try {
			object = jsonObject.getJSONObject(name);
		} catch (JSONException e) {

		}
		return object;
	}

}
