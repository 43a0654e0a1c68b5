/*
 * Immutable record of one API call, rendered as a JSON object with the keys name, desc and ext.
 */
package payment.stats;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One debug report: the API called, what it is, and its parameters (may be null).
 */
public class ReportEntry {
    private final String mName;
    private final String mDesc;
    private final JSONObject mExt;

    public ReportEntry(String name, String desc, JSONObject ext) {
        mName = name;
        mDesc = desc;
        mExt = ext;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", mName);
            json.put("desc", mDesc);
            // JSONObject.put with a null value removes the key, so a null ext leaves ext out of
            // the text.
            json.put("ext", mExt);
        } catch (JSONException e) {
            // On failure, the object filled so far is still returned as text below.
            e.printStackTrace();
        }
        return json.toString();
    }
}
