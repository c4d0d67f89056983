/*
 * Stand-in for the Fast Android Networking library, which no registry serves: the members the app
 * calls, on OkHttp. post() sends a form-encoded POST, upload() a multipart POST.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
