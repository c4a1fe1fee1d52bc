/*
 * Binds a list of SanghAnnouncement records to rows that show title, date and Sangh name, using
 * the holder pattern. A row is inflated and its text views are looked up only when the list offers
 * no recycled view. After that, the holder stored in the view's tag is reused.
 */
package com.altefen.Adapter.AnnouncementAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altefen.Model.SanghAnnouncement;
import com.altefen.R;

import java.util.List;

public class AllAnnouncAdapter extends BaseAdapter
{
    private Context context;
    List<SanghAnnouncement> list;

    public AllAnnouncAdapter(Context context, List<SanghAnnouncement>list)
    {
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount()
    {
        return list.size();
    }
    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so rows can be told apart only by position.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        View view;
        if(convertView==null)
        {
            viewHolder=new ViewHolder();
            LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the XML root's layout attributes are not applied as layout
            // parameters.
            view=layoutInflater.inflate(R.layout.all_announc_item,null);
            viewHolder.title=(TextView) view.findViewById(R.id.annouc_title);
            viewHolder.date=(TextView) view.findViewById(R.id.annouc_date);
            viewHolder.sanghName=(TextView) view.findViewById(R.id.annouc_sang_name);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
            view=convertView;
        }
        // The three texts are set on every call, reused row or not, so a recycled row never keeps
        // the previous item's values.
        SanghAnnouncement model=list.get(position);
        viewHolder.title.setText(model.getTitle());
        viewHolder.date.setText(model.getDate());
        viewHolder.sanghName.setText(model.getSanghName());
        return view;
    }

    private class ViewHolder
    {
        TextView title,date,text,sanghName;
    }
}
