/*
 * Shows one relative's details, received as a serialized RelativeDetail from MyRelativeFragment,
 * and lets the user call, text, email or WhatsApp them. onCreateView binds the views, then
 * setDataToView formats the name, parents, address and numbers and hides contact actions that have
 * no data. onClick builds each action's number from a country code plus the stored number.
 */
package com.altefen.Fragment.MyRelative;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altefen.Model.RelativeDetail;
import com.altefen.R;
import com.altefen.Utility.Util;

public class RelativeDetailFrag extends Fragment implements View.OnClickListener {

    /**
     * Set from the arguments in onCreateView; onResume and onClick both read it, so the fragment
     * expects those arguments to be present.
     */
    RelativeDetail relativeDetail;
    TextView relativeName,relaivePhone,relativeEmail,relativeCity,relativeAddress,relativeFthrMthrName;
    LinearLayout callLayout,emailLayout,mgsLayout,whatsAppLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.my_relative_detail, container, false);
        clickListener(view);
        Bundle bundle=getArguments();
        if(bundle!=null) {
            relativeDetail = (RelativeDetail) bundle.getSerializable("relativeDetail");
            setDataToView();
        }
        Toolbar toolbar=(Toolbar)getActivity().findViewById(R.id.toolbar);
        if(toolbar!=null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
        Util.hideKeyBoard(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar=((AppCompatActivity)getActivity()).getSupportActionBar();
        String name=relativeDetail.getName();
        if(actionBar!=null) {
            actionBar.setTitle(name);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void clickListener(View v){
        relativeName=(TextView)v.findViewById(R.id.relativeName);
        relativeFthrMthrName=(TextView)v.findViewById(R.id.relativeFatrMthrName);
        relativeAddress=(TextView)v.findViewById(R.id.relativeAddress);
        relaivePhone=(TextView)v.findViewById(R.id.relativePhone);
        relativeEmail=(TextView)v.findViewById(R.id.relativeEmail);
        relativeCity=(TextView)v.findViewById(R.id.relativeCity);

        callLayout=(LinearLayout)v.findViewById(R.id.callLayout);
        mgsLayout=(LinearLayout)v.findViewById(R.id.mgsLayout);
        emailLayout=(LinearLayout)v.findViewById(R.id.emailLayout);
        whatsAppLayout=(LinearLayout)v.findViewById(R.id.whatsAppLayout);
        whatsAppLayout.setOnClickListener(this);
        mgsLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        relativeEmail.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }

    /**
     * Phone and mobile get a country prefix by substring match on the country: "India" adds "+91"
     * and "USA" adds "+1", while any other or missing country leaves the number as stored.
     */
    private void setDataToView(){

        String name=relativeDetail.getName();
        String country = relativeDetail.getCountry();
        String mobile = relativeDetail.getMobile();
        String phone = relativeDetail.getPhone();

        if (country != null && phone != null && country.contains("India")) {
            phone = "+91" + phone;
        } else if (country != null && phone != null && country.contains("USA")) {
            phone = "+1" + phone;
        }
        relativeName.setText(name);

        String father=relativeDetail.getFather();
        String mother=relativeDetail.getMother();

        // Both a real null and the literal text "null" count as missing and show "Record not
        // found".
        father=father==null || father.equals("null") ? "Record not found" : father;
        mother=mother==null || mother.equals("null") ?"Record not found" : mother;

        String fthrMthrName="Father : "+father+"\nMother : "+mother;
        relativeFthrMthrName.setText(fthrMthrName);

        String city=relativeDetail.getCityname();
        // Address parts are joined with commas: city "Pune", state "Maharashtra" and country
        // "India" give "Pune,Maharashtra,India". With no country, the state drops its trailing
        // comma, giving "Pune,Maharashtra".
        city=city==null ? "" : (city+",");

        String state=relativeDetail.getState();
        state=state==null ? "" : (country==null ? state : (state+","));
        String ctry=country==null ? "" : country;

        String address=relativeDetail.getAddress();
        String pAddressJionStr=city+state+ctry;
        // "Address not mentioned" appears only when the street address is null and the joined
        // parts are blank. Otherwise the street address, or nothing, is followed by a line break
        // and the joined parts.
        String persAddress= address==null && pAddressJionStr.trim().isEmpty() ? "Address not mentioned" : ((address==null ? "" : address)+"\n"+pAddressJionStr.trim());
        relativeAddress.setText(persAddress);

        String mobileText;
        if(country!=null && mobile!=null && country.contains("India")){
            mobileText="+91"+mobile;
        }else if(country!=null && mobile!=null && country.contains("USA")){
            mobileText="+1"+mobile;
        }else{
            mobileText=mobile;
        }
        String phoneText = "Other : " + phone + "\nMobile : " + mobileText;
        // A missing number prints as "null" in the concatenation, so every "null" substring is
        // removed. For example, a null phone and mobile "98" with country India show "Other : "
        // and then "Mobile : +9198".
        relaivePhone.setText(phoneText.contains("null")? phoneText.replace("null","") : phoneText);
        relativeEmail.setText(relativeDetail.getEmail());

        relativeCity.setText(persAddress);
        // Call, SMS and WhatsApp are hidden when both numbers are null or both are empty strings.
        if(phone==null && mobile==null){
            callLayout.setVisibility(View.GONE);
            mgsLayout.setVisibility(View.GONE);
            whatsAppLayout.setVisibility(View.GONE);
        }
        else if(phone!=null && mobile!=null && phone.isEmpty() && mobile.isEmpty()){
            whatsAppLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
            mgsLayout.setVisibility(View.GONE);
        }
        // Only a null email hides the email row and text; an empty string still shows them.
        if(relativeDetail.getEmail()==null){
            emailLayout.setVisibility(View.GONE);
            relativeEmail.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Numbers are read again from relativeDetail rather than from the displayed text, so no
        // prefix added in setDataToView carries over here.
        String phone =relativeDetail.getPhone();
        String mobile=relativeDetail.getMobile();
        String country=relativeDetail.getCountry();
        // The country code follows the country: "+91" for India (or no country), "+1" for USA and
        // none for any other country.
        String code=country==null || country.contains("India") ? "+91" : (country.contains("USA") ? "+1" : "");
        switch (id){
            case R.id.callLayout:
                // Calls prefer the mobile number and fall back to the other phone.
                phone = mobile != null ? mobile : phone;
                Util.callPerm(getContext(),code+phone);
                break;
            case R.id.mgsLayout:
                if(mobile!=null){
                    Util.smsPerm(getContext(),code+mobile);
                }else{
                    Toast.makeText(getContext(),"No Mobile number associated to sms...!!!!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.relativeEmail:
            case R.id.emailLayout:
                String emailId=relativeDetail.getEmail();
                if(emailId!=null) {
                    // ACTION_SEND with the message/rfc822 type targets email apps, and the chooser
                    // lets the user pick one.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
                    getContext().startActivity(Intent.createChooser(i, "Send mail..."));
                }
                break;
            case R.id.whatsAppLayout:
                if(mobile!=null){
                    Util.whatsApp(getContext(),code+mobile);
                }else{
                    Toast.makeText(getContext(),"No Mobile number associated to WhatsApp...!!!!",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
