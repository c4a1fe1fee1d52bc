/*
 * Fills rows of a swipeable list with unread SanghAnnouncement entries, each row wrapped in a
 * SwipeViewGroup. getView looks up every text view on each call, whether the row is new or
 * recycled. It then writes the title, date, message text without paragraph tags, and Sangh name.
 * The list field is public, so code holding this adapter can change the backing data directly;
 * getCount and getView read it on each call.
 */
package com.altefen.Adapter.AnnouncementAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altefen.Model.SanghAnnouncement;
import com.altefen.R;
import com.wdullaer.swipeactionadapter.SwipeViewGroup;

import java.util.List;

public class UnreadAnnouncAdapter extends BaseAdapter
{
    private Context context;
    public List<SanghAnnouncement> list;

    public UnreadAnnouncAdapter(Context context, List<SanghAnnouncement>list)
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
        return 0;
    }
    class ViewHolder
    {
        SwipeViewGroup viewGroup;
        TextView annoncTitle,annoncDate,annoncText,annoncSangaName;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder=new ViewHolder();
        if(convertView==null)
        {
            LayoutInflater layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against the parent with attachToRoot false keeps the layout's root
            // parameters without adding the row to the list.
            convertView=layoutInflater.inflate(R.layout.unread_announc_item,parent,false);
        }
        viewHolder.annoncTitle=(TextView)convertView.findViewById(R.id.annouc_title);
        viewHolder.annoncDate=(TextView)convertView.findViewById(R.id.annouc_date);
        viewHolder.annoncText=(TextView)convertView.findViewById(R.id.annouc_message);
        viewHolder.annoncSangaName=(TextView)convertView.findViewById(R.id.annouc_sang_name);
        viewHolder.viewGroup=(SwipeViewGroup) convertView.findViewById(R.id.swipeLay);
        viewHolder.viewGroup.setSwipeTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false reports the touch as not consumed by this listener.
                return false;
            }
        });
        SanghAnnouncement model=list.get(position);
        String text;
        // If getText returns null, replace throws and the catch skips the message and Sangh name.
        // A recycled row then keeps its old message and name, while its title and date are already
        // updated.
        try
        {
            viewHolder.annoncTitle.setText(model.getTitle());
            viewHolder.annoncDate.setText(model.getDate());
            // Strip the paragraph tags the announcement text arrives with
            text=model.getText().replace("<p>","").replace("</p>","");
            viewHolder.annoncText.setText(text);
            viewHolder.annoncSangaName.setText(model.getSanghName());
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        return convertView;
    }
}
