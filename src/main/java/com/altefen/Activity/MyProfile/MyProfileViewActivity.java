/*
 * Fetches the signed-in user's profile from a web service and shows it as read-only text. onCreate
 * hides the action bar, creates the SessionManager, binds the views and then starts
 * GetProfileDatWS. Its doInBackground posts form-encoded credentials taken from the SessionManager
 * and returns the raw response body. onPostExecute runs on the main thread, parses the JSON into a
 * MyProfile and hands it to setDataToView. Any failure (a null body, status false or bad JSON)
 * leaves the screen through onBackPressed and shows a toast.
 */
package com.altefen.Activity.MyProfile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.altefen.Fonts.RobotoTextView;
import com.altefen.Model.MyProfile;
import com.altefen.R;
import com.altefen.Utility.SessionManager;
import com.altefen.Utility.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves the nine edit rows and the back arrow, and onClick tells them apart by view
 * id.
 */
public class MyProfileViewActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView back_arrow;
    RobotoTextView nameText, genderText, marriedText, heightText, bloodGroupText, vargText, gotraText, mobNoText, emailText;
    LinearLayout maritalStatusEditLay, bgEditLay, heightEditLay, vargEditLay, gotraEditLay, numberEditLay, emailEditLay, nameEditLay, genderEditLay;
    /**
     * Holds the user id and password that the background request sends, so it must be set before
     * the task starts.
     */
    SessionManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_view);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
            // The bar is styled and then hidden, so the layout's own back_arrow is the on-screen
            // way back.
            actionBar.hide();
        }

        manager = new SessionManager(this);
        getViewsIds();
        // Runs after getViewsIds, because onPostExecute writes into the text views found there.
        new GetProfileDatWS().execute();

    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. An id
     * missing from the layout gives null, and the setOnClickListener calls below would then throw
     * NullPointerException.
     */
    void getViewsIds() {
        back_arrow = (ImageView) findViewById(R.id.back_arrow);
        nameText = (RobotoTextView) findViewById(R.id.nameText);
        genderText = (RobotoTextView) findViewById(R.id.genderText);
        marriedText = (RobotoTextView) findViewById(R.id.maritalText);
        heightText = (RobotoTextView) findViewById(R.id.heightText);
        bloodGroupText = (RobotoTextView) findViewById(R.id.bgText);
        vargText = (RobotoTextView) findViewById(R.id.vargText);
        gotraText = (RobotoTextView) findViewById(R.id.gotraText);
        mobNoText = (RobotoTextView) findViewById(R.id.mobNoText);
        emailText = (RobotoTextView) findViewById(R.id.emailText);

        nameEditLay = (LinearLayout) findViewById(R.id.nameEditLay);
        genderEditLay = (LinearLayout) findViewById(R.id.genderEditLay);
        maritalStatusEditLay = (LinearLayout) findViewById(R.id.maritalStatusEditLay);
        bgEditLay = (LinearLayout) findViewById(R.id.bgEditLay);
        heightEditLay = (LinearLayout) findViewById(R.id.heightEditLay);
        vargEditLay = (LinearLayout) findViewById(R.id.vargEditLay);
        gotraEditLay = (LinearLayout) findViewById(R.id.gotraEditLay);
        numberEditLay = (LinearLayout) findViewById(R.id.numberEditLay);
        emailEditLay = (LinearLayout) findViewById(R.id.emailEditLay);

        nameEditLay.setOnClickListener(this);
        genderEditLay.setOnClickListener(this);
        maritalStatusEditLay.setOnClickListener(this);
        bgEditLay.setOnClickListener(this);
        heightEditLay.setOnClickListener(this);
        vargEditLay.setOnClickListener(this);
        gotraEditLay.setOnClickListener(this);
        numberEditLay.setOnClickListener(this);
        emailEditLay.setOnClickListener(this);
        back_arrow.setOnClickListener(this);


    }

    /**
     * Only the display strings are shown; the id fields stored in MyProfile are not used here. The
     * name joins salutation, first and last name with single spaces, so "Dr", "A" and "B" become
     * "Dr A B".
     */
    void setDataToView(MyProfile profile) {
        genderText.setText(profile.getGender());

        String name = profile.getSalutation() + " " + profile.getFirstName() + " " + profile.getLastName();
        nameText.setText(name);
        marriedText.setText(profile.getMaritalStatus());
        heightText.setText(profile.getHeight());
        bloodGroupText.setText(profile.getBloodGroup());
        vargText.setText(profile.getVarg());
        gotraText.setText(profile.getGotra());
        mobNoText.setText(profile.getMobNo());
        emailText.setText(profile.getEmail());
    }

    /**
     * Only back_arrow navigates. Every other registered view gets just a short "coming soon"
     * toast.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_arrow) {
            onBackPressed();
        } else {
            Toast.makeText(this, "Coming soon.....", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The String parameter and progress types go unused. The result is the response body, an empty
     * string or null.
     */
    class GetProfileDatWS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result means doInBackground caught an exception.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing key throws JSONException, which is handled like status false.
                    boolean status = jsonObject.getBoolean("status");

                    // getString throws for any missing key below, so a partial record goes to the
                    // catch and nothing is displayed.
                    if (status) {
                        MyProfile profile = new MyProfile();
                        profile.setFirstName(jsonObject.getString("firstname"));
                        profile.setLastName(jsonObject.getString("lastname"));
                        profile.setSalutation(jsonObject.getString("salutation"));
                        profile.setSalutationId(jsonObject.getString("salutationid"));
                        profile.setGender(jsonObject.getString("gender"));
                        profile.setGenderId(jsonObject.getString("genderid"));
                        profile.setMaritalStatus(jsonObject.getString("maritalstatus"));
                        profile.setMaritalStatusId(jsonObject.getString("maritalid"));
                        profile.setBloodGroup(jsonObject.getString("bloodgroup"));
                        profile.setBloodGroupId(jsonObject.getString("bloodgroupid"));
                        profile.setHeight(jsonObject.getString("height"));
                        profile.setHeightId(jsonObject.getString("heightid"));
                        profile.setVarg(jsonObject.getString("varg"));
                        profile.setVargId(jsonObject.getString("vargid"));
                        profile.setGotra(jsonObject.getString("gotra"));
                        profile.setGotraId(jsonObject.getString("gotraid"));
                        // The two mobile numbers are stored as one comma-joined string, so "111"
                        // and "222" become "111,222". Both keys must exist even if one number is
                        // blank.
                        profile.setMobNo(jsonObject.getString("mobile1") + "," + jsonObject.getString("mobile2"));
                        profile.setEmail(jsonObject.getString("email"));

                        // Safe to touch views here because onPostExecute runs on the main thread.
                        setDataToView(profile);
                    } else {
                        onBackPressed();
                        Toast.makeText(MyProfileViewActivity.this, "Something went wrong occur", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onBackPressed();
                    Toast.makeText(MyProfileViewActivity.this, "Something went wrong occur", Toast.LENGTH_SHORT).show();
                }
            } else {
                onBackPressed();
                Toast.makeText(MyProfileViewActivity.this, "Something went wrong occur", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The strings argument passed to doInBackground is ignored; the endpoint and body
                // are fixed.
                URL url = new URL("https://directory-host.example/api/7-db-self-details.php");
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setRequestMethod("POST");
                // Output must be enabled before getOutputStream, or the POST body cannot be
                // written.
                httpsURLConnection.setDoOutput(true);

                OutputStream outputStream = httpsURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                // Builds a form-encoded body of four pairs: token, user id, app name and password.
                // Each key and value is URL-encoded in UTF-8, so an & or = inside the password
                // cannot split fields. A null user id or password makes URLEncoder.encode throw
                // NullPointerException, which ends in the catch and gives a null result.
                String post_data = URLEncoder.encode(Util.KEY_USER_TOKEN, "UTF-8") + "=" + URLEncoder.encode(Util.USER_TOKEN, "UTF-8") +
                        "&" + URLEncoder.encode(Util.KEY_USER_ID, "UTF-8") + "=" + URLEncoder.encode(manager.getUserId(), "UTF-8") +
                        "&" + URLEncoder.encode(Util.KEY_APP_NAME, "UTF-8") + "=" + URLEncoder.encode(Util.APP_NAME, "UTF-8") +
                        "&" + URLEncoder.encode(Util.KEY_USER_PASSWORD, "UTF-8") + "=" + URLEncoder.encode(manager.getUserPassword(), "UTF-8");

                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                // Closing the writer finishes the request body before the response is read.
                bufferedWriter.close();
                outputStream.close();

                // For an HTTP error status, getInputStream throws IOException, which the catch
                // below turns into a null result.
                InputStream inputStream = httpsURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer responseBuffer = new StringBuffer(1024);
                String line = "";

                // Only a 200 body is read. Any other non-error code returns an empty string, which
                // JSONObject rejects in onPostExecute.
                if (httpsURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // readLine drops line breaks, so the lines are joined directly; this is
                    // harmless for JSON.
                    while ((line = bufferedReader.readLine()) != null) {
                        responseBuffer.append(line);
                    }
                }
                bufferedReader.close();
                httpsURLConnection.disconnect();
                return responseBuffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
