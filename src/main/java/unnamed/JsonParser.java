/*
 * Parses one JSONObject into a ParsedResult with help from a ParserContext; JSON errors propagate
 * to the caller.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {
  ParsedResult parseFromJson(ParserContext reader, JSONObject json) throws JSONException;
}
