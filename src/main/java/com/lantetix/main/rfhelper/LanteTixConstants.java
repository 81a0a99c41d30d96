package com.lantetix.main.rfhelper;

import com.android.volley.Request;

/**
 * Request methods for NetworkHelper and MultipartRequest, as Volley's method numbers.
 */
public class LanteTixConstants {

    public static final int POST = Request.Method.POST;
    public static final int GET = Request.Method.GET;
}
