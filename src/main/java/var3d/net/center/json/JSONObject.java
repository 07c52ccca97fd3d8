/*
 * A JSON object backed by a libGDX JsonValue. It parses text with JsonReader, and lookups throw
 * JSONException when a key is missing. put replaces any existing entry. The static helpers toInt
 * and wrap are shared with JSONArray for number reads and value conversion.
 */
package var3d.net.center.json;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

/**
 * A JSON object; reading and writing are done by libGDX's JsonValue.
 */
public class JSONObject {
	final JsonValue value;

	public JSONObject() {
		this(new JsonValue(JsonValue.ValueType.object));
	}

	public JSONObject(String json) throws JSONException {
		try {
			value = new JsonReader().parse(json);
		} catch (RuntimeException e) {
			throw new JSONException(e.getMessage());
		}
	}

	JSONObject(JsonValue value) {
		this.value = value;
	}

	private JsonValue get(String key) throws JSONException {
		JsonValue child = value.get(key);
		if (child == null)
			throw new JSONException("JSONObject[" + key + "] not found.");
		return child;
	}

	public int getInt(String key) throws JSONException {
		return toInt(get(key));
	}

	public String getString(String key) throws JSONException {
		return get(key).asString();
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		return new JSONObject(get(key));
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		return new JSONArray(get(key));
	}

	public JSONObject put(String key, Object v) throws JSONException {
		// Removing first keeps each key to one entry, since addChild alone would append a second
		// child with the same name.
		value.remove(key);
		value.addChild(key, wrap(v));
		return this;
	}

	@Override
	public String toString() {
		return value.toJson(OutputType.json);
	}

	/** Reads numbers and numeric strings alike. */
	static int toInt(JsonValue v) throws JSONException {
		try {
			// asInt also converts numeric strings, so both 12 and "12" read as 12.
			return v.asInt();
		} catch (RuntimeException e) {
			throw new JSONException(v + " is not an int.");
		}
	}

	static JsonValue wrap(Object v) {
		// Wrapped objects and arrays contribute their own JsonValue node as the child.
		if (v instanceof JSONObject)
			return ((JSONObject) v).value;
		if (v instanceof JSONArray)
			return ((JSONArray) v).value;
		// Float and Double are stored as doubles and other Numbers as longs, so an Integer 3 stays
		// integral.
		if (v instanceof Float || v instanceof Double)
			return new JsonValue(((Number) v).doubleValue());
		if (v instanceof Number)
			return new JsonValue(((Number) v).longValue());
		if (v instanceof Boolean)
			return new JsonValue((Boolean) v);
		// Anything else is stored as its toString text, and null becomes a JSON null.
		return new JsonValue(v == null ? null : v.toString());
	}
}
