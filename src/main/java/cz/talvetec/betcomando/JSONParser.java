package cz.talvetec.betcomando;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL with a GET and returns its body parsed as a JSONObject. A failed fetch or parse
 * gives an empty object, so that the callers' JSONException handling takes it.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url) {
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(sb.toString());
        } catch (IOException | JSONException e) {
            Log.e("JSONParser", url + ": " + e);
            return new JSONObject();
        }
    }
}
