/*
 * A JSON array backed by a libGDX JsonValue. Reads throw JSONException for an index that is not
 * present. put appends values converted by JSONObject.wrap.
 */
package var3d.net.center.json;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

/**
 * A JSON array; reading and writing are done by libGDX's JsonValue.
 */
public class JSONArray {
	final JsonValue value;

	public JSONArray() {
		this(new JsonValue(JsonValue.ValueType.array));
	}

	JSONArray(JsonValue value) {
		this.value = value;
	}

	public int length() {
		return value.size;
	}

	private JsonValue get(int index) throws JSONException {
		// JsonValue.get returns null for an index past the end, which becomes the exception below.
		JsonValue child = value.get(index);
		if (child == null)
			throw new JSONException("JSONArray[" + index + "] not found.");
		return child;
	}

	public String getString(int index) throws JSONException {
		return get(index).asString();
	}

	public int getInt(int index) throws JSONException {
		return JSONObject.toInt(get(index));
	}

	/**
	 * Appends at the end and returns this, so calls can be chained.
	 */
	public JSONArray put(Object v) {
		value.addChild(JSONObject.wrap(v));
		return this;
	}

	@Override
	public String toString() {
		// OutputType.json writes standard JSON, with every name and string quoted.
		return value.toJson(OutputType.json);
	}
}
