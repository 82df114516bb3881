/*
 * Parses the nearby-data HTTP response body as JSON and, when its status field is 1, hands the
 * whole JSON text to the fragment to cache. JSON and write errors are only printed, and a failed
 * request does nothing.
 */
package cc.xwg.show.ui.fragment;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class AroundDataHandler extends com.loopj.android.http.AsyncHttpResponseHandler {


    final AroundFragment fragment;

    AroundDataHandler(AroundFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


        try {
            JSONObject object = new JSONObject(new String(responseBody));

            int status = (Integer) object.get("status");

            // Only status 1 leads to caching; any other value leaves the cached data as it was.
            if (status == 1) {
                try {
                    fragment.saveNearbyCache(object.toString());


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {

    }
}
