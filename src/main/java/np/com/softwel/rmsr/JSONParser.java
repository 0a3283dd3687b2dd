/*
 * Fetches JSON over HTTP in two ways and returns the parsed object, or null. makeHttpRequest sends
 * form parameters by GET or POST through the Apache client. It keeps the stream, the raw reply and
 * the parsed object in static fields, so all instances and threads share them and each call
 * overwrites the previous call's values. makeHttpRequestPotHole issues an HTTPS GET with timeouts
 * and keeps its state local. Both block the calling thread until the reply is read, so they belong
 * off the main thread.
 */
package np.com.softwel.rmsr;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    public static InputStream is = null;
    public static JSONObject jObj = null;
    /**
     * Raw text of the last reply, or "" when the last request failed.
     */
    public static String response = "";

    public JSONParser() {

    }

    // function make Http Request
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        // Reset first, so a failed request leaves "" and null rather than the previous call's
        // results.
        response = "";
        jObj = null;
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = null;
            // check for request method
            if (method.equals("POST")) {
                // request method is POST
                HttpPost httpPost = new HttpPost(url);
                if (params != null)
                    httpPost.setEntity(new UrlEncodedFormEntity(params));

                httpResponse = httpClient.execute(httpPost);
            } else if (method.equals("GET")) {
                // request method is GET
                if (params != null) {
                    // GET parameters are form-encoded in UTF-8 and appended after a question mark;
                    // for example, name=a b becomes ?name=a+b.
                    String paramString = URLEncodedUtils
                            .format(params, "utf-8");
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);

                httpResponse = httpClient.execute(httpGet);
            }
            is = httpResponse.getEntity().getContent();
            // Each line is rejoined with a newline, so the text handed to JSONObject keeps its
            // line breaks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();

            response = sb.toString();
        } catch (UnsupportedEncodingException e) {
            Log.e("JSONParser", "UnsupportedEncodingException: " + e.getMessage());
        } catch (ClientProtocolException e) {
            Log.e("JSONParser", "ClientProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e("JSONParser", "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e("JSONParser", "Exception: " + e.getMessage());
        }
        // try parse the string to a JSON object
        try {
            Log.d("JSONParser", "Response: " + response);
            // Both were reset above: a failed request or an unparsable reply returns null.
            jObj = new JSONObject(response);
        } catch (JSONException e) {
            Log.e("JSONParser", "Error parsing data " + e.toString());
        }
        // return JSON Object
        return jObj;
    }

    public JSONObject makeHttpRequestPotHole(String url) {
        HttpsURLConnection httpsURLConnection = null;
        BufferedReader br = null;
        try {
            URL urlObject = new URL(url);
            // The cast limits this to https URLs: an http URL yields a different connection class,
            // the cast throws, and the method returns null.
            httpsURLConnection = (HttpsURLConnection) urlObject.openConnection();

            // Configure the connection
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setConnectTimeout(10000); // 10 seconds for connection timeout
            httpsURLConnection.setReadTimeout(30000);    // 30 seconds for read timeout

            // Connect to the server
            httpsURLConnection.connect();

            // Check the response code
            int responseCode = httpsURLConnection.getResponseCode();
            // Only status 200 is parsed; any other status, even another 2xx, returns null without
            // reading the body.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                // Read the response
                br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));

                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // readLine strips line breaks, and they are not added back here.
                    responseBuilder.append(line);
                }

                String jsonResponse = responseBuilder.toString();
                Log.d("JSONParser", "Response: " + jsonResponse);

                // Parse JSON
                return new JSONObject(jsonResponse);
            } else {
                // Handle error response code
                Log.e("HTTP_ERROR", "Server returned: " + responseCode);
                return null;
            }

        } catch (Exception e) {
            Log.e("JSONParser", "Exception: " + e.getMessage(), e);
            return null;
        } finally {
            // Clean up resources
            if (httpsURLConnection != null) {
                // Runs on every exit path, including the returns above; the connection is
                // disconnected before the reader is closed.
                httpsURLConnection.disconnect();
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException io) {
                    // Ignore
                }
            }
        }
    }
}
