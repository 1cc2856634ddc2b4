/*
 * Sends GET and JSON POST requests through Volley and reports each outcome to an ApiListener,
 * tagged with the caller's request code. Both request methods go through send, which may show a
 * modal progress dialog, turns caching off and adds the request to one lazily built queue shared
 * by every instance. The success and error callbacks each dismiss the dialog before calling the
 * listener. Each instance keeps one dialog reference, so starting a second request replaces the
 * first dialog, and whichever response arrives first dismisses it.
 */
package cricket.cricteam.dream11_prediction_news_tips.networkutils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app's HTTP requests on Volley and hands each result to the listener with the caller's
 * request code. One request queue serves the whole process.
 */
public class ApiHelper {
    private static RequestQueue requestQueue;
    private Context mContext;
    private ApiListener listener;
    private ProgressDialog progressDialog;

    public ApiHelper(Context context, ApiListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context keeps the static queue from holding an activity; the cache
            // lives in a "volley" folder inside the app's cache directory.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            // A queue built by hand must be started, or its dispatcher threads never run the
            // requests added to it.
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * GETs the body of url as a string.
     */
    public void requestGetStringApi(String url, final int requestCode, boolean showProgress) {
        // Volley delivers the body as a String to the callbacks on the main thread.
        send(new StringRequest(Request.Method.GET, url, onSuccess(requestCode), onError(requestCode)), showProgress);
    }

    /**
     * POSTs body as JSON to the push server's send API, authorised by key.
     */
    public void requestJsonPostData(String url, final int requestCode, final JSONObject body, final String key, boolean showProgress) {
        send(new StringRequest(Request.Method.POST, url, onSuccess(requestCode), onError(requestCode)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The server key is sent in the header as "key=" followed by the key.
                headers.put("Authorization", "key=" + key);
                return headers;
            }
        }, showProgress);
    }

    private void send(Request<String> request, boolean showProgress) {
        // The dialog needs a running activity; from any other context the request goes quietly.
        if (showProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            dismissProgress();
            progressDialog = ProgressDialog.show(mContext, null, "Please wait...", true);
        }
        // Caching is off, so every call reaches the network even though the queue has a disk
        // cache.
        request.setShouldCache(false);
        getRequestQueue(mContext).add(request);
    }

    private Response.Listener<String> onSuccess(final int requestCode) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog goes first, so a listener that starts another request can show its
                // own dialog.
                dismissProgress();
                listener.onResponse(response, requestCode);
            }
        };
    }

    private Response.ErrorListener onError(final int requestCode) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                listener.onResponseError(error, requestCode);
            }
        };
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss throws, so a dialog from a finished activity is not reused.
        progressDialog = null;
    }
}
