/*
 * Lets a user ask for a password reset by id. onCreateView wires the id field and two buttons.
 * onClick either goes back to the previous screen or, when a network is available and the id is
 * not empty, shows the progress dialog and calls sendPasswordApi. That method POSTs the id as form
 * parameter "id" and shows the server's "message" field, or a generic error, in a toast. The
 * shared Util.LOADING dialog is dismissed by both response handlers and again when the view is
 * destroyed.
 */
package com.altefen.Fragment.Login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.altefen.R;
import com.altefen.Utility.Util;
import com.altefen.Utility.VolleyErrorClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPassword extends Fragment implements View.OnClickListener {
    EditText viewVipraId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password, container, false);
        viewVipraId = (EditText) view.findViewById(R.id.vipraIdForgot);
        // The Roboto-Thin font asset is loaded each time the view is created and is applied only
        // to the id field.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Thin.ttf");
        viewVipraId.setTypeface(typeface);
        view.findViewById(R.id.viewSendPassword).setOnClickListener(this);
        view.findViewById(R.id.returnToLogin).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.returnToLogin) {
            getActivity().onBackPressed();
        }else if (id == R.id.viewSendPassword) {
            final String vipraId = this.viewVipraId.getText().toString();
            // The network check comes before the empty check, so with no connection the toast
            // appears even for an empty id. With a connection, an empty id only gets a field error
            // and no request is sent.
            if (Util.isNetworkAvailable(getContext())) {
                if (vipraId == null || vipraId.isEmpty()) {
                    this.viewVipraId.setError(getString(R.string.required_field));
                    return;
                } else {
                    Util.progressDialog(getContext());
                    sendPasswordApi(vipraId);
                    return;
                }
            }
            Toast.makeText(getContext(), "Please check your Internet connection!!!!", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against the dialog never having been created; unlike LoginFragment.onDestroy, the
        // reference is left set after dismissing.
        if(Util.LOADING != null){
            Util.LOADING.dismiss();
        }
    }
    private void sendPasswordApi(final String id) {
        // A new request queue is created on each call, so every tap on send builds its own queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST, "https://community-app.example/api/forgot-password.php", new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.i("kd",response);
                Util.LOADING.dismiss();
                try {
                    // Any response that is not a JSON object with a string "message" lands in the
                    // catch and shows the generic toast instead.
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(ForgotPassword.this.getContext(), jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgotPassword.this.getContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Util.LOADING.dismiss();
                new VolleyErrorClass(ForgotPassword.this.getContext(),volleyError);

            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("id", id);
                return hashMap;
            }
        };
        // Uses a 20-second initial timeout with at most one retry and Volley's default backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
