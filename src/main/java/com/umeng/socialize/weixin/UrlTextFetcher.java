/*
 * Downloads the text at a URL: fetch opens and connects a URLConnection, then readJoinedLines
 * joins every line and trims the result. Any exception is printed and swallowed, so callers get an
 * empty string on failure rather than an error.
 */
package com.umeng.socialize.weixin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class UrlTextFetcher {

    public static String fetch(String url) {
        String data = "";
        try {

            URL u = new URL(url);
            URLConnection uc = u.openConnection();
            if(uc != null) {
                uc.connect();
                InputStream input = uc.getInputStream();
                if(input != null) {
                    data = readJoinedLines(input);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private static String readJoinedLines(InputStream is) throws IOException {

        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        String data = "";
        while ((line = br.readLine()) != null) {
            // readLine strips line terminators, so lines are joined with no separator; for example
            // "a\nb" becomes "ab".
            data += line;
        }
        return data.trim();
    }
}
