/*
 * Stand-in for the ad server that the default pull channel (com.duapps.ad) asks, not the real
 * service: it answers with the "du" ads of the run's ad file (standin.AdFile), at most the count
 * asked for. Like a server request it blocks, so callers ask it off the main thread.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class DuAdServer {
    private DuAdServer() {
    }

    public static List<JSONObject> request(int count) {
        JSONArray served = AdFile.ads("du");
        List<JSONObject> ads = new ArrayList<>();
        for (int i = 0; i < served.length() && i < count; i++) {
            ads.add(served.optJSONObject(i));
        }
        return ads;
    }
}
