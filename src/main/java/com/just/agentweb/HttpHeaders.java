package com.just.agentweb;

import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

/**
 * 添加Http请求的header
 */

public class HttpHeaders {

    private final Map<String, Map<String, String>> mHeaders = new ArrayMap<>();

    HttpHeaders() {
    }

    public static HttpHeaders create() {
        return new HttpHeaders();
    }

    private String subBaseUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return url;
        }
        Uri originUri;
        try {
            originUri = Uri.parse(url);
        } catch (Throwable tr) {
            tr.printStackTrace();
            return "";
        }
        if (TextUtils.isEmpty(originUri.getScheme()) || TextUtils.isEmpty(originUri.getAuthority())) {
            return "";
        }
        return originUri.getScheme() + "://" + originUri.getAuthority();
    }

    public Map<String,String> getHeaders(String url){
        String domain = subBaseUrl(url);
        // Once created, the same map instance is returned on every later call for that origin.
        if(this.mHeaders.get(domain)==null){
            Map<String,String> header = new ArrayMap<>();
            this.mHeaders.put(domain, header);
            return header;
        }
        return this.mHeaders.get(domain);
    }

    @Override
    public String toString() {
        return "HttpHeaders{" +
                "mHeaders=" + mHeaders +
                '}';
    }
}
