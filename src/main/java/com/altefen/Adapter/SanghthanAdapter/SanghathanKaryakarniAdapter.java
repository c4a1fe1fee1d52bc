/*
 * Shows a sangh's officers as swipe rows with the post name and the officer's name, and filters
 * them by name. sanghOfficerList is the list shown and read by getCount, getItem and getView.
 * filterList keeps the constructor's list as the search source, and both start as the same object.
 * CustomFilter stores the query in mSearchText and collects copies of officers whose names contain
 * it. publishResults swaps the copies into sanghOfficerList and refreshes, after which getView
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

import com.altefen.Model.SanghOfficer;
import com.altefen.R;
import com.wdullaer.swipeactionadapter.SwipeViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SanghathanKaryakarniAdapter extends BaseAdapter implements Filterable{
    private Context context;
    /**
     * The shown list; it is public, so code holding the adapter can read or replace it, and
     * publishResults overwrites it with each filter result.
     */
    public List<SanghOfficer> sanghOfficerList;
    /**
     * The search source, set at construction; an empty query restores it in full.
     */
    private List<SanghOfficer> filterList;
    private SanghathanKaryakarniAdapter.CustomFilter customFilter;

    /**
     * The last query seen by the filter, which getView uses for highlighting.
     */
    private CharSequence mSearchText;


    /**
     * Both fields reference the passed list until a filter result is published.
     */
    public SanghathanKaryakarniAdapter(Context context, List<SanghOfficer> sanghOfficers) {
        this.context = context;
        this.sanghOfficerList = sanghOfficers;
        this.filterList=sanghOfficers;
    }

    @Override
    public int getCount() {
        return sanghOfficerList.size();
    }

    @Override
    public Object getItem(int i) {
        return sanghOfficerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A holder is built on every call and the child views are looked up each time; only the
        // row view itself is recycled, and no tag is stored.
        ViewHolder viewholder = new ViewHolder();

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.my_sanga_karyakarni_list_item, viewgroup, false);
        }

        viewholder.officerName = (TextView) view.findViewById(R.id.officerName);
        viewholder.postName = (TextView) view.findViewById(R.id.postName);
        viewholder.karkarniLay = (SwipeViewGroup) view.findViewById(R.id.karkarniLay);
        // Installs a swipe touch listener whose onTouch returns false for every event, reporting
        // each touch as not handled.
        viewholder.karkarniLay.setSwipeTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View view, MotionEvent event) {return false; } } );

        SanghOfficer sanghOfficer = sanghOfficerList.get(i);

        viewholder.postName.setText(sanghOfficer.getPostName());

 // Search Spannable
        String name = sanghOfficer.getName();
        if (mSearchText != null && mSearchText.length() > 0) {
            // Case-insensitive first match with Locale.US lowercasing: name "Ram Sharma" and query
            // "sha" give startPos 4 and endPos 7, which styles "Sha"; no match leaves plain text.
            int startPos = name.toLowerCase(Locale.US).indexOf(mSearchText.toString().toLowerCase(Locale.US));
            int endPos = startPos + mSearchText.length();

            if (startPos != -1) {
                Spannable spannable = new SpannableString(name);
                ColorStateList redColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor("#e87429")});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, redColor, null);
                spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewholder.officerName.setText(spannable);
            } else {
                viewholder.officerName.setText(name);
            }
        } else {
            viewholder.officerName.setText(name);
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
         * Keeps officers whose name contains the query, upper-casing both with the default locale.
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults=new FilterResults();
            // Saved before matching so redrawn rows highlight the same query.
            mSearchText = charSequence;

            if(charSequence!=null && charSequence.length()>0)
            {
                String mString = charSequence.toString().toUpperCase();
                ArrayList<SanghOfficer> filters=new ArrayList<SanghOfficer>();
                for(int i=0;i<filterList.size();i++)
                {
                    SanghOfficer sanghOfficer = filterList.get(i);
                    if(sanghOfficer.getName().toUpperCase().contains(mString))
                    {
                        // Each matching officer is copied field by field into a new object,
                        // including post name and officer order, while filterList keeps the
                        // originals.
                        SanghOfficer sanghOfficer1 = new SanghOfficer();

                        sanghOfficer1.setSanghId(sanghOfficer.getSanghId());
                        sanghOfficer1.setVipraId(sanghOfficer.getVipraId());
                        sanghOfficer1.setPostName(sanghOfficer.getPostName());
                        sanghOfficer1.setOfficerOrder(sanghOfficer.getOfficerOrder());
                        sanghOfficer1.setName(sanghOfficer.getName());
                        sanghOfficer1.setAddress(sanghOfficer.getAddress());
                        sanghOfficer1.setCityid(sanghOfficer.getCityid());
                        sanghOfficer1.setPhone(sanghOfficer.getPhone());
                        sanghOfficer1.setEmail(sanghOfficer.getEmail());
                        sanghOfficer1.setMobile(sanghOfficer.getMobile());
                        sanghOfficer1.setFather(sanghOfficer.getFather());
                        sanghOfficer1.setMother(sanghOfficer.getMother());
                        sanghOfficer1.setCityname(sanghOfficer.getCityname());
                        sanghOfficer1.setDistrict(sanghOfficer.getDistrict());
                        sanghOfficer1.setState(sanghOfficer.getState());
                        sanghOfficer1.setCountry(sanghOfficer.getCountry());
                        sanghOfficer1.setAncestraltownid(sanghOfficer.getAncestraltownid());
                        sanghOfficer1.setAncestraltownname(sanghOfficer.getAncestraltownname());
                        sanghOfficer1.setAndistrict(sanghOfficer.getAndistrict());
                        sanghOfficer1.setAnstate(sanghOfficer.getAnstate());
                        sanghOfficer1.setAncountry(sanghOfficer.getAncountry());

                        filters.add(sanghOfficer1);
                    }
                }

                filterResults.count=filters.size();
                filterResults.values=filters;

            }else
            {
                // With no query the source list itself is returned, so every officer comes back in
                // its original order.
                filterResults.count=filterList.size();
                filterResults.values=filterList;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swaps in the result and notifies observers so the list is redrawn from it.
            sanghOfficerList=(ArrayList<SanghOfficer>) filterResults.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Returns the first officer in the shown list whose officer order parses to the given number,
     * or a new empty SanghOfficer if none does. Because it scans sanghOfficerList, an active
     * filter narrows the search. An order string that is null or not a valid integer makes
     * Integer.parseInt throw NumberFormatException.
     */
    private SanghOfficer getObjectOrderVice(int order) {
        for (int i = 0; i < sanghOfficerList.size(); i++) {
            SanghOfficer sanghOfficer = sanghOfficerList.get(i);
            if (Integer.parseInt(sanghOfficer.getOfficerOrder()) == order) {
                return sanghOfficerList.get(i);
            }
        }
        return  new SanghOfficer();
    }

    /**
     * Holds a row's child views for a single getView call.
     */
    private class ViewHolder {
        TextView officerName;
        TextView postName;
        SwipeViewGroup karkarniLay;
    }
}
