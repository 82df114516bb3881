/*
 * Writes the hot-content JSON reply to a temporary file through the fragment, but only when its
 * status field is 1. HTTP failures, other statuses and malformed JSON leave no file written, and
 * parse or write errors are only printed.
 */
package cc.xwg.show.ui.fragment;

import java.io.IOException;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class HotJsonHandler
    extends AsyncHttpResponseHandler
{
    final HotFragment fragment;

    HotJsonHandler(HotFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
    {
        try
        {
            // The body is decoded with the platform default charset before parsing.
            JSONObject res = new JSONObject(new String(responseBody));
            int status = ((Integer)res.get("status")).intValue();
            if (status == 1)
            {
                try
                {
                    // The reply is written out as re-serialised JSON text, not as the raw response
                    // bytes.
                    fragment.saveTempFile(res.toString());
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
