/*
 * Binds a list of SanghDetails to rows that show the name, a location line and tap targets for the
 * committee list, the member list and sending an announcement, and supports a name search.
 * sanghDetailsList is the list shown and read by getCount, getItem, getView and onClick.
 * filterList keeps the constructor's list as the search source. CustomFilter records the query in
 * mSearchText, builds copies of the matching entries, and publishResults swaps them in, after
 * which getView styles the first match in each name. Row taps come back to this adapter's onClick,
 * which reads the row position from the view's tag and opens a fragment carrying the sangh id.
 */
package com.altefen.Adapter.SanghthanAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altefen.Fragment.MySangathan.SangathanMemberListFrag;
import com.altefen.Fragment.MySangathan.SanghathanKaryakarniListFrag;
import com.altefen.Fragment.SendAnnouncementFragment;
import com.altefen.Model.SanghDetails;
import com.altefen.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MySanghathanListAdapter extends BaseAdapter implements View.OnClickListener,Filterable{
    /**
     * Used to inflate rows and, in onClick, cast to FragmentActivity to reach the support fragment
     * manager, so a tap throws ClassCastException unless it is a FragmentActivity.
     */
    private Context context;
    /**
     * The rows currently shown; it starts as the constructor's list and is replaced on every
     * published filter result.
     */
    private List<SanghDetails> sanghDetailsList;
    /**
     * The search source; it is not reassigned after construction, so an empty query brings back
     * every original row.
     */
    private List<SanghDetails> filterList;
    private CustomFilter customFilter;

    /**
     * The last query passed to the filter, kept so getView can highlight it; null or empty means
     * no highlighting.
     */
    private CharSequence mSearchText;


    /**
     * Both fields point to the same list object, so until a filter result is published the shown
     * list and the search source are one and the same.
     */
    public MySanghathanListAdapter(Context context, List<SanghDetails> sanghDetailsList) {
        this.context = context;

        this.sanghDetailsList = sanghDetailsList;
        this.filterList=sanghDetailsList;
    }

    @Override
    public int getCount() {
        return sanghDetailsList.size();
    }

    @Override
    public Object getItem(int i) {
        return sanghDetailsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /**
     * A row is inflated and its child views cached in a ViewHolder stored as the tag only when no
     * recycled view is passed in. Click listeners are attached once at inflation because the
     * listener is the adapter itself, and the position is read from tags refreshed on every bind.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        final  SanghDetails sanghDetails=sanghDetailsList.get(i);
        if (view == null) {
            viewholder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.my_sangathan_item_list, viewgroup, false);
            viewholder.viewSanghName =  (TextView)view.findViewById(R.id.sangaName);
            viewholder.viewSanghCity =  (TextView)view.findViewById(R.id.sangaCity);
            viewholder.viewSanghKaryakarni=  (TextView)view.findViewById(R.id.sangaKaryakarni);
            viewholder.viewSanghMember=  (TextView)view.findViewById(R.id.sangaMember);
            viewholder.pushAnnouncementButton=  (TextView)view.findViewById(R.id.pushAnnouncementButton);
            viewholder.pushAnnouncementLayout=  (LinearLayout)view.findViewById(R.id.pushAnnouncementLayout);

            viewholder.pushAnnouncementButton.setOnClickListener(this);
            viewholder.viewSanghKaryakarni.setOnClickListener(this);
            viewholder.viewSanghMember.setOnClickListener(this);
            view.setTag(viewholder);
        }
        else
        {
            viewholder = (ViewHolder) view.getTag();
        }

        // Null city and state become empty strings so the comparison below cannot throw; country
        // is used as returned.
        String cityname=(sanghDetails.getCityName()==null?"":sanghDetails.getCityName());
        String state=(sanghDetails.getState()==null?"":sanghDetails.getState());
        String country=sanghDetails.getCountry();

        // When state and city are equal the district is shown instead: city "Delhi", state
        // "Delhi", district "New Delhi" and country "India" give "New Delhi, Delhi, India". Two
        // empty values also match and select the district.
        if (state.equals(cityname)) { cityname=sanghDetails.getDistrict();  }
        String locationAddress=cityname+", "+state+", "+country;
        // A null district or country is concatenated as the text "null"; removing it turns "null,
        // Goa, India" into ", Goa, India".
        if(locationAddress.contains("null"))
        {
            locationAddress=locationAddress.replace("null","");
        }
        viewholder.viewSanghCity.setText(locationAddress);

        // The position is rewritten on every bind because a recycled row may have held another
        // position; onClick uses it to index the shown list.
        viewholder.viewSanghKaryakarni.setTag(i);
        viewholder.viewSanghMember.setTag(i);
        viewholder.pushAnnouncementButton.setTag(i);
// Search Spannable
        String text = sanghDetails.getName();
        if (mSearchText != null && mSearchText.length() > 0) {
            // Finds the first case-insensitive occurrence of the query, lowercasing both with
            // Locale.US: name "Jain Sangh" and query "san" give startPos 5 and endPos 8, so "San"
            // is styled; no match gives -1 and plain text.
            int startPos = text.toLowerCase(Locale.US).indexOf(mSearchText.toString().toLowerCase(Locale.US));
            int endPos = startPos + mSearchText.length();

            if (startPos != -1) {
                Spannable spannable = new SpannableString(text);
                // A single empty state set matches every view state, so the colour applies whether
                // or not the text is pressed or focused.
                ColorStateList redColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#e87429")});
                // No font family, bold style, size -1 to keep the current text size, the colour
                // above, and no link colour.
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, redColor, null);
                spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewholder.viewSanghName.setText(spannable);
            } else {
                viewholder.viewSanghName.setText(text);
            }
        } else {
            viewholder.viewSanghName.setText(text);
        }

        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's setting; the same holds for the announcement layout below.
        if (!sanghDetails.isMember()) {
            viewholder.viewSanghMember.setVisibility(View.GONE);
        }else{
            viewholder.viewSanghMember.setVisibility(View.VISIBLE);
        }

        // if user sangathan karyakarni then show push announcement layout
        if(sanghDetails.isSangKarMember())  {
            viewholder.pushAnnouncementLayout.setVisibility(View.VISIBLE);
        }else{
            viewholder.pushAnnouncementLayout.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {

        // The tag holds the row index set in getView, so this looks up the entry in the list
        // currently shown, filtered or not.
        int position = (Integer) v.getTag();
        int id = v.getId();

        FragmentManager fragManager = ((FragmentActivity)context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        SanghDetails sanghDetails = sanghDetailsList.get(position);
        String sanghId = sanghDetails.getSanghId();

        // Pass Sangh Id to the opened fragment
        Bundle bundle = new Bundle();
        // Each opened fragment receives the sangh id under the key "sangaId".
        bundle.putString("sangaId", sanghId);

        // Dispatches on which of the three listened views was tapped; each branch replaces the
        // content of main_frame and adds the transaction to the back stack so Back returns to this
        // list.
        if (id == R.id.sangaKaryakarni) {
            SanghathanKaryakarniListFrag sanghfragment = new SanghathanKaryakarniListFrag();
            sanghfragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.main_frame, sanghfragment).addToBackStack(null).commit();
        }else if(id == R.id.sangaMember){
            SangathanMemberListFrag memberFrag = new SangathanMemberListFrag();
            memberFrag.setArguments(bundle);
            fragmentTransaction.replace(R.id.main_frame, memberFrag).addToBackStack(null).commit();
        }else if(id == R.id.pushAnnouncementButton){
            SendAnnouncementFragment sendAnnouncementFragment = new SendAnnouncementFragment();
            // The announcement screen also gets the sangh name under "sangaName".
            bundle.putString("sangaName", sanghDetails.getName());
            sendAnnouncementFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.main_frame, sendAnnouncementFragment).addToBackStack(null).commit();
        }


    }

    @Override
    public android.widget.Filter getFilter() {
        // Created on first request and then reused, so every caller shares one filter.
        if(customFilter==null){
            customFilter=new CustomFilter();
        }
        return customFilter;
    }

    /**
     * Holds a row's child views so findViewById runs only when that row is inflated.
     */
    private class ViewHolder {
        TextView viewSanghName;
        TextView viewSanghCity;
        TextView viewSanghKaryakarni;
        TextView viewSanghMember;
        TextView pushAnnouncementButton;
        LinearLayout pushAnnouncementLayout;
    }


    private class CustomFilter extends android.widget.Filter{

        /**
         * Matches the query against names in filterList as a substring, case-insensitively, by
         * upper-casing both with the default locale.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults=new FilterResults();
            // Stored before matching so rows redrawn after publishResults highlight the same text.
            mSearchText = charSequence;
            if(charSequence!=null && charSequence.length()>0)
            {
                String mString = charSequence.toString().toUpperCase();
                ArrayList<SanghDetails> filters=new ArrayList<SanghDetails>();
                for(int i=0;i<filterList.size();i++)
                {
                    SanghDetails sanghDetails = filterList.get(i);
                    if(sanghDetails.getName().toUpperCase().contains(mString))
                    {
                        // Each match is copied field by field into a new SanghDetails, so the
                        // shown list holds copies while filterList keeps the originals.
                        SanghDetails sanghDetails1 = new SanghDetails();

                        sanghDetails1.setName(sanghDetails.getName());
                        sanghDetails1.setSanghId(sanghDetails.getSanghId());
                        sanghDetails1.setAddress(sanghDetails.getAddress());
                        sanghDetails1.setCityId(sanghDetails.getCityId());
                        sanghDetails1.setPhone(sanghDetails.getPhone());
                        sanghDetails1.setEmail(sanghDetails.getEmail());
                        sanghDetails1.setWebsite(sanghDetails.getWebsite());
                        sanghDetails1.setCityName(sanghDetails.getCityName());
                        sanghDetails1.setDistrict(sanghDetails.getDistrict());
                        sanghDetails1.setState(sanghDetails.getState());
                        sanghDetails1.setCountry(sanghDetails.getCountry());
                        sanghDetails1.setAncestralTownId(sanghDetails.getAncestralTownId());
                        sanghDetails1.setAncestralTownName(sanghDetails.getAncestralTownName());
                        sanghDetails1.setAnDistrict(sanghDetails.getAnDistrict());
                        sanghDetails1.setAnState(sanghDetails.getAnState());
                        sanghDetails1.setAnCountry(sanghDetails.getAnCountry());
                        sanghDetails1.setSticky(sanghDetails.getSticky());
                        sanghDetails1.setAboutShort(sanghDetails.getAboutShort());
                        sanghDetails1.setMember(sanghDetails.isMember());
                        sanghDetails1.setSangKarMember(sanghDetails.isSangKarMember());

                        filters.add(sanghDetails1);
                    }
                }

                filterResults.count=filters.size();
                filterResults.values=filters;

            }else
            {
                // With no query the source list itself is returned, restoring all rows in their
                // original order.
                filterResults.count=filterList.size();
                filterResults.values=filterList;

            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the shown list with the result and notifies observers, so the list re-reads
            // getCount and calls getView for the new rows.
            sanghDetailsList=(ArrayList<SanghDetails>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
