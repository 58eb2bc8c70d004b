package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the transfer protocol: its type travels in the frame, its body as JSON.
 */
public interface Message2 {
    int getType();

    /**
     * Adds the body's fields to the given object rather than returning a new one.
     */
    void toJson(JSONObject message) throws JSONException;
}
