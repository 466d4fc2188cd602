/*
 * Sends a four-field form POST to the backend off the main thread: execute is called with name,
 * batch, part and text, doInBackground unpacks them and postData builds and sends the request.
 * Nothing comes back to the caller, since the Double result is always null and the post-execute
 * and progress hooks do nothing.
 */
package cz.talvetec.betcomando;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AsyncHttpPostLogin extends AsyncTask<String, Integer, Double> {

    /**
     * Needs at least four arguments in this order; fewer throw ArrayIndexOutOfBoundsException, and
     * any extra ones are ignored.
     */
    protected Double doInBackground(String... postData) {
        String name = postData[0];
        String batch = postData[1];
        String part = postData[2];
        String text = postData[3];
        postData(name, batch, part, text);
        return null;
    }

    protected void onPostExecute(Double result) { }
    protected void onProgressUpdate(Integer... progress) { }

    public void postData(String name, String batch, String part, String text) {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://www.app-backend.example/android/msg.php");

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("name", name));
            nameValuePairs.add(new BasicNameValuePair("batch", batch));
            nameValuePairs.add(new BasicNameValuePair("part", part));
            nameValuePairs.add(new BasicNameValuePair("text", text));
            // The pairs are URL-encoded into the request body, for example
            // name=a&batch=b&part=c&text=d.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            httpclient.execute(httppost);
        } catch (IOException e) {
            Log.e("AsyncHttpPostLogin", "message not posted", e);
        } finally {
            // Shutting down in finally frees the client's connections whether the post worked or
            // failed.
            httpclient.getConnectionManager().shutdown();
        }

    }
}
