/*
 * Shows the details of one sangh, passed in as a serialized SanghDetails, and turns its fields
 * into actions. onCreateView reads the argument, looks up and wires the views in clickListener,
 * then fills them in setDataToView. onClick routes taps: the officer and member buttons open list
 * fragments in main_frame, and call, SMS and WhatsApp use the phone number with "+91" in front.
 * The email and website rows open a mail chooser and a browser. The short about text is cut to
 * three lines and ends in a "See More" link that opens a web page built from the user token and
 * the sangh id.
 */
package com.altefen.Fragment.MySangathan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altefen.Activity.AboutSangShortWebActivity;
import com.altefen.Model.SanghDetails;
import com.altefen.R;
import com.altefen.Utility.MySpannable;
import com.altefen.Utility.Util;

public class MySangathanDetailFrag extends Fragment implements View.OnClickListener{

    TextView memberBtn;
    TextView karyakarniBtn;
    TextView address;
    TextView sanghName;
    TextView phone;
    TextView email;
    TextView website;
    TextView aboutShort;

    LinearLayout callLayout;
    LinearLayout mgsLayout;
    LinearLayout whatsAppLayout;
    LinearLayout aboutShortLay;

    /**
     * Set from the arguments in onCreateView and read by every later method. With no arguments it
     * stays null, and clickListener and onResume dereference it without a check.
     */
    SanghDetails sanghDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my_sangathan_detail,container,false);

        Bundle bundle = getArguments();
        // The key "sangaDetail" is the one MySangathanFragment.onItemClick writes.
        if (bundle !=null)
            sanghDetails = (SanghDetails)bundle.getSerializable("sangaDetail");

        // Must run before setDataToView, because that method writes into the view fields this call
        // looks up.
        clickListener(v);
        setDataToView();

        // The toolbar belongs to the host activity, not this fragment's layout, so its navigation
        // icon is re-pointed here to go back.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        Util.hideKeyBoard(getActivity());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        // The title is set on each resume, so it is shown again when a fragment opened from here
        // is popped off the back stack.
        String title = sanghDetails.getName();


        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up arrow enabled in onResume.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cuts a tv longer than maxLine lines to maxLine lines and ends it with a clickable
     * expandText. Line breaks are only known after layout, so the work waits for the next global
     * layout pass.
     */
    public void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText, final boolean viewMore) {

        // Only the first call stores the tag, so the tag keeps the full, uncut text.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself so the cut is made for a single layout pass, even
                // though the setText calls below cause more layout passes.
                obs.removeGlobalOnLayoutListener(this);
                // A text that fits in maxLine lines needs no cut and gets no label.
                if (tv.getLineCount() <= maxLine)
                    return;
                int maxlineCount = maxLine-1;
                // Example: maxLine 3 gives line index 2. If that line ends at character 120 and
                // expandText is "See More" (8 chars), the text keeps characters 0..112 (120-8+1 =
                // 113) and then " See More" is added. Math.max stops a negative end when the line
                // ends before the label's length.
                int lineEndIndex = tv.getLayout().getLineEnd(maxlineCount);
                String text = tv.getText().subSequence(0, Math.max(0, lineEndIndex - expandText.length() + 1)) + " " + expandText;
                tv.setText(text);
                // Without this movement method the text view does not pass taps on the span added
                // below to its onClick.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                // The cut text goes through Html.fromHtml, so markup in it is rendered. SPANNABLE
                // keeps the span attached.
                tv.setText(
                        addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                viewMore), TextView.BufferType.SPANNABLE);
            }
        });

    }

    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        // indexOf finds the first occurrence, so the span covers the earliest match of the label.
        // A text without the label comes back with no span.
        if (str.contains(spanableText)) {


            ssb.setSpan(new MySpannable(false){
                @Override
                public void onClick(View widget) {
                    // The URL is built only when a tap happens, from the current user token and
                    // this sangh's id. Without a network only a toast is shown.
                    if (Util.isNetworkAvailable(getContext())){
                        String aboutSangUrl = "0-appname=agrawal&"+Util.KEY_USER_TOKEN+"="+Util.USER_TOKEN;
                        String sangId = "0-sanghid=" + sanghDetails.getSanghId();
                        // Query form: host ? app and token pair & sangh id pair. For example,
                        // sangh id 42 ends the URL with "&0-sanghid=42".
                        String aboutShortUrl = "https://app-host.example/api/1-url-sangh-aboutus.php" +"?"+aboutSangUrl + "&" + sangId;

                        Intent onClickFieldIntent = new Intent(getContext(), AboutSangShortWebActivity.class);
                        onClickFieldIntent.putExtra("aboutShortUrl", aboutShortUrl);
                        startActivity(onClickFieldIntent);

                    }else {
                        Toast.makeText(getContext(), "Plz check network availability..", Toast.LENGTH_SHORT).show();
                    }
                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;

    }

    /**
     * Looks up every view into its field and makes this fragment the click handler for email,
     * website, officers, members, call, SMS and WhatsApp. Name, address, phone and about text get
     * no handler.
     */
    private void clickListener(View v)
    {
        sanghName = (TextView)v.findViewById(R.id.sang_name);
        aboutShortLay = (LinearLayout)v.findViewById(R.id.aboutShortLay);
        address = (TextView) v.findViewById(R.id.sang_address);
        phone = (TextView)v.findViewById(R.id.sang_phone);
        email = (TextView)v.findViewById(R.id.sang_email);
        email.setOnClickListener(this);
        website = (TextView)v.findViewById(R.id.sang_website);
        website.setOnClickListener(this);
        karyakarniBtn = (TextView)v.findViewById(R.id.sang_karyakarni);
        karyakarniBtn.setOnClickListener(this);
        memberBtn = (TextView)v.findViewById(R.id.sang_member);
        aboutShort = (TextView)v.findViewById(R.id.aboutShort);

        // Non-members never see the member list button. The listener is still attached, but a view
        // that is GONE takes no taps.
        if (!sanghDetails.isMember()){
            memberBtn.setVisibility(View.GONE);
        }
        memberBtn.setOnClickListener(this);

        callLayout = (LinearLayout)v.findViewById(R.id.callLayout);
        mgsLayout =(LinearLayout)v.findViewById(R.id.mgsLayout);
        whatsAppLayout = (LinearLayout)v.findViewById(R.id.whatsAppLayout);
        whatsAppLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        mgsLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        String sangPhone = sanghDetails.getPhone();
        // The bundle and transaction are made on every tap, but only the two list branches use and
        // commit them.
        Bundle bundle = new Bundle();
        bundle.putString("sangaId",sanghDetails.getSanghId());
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Both list fragments get the sangh id under "sangaId" and replace main_frame with a back
        // stack entry, so Back returns to this screen.
        if (id == R.id.sang_karyakarni){
            SanghathanKaryakarniListFrag sanghathanKaryakarniListFrag = new SanghathanKaryakarniListFrag();
            sanghathanKaryakarniListFrag.setArguments(bundle);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.main_frame, sanghathanKaryakarniListFrag).addToBackStack(null).commit();

        }
        else if (id == R.id.sang_member){
            SangathanMemberListFrag sangathanMemberListFrag = new SangathanMemberListFrag();
            sangathanMemberListFrag.setArguments(bundle);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.main_frame, sangathanMemberListFrag).addToBackStack(null).commit();

        }
        else if(id == R.id.callLayout)
            Util.callPerm(getContext(), "+91"+sangPhone);

        else if (id == R.id.mgsLayout)
            Util.smsPerm(getContext(), "+91"+sangPhone);

        else if (id == R.id.sang_email){
            String sangEmail = sanghDetails.getEmail();
            // A null email makes the tap do nothing. The "message/rfc822" type asks for apps that
            // handle mail messages.
            if (sangEmail!=null){
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{sangEmail});
                getContext().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            }

        }
        else if (id == R.id.sang_website) {
            String url = sanghDetails.getWebsite();
            if (url != null) {
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(openUrlIntent);
            }
        }
        else if (id == R.id.whatsAppLayout)
            Util.whatsApp(getContext(), "+91"+sangPhone);

    }

    private void setDataToView()
    {
        String sName = sanghDetails.getName();
        sanghName.setText(sName);

        // A null part is joined as the text "null". Example: city null, state "Gujarat", country
        // "India" gives "null, Gujarat, India", and after the replace it becomes " Gujarat,
        // India".
        String addr = sanghDetails.getCityName()+", "+sanghDetails.getState()+", "+sanghDetails.getCountry();
        if (addr.contains("null")){
            addr = addr.replace("null,", "");

        }
        // The street address goes on the first line and the city, state and country line below it.
        String address1 = sanghDetails.getAddress()+"\n"+addr;
        address.setText(address1);

        String phoneNo= sanghDetails.getPhone();
        // A null phone shows an empty field instead of "+91null".
        String phoneNo91 = phoneNo == null ? "" : "+91"+phoneNo;
        phone.setText(phoneNo91);

        email.setText(sanghDetails.getEmail());
        website.setText(sanghDetails.getWebsite());

        String sShort= sanghDetails.getAboutShort();
        aboutShort.setText(sShort);
        // With no about text the whole section is hidden. Otherwise the text is cut to 3 lines
        // with a "See More" link.
        if (sShort == null){
            aboutShortLay.setVisibility(View.GONE);
        }else makeTextViewResizable(aboutShort, 3, "See More", true);

        // The call, SMS and WhatsApp actions all use the phone number, so all three are hidden
        // when it is null or empty.
        if (sanghDetails.getPhone() == null || sanghDetails.getPhone().isEmpty()){
            callLayout.setVisibility(View.GONE);
            mgsLayout.setVisibility(View.GONE);
            whatsAppLayout.setVisibility(View.GONE);
        }
    }
}
