/*
 * Receives a request's outcome, either response text or a VolleyError, each with the caller's
 * request code.
 */
package cricket.cricteam.dream11_prediction_news_tips.networkutils;

import com.android.volley.VolleyError;

public interface ApiListener {

    void onResponse(String response, int requestCode);

    void onResponseError(VolleyError error, int requestCode);

}
