/*
 * Lists relatives with their present and native towns and supports name search with highlighting.
 * filterList holds the full list given at construction. relativeDetailList is what getCount,
 * getItem and getView read, and it is replaced each time a filter result is published. The filter
 * records the search text in mSearchText, matches names against filterList and triggers a redraw.
 * getView then uses the same mSearchText to bold and colour the matching part of each name. A null
 * or empty search publishes filterList again, restoring the full list.
 */
package com.altefen.Adapter.RelativeAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.altefen.Model.RelativeDetail;
import com.altefen.R;
import com.wdullaer.swipeactionadapter.SwipeViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RelativeAdapter extends BaseAdapter implements Filterable
{
    private Context context;
    public List<RelativeDetail>relativeDetailList;
    public List<RelativeDetail>filterList;
    /**
     * Set at the start of each filtering pass and read by getView, so rows drawn after a search
     * starts are highlighted with the new text.
     */
    private CharSequence mSearchText;
    private CustomFilter customFilter;
    public RelativeAdapter(Context context, List<RelativeDetail>relativeDetailList)
    {
        this.context=context;
        this.relativeDetailList=relativeDetailList;
        this.filterList=relativeDetailList;
    }
    @Override
    public int getCount()
    {
        return relativeDetailList.size();
    }
    @Override
    public Object getItem(int position)
    {
        return this.relativeDetailList.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    class ViewHolder
    {
        SwipeViewGroup viewGroup;
        TextView relativeName, relativeAddress;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new holder is built and every view is looked up on each call; the holder is never
        // stored in the view's tag.
        ViewHolder viewHolder=new ViewHolder();
        if(convertView==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=layoutInflater.inflate(R.layout.my_relative_list_item,parent,false);
        }
        viewHolder.relativeName=(TextView)convertView.findViewById(R.id.relativeName);
        viewHolder.relativeAddress=(TextView)convertView.findViewById(R.id.relativeAddress);

        viewHolder.viewGroup=(SwipeViewGroup) convertView.findViewById(R.id.relLay);
        viewHolder.viewGroup.setSwipeTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
        RelativeDetail model=relativeDetailList.get(position);

        String address;
        // Each missing town part is shown as "-". For example, city Pune, no district and state MH
        // gives "Present Town : Pune,-,MH", and the native town follows on a second line in the
        // same form.
        String cityname = model.getCityname() == null ? "-" : model.getCityname();
        String district = model.getDistrict() == null ? "-" : model.getDistrict();
        String state = model.getState() == null ? "-" : model.getState();
        address = "Present Town : " + cityname + "," + district + "," + state;

        String ancestraltownname = model.getAncestraltownname() == null ? "-" : model.getAncestraltownname();
        String andistrict = model.getAndistrict() == null ? "-" : model.getAndistrict();
        String anstate = model.getAnstate() == null ? "-" : model.getAnstate();
        address = address + "\nNative Town : " + ancestraltownname + "," + andistrict + "," + anstate;
        viewHolder.relativeAddress.setText(address);

        String relname=model.getName();
        // Highlight the part of the name that matches the current search text
        if(mSearchText!=null&&mSearchText.length()>0)
        {
            // Both strings are lower-cased in Locale.US before searching. For the name "Ravi
            // Kumar" and the search "kum", index is 5 and len is 3, so the span covers "Kum". A
            // name without a match is shown plain.
            int index = relname.toLowerCase(Locale.US).indexOf(mSearchText.toString().toLowerCase(Locale.US));
            int len = mSearchText.length();

            if(index!=-1)
            {
                Spannable spannable=new SpannableString(relname);
                // A single empty state set applies this one colour in every view state.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]
                                {
                                        new int[]{}
                                },
                        new int[]
                                {
                                        Color.parseColor("#e87429")
                                }
                );
                // A null family and size -1 leave the font family and text size unchanged, so only
                // bold style and colour apply.
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null,
                        Typeface.BOLD, -1, colorStateList, null);
                spannable.setSpan(highlightSpan, index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.relativeName.setText(spannable);
            }
            else
            {
                viewHolder.relativeName.setText(relname);
            }
        }
        else
        {
            viewHolder.relativeName.setText(relname);
        }
        return convertView;
    }

    @Override
    public Filter getFilter()
    {
        // One filter is created on first request and returned for all later calls.
        if(customFilter==null)
        {
            customFilter=new CustomFilter();
        }
        return customFilter;
    }
    private class CustomFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults filterResults=new FilterResults();
            // This runs on Filter's background thread; mSearchText is stored before matching so
            // that getView can highlight against it.
            mSearchText = constraint;
            if(constraint!=null&&constraint.length()>0)
            {
                // Upper-casing both the search text and each name makes matching case-insensitive.
                // The scan always runs over filterList, so each search starts from the full list,
                // not the previous result.
                constraint=constraint.toString().toUpperCase();
                ArrayList<RelativeDetail> filters = new ArrayList<>();
                for(int i=0;i<filterList.size();i++)
                {
                    RelativeDetail model=filterList.get(i);
                    if(model.getName().toUpperCase().contains(constraint))
                    {
                        // Each match is copied field by field into a new RelativeDetail, so the
                        // shown list holds copies rather than the original records.
                        RelativeDetail relativeDetail=new RelativeDetail();
                        relativeDetail.setVipraid(model.getVipraid());
                        relativeDetail.setName(model.getName());
                        relativeDetail.setAddress(model.getAddress());
                        relativeDetail.setCityid(model.getCityid());
                        relativeDetail.setPhone(model.getPhone());
                        relativeDetail.setMobile(model.getMobile());
                        relativeDetail.setEmail(model.getEmail());
                        relativeDetail.setFather(model.getFather());
                        relativeDetail.setMother(model.getMother());
                        relativeDetail.setCityname(model.getCityname());
                        relativeDetail.setDistrict(model.getDistrict());
                        relativeDetail.setState(model.getState());
                        relativeDetail.setCountry(model.getCountry());
                        relativeDetail.setAncestraltownid(model.getAncestraltownid());
                        relativeDetail.setAncestraltownname(model.getAncestraltownname());
                        relativeDetail.setAndistrict(model.getAndistrict());
                        relativeDetail.setAnstate(model.getAnstate());
                        relativeDetail.setAncountry(model.getAncountry());
                        filters.add(relativeDetail);
                    }
                }
                filterResults.count = filters.size();
                filterResults.values = filters;
            }
            else
            {
                // With no search text, the full list object itself is returned, not a copy.
                filterResults.count = filterList.size();
                filterResults.values = filterList;
            }
            return filterResults;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // This runs on the UI thread; swapping the list and calling notifyDataSetChanged makes
            // the list re-read getCount and getView for the new rows.
            relativeDetailList=(ArrayList<RelativeDetail>)results.values;
            notifyDataSetChanged();
        }
    }
}
