/*
 * Holds a status ordinal, a message already rendered as JSON text and a keepCallback flag. It
 * renders them either as the result JSON returned from exec or wrapped in a cordova callback
 * statement. Because the message is stored pre-serialized, the string, array and object
 * constructors share one output path that splices it in unquoted.
 */
package com.wellebex.hybrid.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件执行结果。Its JSON form is {"status":n,"message":...,"keepCallback":b}, where n is the
 * ordinal of {@link Status}.
 */
public class PluginResult {

	/**
	 * Result states; the ordinal is the number the page sees (cordova.callbackStatus).
	 */
	public enum Status {
		NO_RESULT,
		OK,
		CLASS_NOT_FOUND_EXCEPTION,
		ILLEGAL_ACCESS_EXCEPTION,
		INSTANTIATION_EXCEPTION,
		MALFORMED_URL_EXCEPTION,
		IO_EXCEPTION,
		INVALID_ACTION,
		JSON_EXCEPTION,
		ERROR
	}

	/**
	 * Indexed by ordinal, so this array must keep the same order and length as Status.
	 */
	private static final String[] STATUS_MESSAGES = new String[] {
		"No result",
		"OK",
		"Class not found",
		"Illegal access",
		"Instantiation error",
		"Malformed url",
		"IO error",
		"Invalid action",
		"JSON error",
		"Error"
	};

	private final int status;
	/**
	 * The message as JSON text
	 */
	private final String message;
	private boolean keepCallback = false;

	public PluginResult(Status status) {
		this.status = status.ordinal();
		// Example: new PluginResult(Status.OK) has status 1, and its message is the quoted JSON
		// string OK.
		this.message = JSONObject.quote(STATUS_MESSAGES[this.status]);
	}

	public PluginResult(Status status, String message) {
		this.status = status.ordinal();
		// A null message becomes the JSON literal null, not a quoted string.
		this.message = (message == null) ? "null" : JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONArray message) {
		this.status = status.ordinal();
		this.message = (message == null) ? "null" : message.toString();
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status.ordinal();
		this.message = (message == null) ? "null" : message.toString();
	}

	public void setKeepCallback(boolean keepCallback) {
		this.keepCallback = keepCallback;
	}

	public boolean getKeepCallback() {
		return this.keepCallback;
	}

	/**
	 * @return the status ordinal
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * @return the message as JSON text
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @return {"status":n,"message":...,"keepCallback":b}
	 */
	public String getJSONString() {
		// Example: OK with the message "done" gives
		// {"status":1,"message":"done","keepCallback":false}.
		return "{\"status\":" + this.status + ",\"message\":" + this.message + ",\"keepCallback\":" + this.keepCallback + "}";
	}

	/**
	 * @return the statement cordova.callbackSuccess('id',{...});
	 */
	public String toSuccessCallbackString(String callbackId) {
		return "cordova.callbackSuccess('" + quoteId(callbackId) + "'," + getJSONString() + ");";
	}

	/**
	 * @return the statement cordova.callbackError('id',{...});
	 */
	public String toErrorCallbackString(String callbackId) {
		return "cordova.callbackError('" + quoteId(callbackId) + "'," + getJSONString() + ");";
	}

	private static String quoteId(String id) {
		// Backslashes are doubled before quotes are escaped, since the other order would double
		// the backslash just added. Example: a'b becomes a\'b, and a null id becomes the text
		// null.
		return String.valueOf(id).replace("\\", "\\\\").replace("'", "\\'");
	}
}
