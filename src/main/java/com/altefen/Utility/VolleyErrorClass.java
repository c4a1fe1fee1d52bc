/*
 * Shows one long toast naming the kind of Volley error that ended a request. The constructor does
 * all the work, so creating an instance is the whole call. The most specific error types are
 * tested first.
 */
package com.altefen.Utility;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Tells the user, in a toast, which kind of Volley error ended a request.
 */
public class VolleyErrorClass {

    public VolleyErrorClass(Context context, VolleyError error) {
        String message;
        if (error instanceof TimeoutError) {
            message = "Server is taking too long to respond, please try again";
        } else if (error instanceof NoConnectionError) {
            message = "Cannot connect to the server, please check your Internet connection";
        } else if (error instanceof AuthFailureError) {
            message = "Authentication failed";
        } else if (error instanceof ServerError) {
            message = "Server error, please try again later";
        } else if (error instanceof NetworkError) {
            // Reached only for network errors other than NoConnectionError, which is a subclass of
            // NetworkError and is caught by the earlier branch.
            message = "Network error, please check your Internet connection";
        } else if (error instanceof ParseError) {
            message = "Could not read the server's answer";
        } else {
            // Any other error, including a plain VolleyError, gets this message.
            message = "Something went wrong, please try again";
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
