package com.lantetix.main.vanpool.service.vanpool.vanpoolSocketResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The socket's answer to a "get" request: the reply body and the headers.
 */
public class VanpoolSocketResponse {
    @SerializedName("body")
    @Expose
    private Body body;
    @SerializedName("headers")
    @Expose
    private Headers headers;

    public Body getBody() {
        return body;
    }
}
