/*
 * Shows a sangh's members as swipe rows with the name and a two-line present and native location,
 * and filters them by name. sanghMemberList is the list shown and read by getCount, getItem and
 * getView. filterList keeps the constructor's list as the search source, and both start as the
 * same object. CustomFilter records the query in mSearchText and collects copies of members whose
 * names contain it. publishResults swaps the copies into sanghMemberList and refreshes, so getView
 * styles the first match in each name.
 */
package com.altefen.Adapter.SanghthanAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.altefen.Model.SanghMember;
import com.altefen.R;
import com.wdullaer.swipeactionadapter.SwipeViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SanghathanMemberAdapter extends BaseAdapter implements Filterable{
    private Context context;
    /**
     * The shown list; it is public, so holders of the adapter can read or replace it, and each
     * published filter result overwrites it.
     */
    public List<SanghMember> sanghMemberList;
    /**
     * The search source, set at construction; an empty query restores it in full.
     */
    private List<SanghMember> filterList;
    private SanghathanMemberAdapter.CustomFilter customFilter;

    /**
     * The last query given to the filter, used by getView to highlight names.
     */
    private CharSequence mSearchText;

    /**
     * Both fields reference the passed list until a filter result is published.
     */
    public SanghathanMemberAdapter(Context context, List<SanghMember> sanghOfficers) {
        this.context = context;
        this.sanghMemberList = sanghOfficers;
        this.filterList=sanghOfficers;
    }

    @Override
    public int getCount() {
        return sanghMemberList.size();
    }

    @Override
    public Object getItem(int i) {
        return sanghMemberList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // The holder and child view lookups are redone on every call; only the row view is
        // recycled, and no tag is stored.
        ViewHolder viewholder = new ViewHolder();

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.my_sanga_memeber_list_item, viewgroup, false);

        }
        viewholder.memberName = (TextView) view.findViewById(R.id.memberName);
        viewholder.memberCity = (TextView) view.findViewById(R.id.memberCity);
        viewholder.memberLay = (SwipeViewGroup) view.findViewById(R.id.memberLay);
        // Installs a swipe touch listener whose onTouch returns false for every event, reporting
        // each touch as not handled.
        viewholder.memberLay.setSwipeTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View view, MotionEvent event) {return false; } } );


        SanghMember sanghMember = sanghMemberList.get(i);

        // Each missing place part becomes "-" so the line keeps its shape: city "Indore", a null
        // district and state "MP" give "Prasent Town : Indore,-,MP".
        String prasentTown=(sanghMember.getCityname()==null ? "-" : sanghMember.getCityname());
        String prasentDist=(sanghMember.getDistrict()==null ? "-" : sanghMember.getDistrict());
        String prasentState=(sanghMember.getState()==null ? "-" : sanghMember.getState());

        String nativeTown=(sanghMember.getAncestraltownname()==null ? "-" : sanghMember.getAncestraltownname());
        String nativeDist=(sanghMember.getAndistrict()==null ? "-" : sanghMember.getAndistrict());
        String nativeState=(sanghMember.getAnstate()==null ? "-" : sanghMember.getAnstate());

        // Two lines joined by a newline: present town, district and state, then the ancestral
        // town, district and state.
        String memberCity = "Prasent Town : " + prasentTown + "," + prasentDist + "," + prasentState + "\n" + "Native Town : " + nativeTown + "," + nativeDist + "," + nativeState;
        viewholder.memberCity.setText(memberCity);

 // Search Spannable
        String name = sanghMember.getName();
        if (mSearchText != null && mSearchText.length() > 0) {
            // Case-insensitive first match with Locale.US lowercasing: name "Anil Jain" and query
            // "jain" give startPos 5 and endPos 9, which styles "Jain"; no match leaves plain
            // text.
            int startPos = name.toLowerCase(Locale.US).indexOf(mSearchText.toString().toLowerCase(Locale.US));
            int endPos = startPos + mSearchText.length();

            if (startPos != -1) {
                Spannable spannable = new SpannableString(name);
                ColorStateList redColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#e87429")});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, redColor, null);
                spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewholder.memberName.setText(spannable);
            } else {
                viewholder.memberName.setText(name);
            }
        } else {
            viewholder.memberName.setText(name);
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        // Created once and then reused by every caller.
        if(customFilter==null){
            customFilter=new CustomFilter();
        }
        return customFilter;
    }

    private class CustomFilter extends android.widget.Filter{

        /**
         * Keeps members whose name contains the query, upper-casing both with the default locale.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults=new FilterResults();
            // Saved before matching so rows redrawn after publishResults highlight the same query.
            mSearchText = charSequence;

            if(charSequence!=null && charSequence.length()>0)
            {
                String mString = charSequence.toString().toUpperCase();
                ArrayList<SanghMember> filters=new ArrayList<SanghMember>();
                for(int i=0;i<filterList.size();i++)
                {
                    SanghMember sanghMember = filterList.get(i);
                    if(sanghMember.getName().toUpperCase().contains(mString))
                    {
                        // Each matching member is copied field by field into a new SanghMember, so
                        // the shown list holds copies while filterList keeps the originals.
                        SanghMember sanghMember1 = new SanghMember();

                        sanghMember1.setSanghId(sanghMember.getSanghId());
                        sanghMember1.setVipraId(sanghMember.getVipraId());
                        sanghMember1.setName(sanghMember.getName());
                        sanghMember1.setAddress(sanghMember.getAddress());
                        sanghMember1.setCityid(sanghMember.getCityid());
                        sanghMember1.setPhone(sanghMember.getPhone());
                        sanghMember1.setEmail(sanghMember.getEmail());
                        sanghMember1.setMobile(sanghMember.getMobile());
                        sanghMember1.setFather(sanghMember.getFather());
                        sanghMember1.setMother(sanghMember.getMother());
                        sanghMember1.setCityname(sanghMember.getCityname());
                        sanghMember1.setDistrict(sanghMember.getDistrict());
                        sanghMember1.setState(sanghMember.getState());
                        sanghMember1.setCountry(sanghMember.getCountry());
                        sanghMember1.setAncestraltownid(sanghMember.getAncestraltownid());
                        sanghMember1.setAncestraltownname(sanghMember.getAncestraltownname());
                        sanghMember1.setAndistrict(sanghMember.getAndistrict());
                        sanghMember1.setAnstate(sanghMember.getAnstate());
                        sanghMember1.setAncountry(sanghMember.getAncountry());

                        filters.add(sanghMember1);
                    }
                }

                filterResults.count=filters.size();
                filterResults.values=filters;

            }else
            {
                // With no query the source list itself is returned, bringing back every member in
                // its original order.
                filterResults.count=filterList.size();
                filterResults.values=filterList;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swaps in the result and notifies observers so the list re-reads getCount and redraws
            // its rows.
            sanghMemberList=(ArrayList<SanghMember>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's child views for a single getView call.
     */
    private class ViewHolder {
        TextView memberName;
        TextView memberCity;
        SwipeViewGroup memberLay;
    }
}
