/*
 * Stand-in support, not project code: the ads that the ad-service stand-ins serve. They come from
 * the JSON file named by the system property "standin.ads", an object with one array of ads per
 * network ("facebook", "batmobi", "du"). With no property, or no array for a network, none are
 * served.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class AdFile {
    public static final String PROPERTY = "standin.ads";

    private AdFile() {
    }

    public static JSONArray ads(String network) {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.isEmpty()) {
            return new JSONArray();
        }
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            JSONArray ads = new JSONObject(text).optJSONArray(network);
            return ads == null ? new JSONArray() : ads;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read ads from " + path, e);
        }
    }
}
