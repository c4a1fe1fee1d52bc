/*
 * Lets a user compose an announcement for the group whose name and id arrive in the fragment
 * arguments, then POSTs it with the stored credentials. onClick validates the title, the message
 * and both radio choices, showing every problem at once. Only when all checks pass and a network
 * is available does it show the progress dialog and call pushAnnouncement. getParams builds the
 * request body from the current radio selections. The response's success count decides between a
 * failure toast and a success toast that goes back to the previous screen, and Util.LOADING is
 * dismissed once the response or error has been handled.
 */
package com.altefen.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.altefen.R;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;
import com.altefen.Utility.VolleyErrorClass;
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

public class SendAnnouncementFragment extends Fragment implements View.OnClickListener{
    EditText announcTitle,announcMsg;
    RadioGroup announcToRadioGroup,publishRadioGroup;
    RadioButton karRadioButton,allRadioButton,publishYesRadioButton,publishNoRadioButton;
    TextView submitAnnouncementButton,sangNameText;
    /**
     * Group id from the "sangaId" argument, sent as "sang-id"; it stays null when the fragment is
     * created without arguments.
     */
    String sangId;
    public SendAnnouncementFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_announcement, container, false);
        getAllViewIds(view);
        Bundle bundle=this.getArguments();
        if (bundle != null) {
            sangNameText.setText(bundle.getString("sangaName"));
            sangId = bundle.getString("sangaId");
        }
        return view;
    }

    /**
     * Only the submit button gets a click listener; the radio buttons are read directly during
     * validation and when the request body is built.
     */
    void getAllViewIds(View view){
        announcTitle = view.findViewById(R.id.announcTitle);
        announcMsg = view.findViewById(R.id.announcMsg);
        announcToRadioGroup = view.findViewById(R.id.announcToRadioGroup);
        karRadioButton = view.findViewById(R.id.karRadioButton);
        allRadioButton = view.findViewById(R.id.allRadioButton);
        publishRadioGroup = view.findViewById(R.id.publishRadioGroup);
        publishYesRadioButton = view.findViewById(R.id.publishYesRadioButton);
        publishNoRadioButton = view.findViewById(R.id.publishNoRadioButton);
        submitAnnouncementButton = view.findViewById(R.id.submitAnnouncementButton);
        sangNameText = view.findViewById(R.id.sangNameText);
        submitAnnouncementButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitAnnouncementButton) {
            // Each radio group counts as answered if either of its two buttons is checked.
            boolean announToValue = false,publishValue = false;
            String announcMsgString = announcMsg.getText().toString().trim();
            String announcTitleString = announcTitle.getText().toString().trim();
            if (karRadioButton.isChecked() || allRadioButton.isChecked()) {
                announToValue = true;
            }
            if (publishYesRadioButton.isChecked() || publishNoRadioButton.isChecked()) {
                publishValue = true;
            }
            // Errors are set or cleared on every submit, so a field fixed since the last tap loses
            // its old error.
            if (announcTitleString.isEmpty()) {
                announcTitle.setError("Required");
            } else {
                announcTitle.setError(null);
            }
            if (announcMsgString.isEmpty()) {
                announcMsg.setError("Required");
            } else {
                announcMsg.setError(null);
            }
            if (!announToValue) {
                Toast.makeText(getContext(), "Please Select Send Announcement field", Toast.LENGTH_LONG).show();
            }
            if (!publishValue) {
                Toast.makeText(getContext(), "Please Select Publish Area field", Toast.LENGTH_LONG).show();
            }
            // Sending needs all four checks to pass; the network check comes last, so an offline
            // user still sees validation errors first.
            if (!announcTitleString.isEmpty() && !announcMsgString.isEmpty() && announToValue && publishValue) {
                if (Util.isNetworkAvailable(getContext())) {
                    Util.progressDialog(getContext());
                    pushAnnouncement(announcTitleString,announcMsgString);
                } else {
                    Toast.makeText(getContext(), "Check your network connectivity", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    void pushAnnouncement(final String title,final String msgContent){
        // Captured before the request is queued and reused later by the error handler and
        // getParams.
        final Context context = getContext();
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest versionRequest = new StringRequest(Request.Method.POST, "https://community-app.example/api/98-firebase-announce-from-app.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("kd",response);
                try {
                    // the JSON payload starts after a 15-character prefix
                    JSONObject taskResult = new JSONObject(response.substring(15));
                    int CNT_S = taskResult.getInt("success");
                    int CNT_F = taskResult.getInt("failure");

                    // Only the success count matters: success 0 with failure 3 is a failure, while
                    // success 1 with failure 2 is reported as sent.
                    if (CNT_S == 0) {
                        Toast.makeText(getContext(), "Something went wrong to send announcement", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getContext(), "Your announcement has successfully send", Toast.LENGTH_LONG).show();
                        // Going back happens only after a successful send, so a failed one leaves
                        // the typed text in place for another try.
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Something went wrong to send announcement", Toast.LENGTH_LONG).show();
                }
                Util.LOADING.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Util.LOADING.dismiss();
                new VolleyErrorClass(context,volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley builds the body, so the radio groups are read at that
                // point rather than at the click.
                SessionManager ss = new SessionManager(context);
                String announTo = "all";
                // Any selection other than the kar button, including none, maps to "all"; likewise
                // anything but publish-yes maps to "no".
                if(announcToRadioGroup.getCheckedRadioButtonId() == R.id.karRadioButton){
                    announTo = "kar";
                }
                String announNotice = "no";
                if(publishRadioGroup.getCheckedRadioButtonId() == R.id.publishYesRadioButton){
                    announNotice = "yes";
                }
                Map<String, String> params = new HashMap<>();
                // Besides the app token and name, the stored user id and password are sent with
                // every announcement.
                params.put(Util.KEY_USER_TOKEN,Util.USER_TOKEN);
                params.put(Util.KEY_APP_NAME,Util.APP_NAME);
                params.put(Util.KEY_USER_ID,ss.getUserId());
                params.put(Util.KEY_USER_PASSWORD,ss.getUserPassword());
                params.put("sang-id",sangId);
                params.put("title",title);
                params.put("msg",msgContent);
                params.put("type",announTo);
                params.put("publish",announNotice);
                return params;
            }
        };
        // Uses a 20-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        versionRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(versionRequest);
    }
}
