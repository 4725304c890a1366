/*
 * Base for request objects: the constructor prepares an HTTP client and an empty form-parameter
 * list, subclasses fill the list and set the target url, and connect sends the request and returns
 * its parsed result.
 */
package com.calnevio.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public abstract class HttpAppInterface {

    Context context;

    abstract public Object connect();

    public DefaultHttpClient lClient;
    public List<NameValuePair> lNameValuePairs;

    public String url = "http://www.training.example//ipad/default.aspx";

    public HttpAppInterface(Context context) {
        this.context = context;
        BasicHttpParams params = new BasicHttpParams();
        // The connect timeout and the read timeout are both 60 s (60 * 1000 ms).
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);
        lClient = new DefaultHttpClient(params);
        // Routes each request through whatever proxy the default ProxySelector picks for its
        // address.
        lClient.setRoutePlanner(new org.apache.http.impl.conn.ProxySelectorRoutePlanner(lClient.getConnectionManager().getSchemeRegistry(), java.net.ProxySelector.getDefault()));
        lNameValuePairs = new ArrayList<NameValuePair>();
    }

    /**
     * These log hooks have empty bodies here, so the calls subclasses make to them do nothing
     * unless overridden.
     */
    public void saveConnectlog(String url) {
    }

    public void saveResultlog(String result, String url) {
    }

    public void saveStatusCode(int statusCode, String url) {

    }
}
