/*
 * Adapts a list of Message objects to rows showing each message's text and date. Recycled row
 * views are reused through a ViewHolder kept in the view's tag, so the text views are looked up
 * once per inflated row.
 */
package com.altefen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altefen.Model.Message;
import com.altefen.R;

import java.util.List;

public class MessageAdapter extends BaseAdapter
{
    private Context context;
    private List<Message>messageList;
    public MessageAdapter(Context context, List<Message>messageList)
    {
        this.context=context;
        this.messageList=messageList;
    }
    @Override
    public int getCount()
    {
        return messageList.size();
    }
    @Override
    public Object getItem(int position)
    {
        return this.messageList.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so rows are identified only by position.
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
            view=layoutInflater.inflate(R.layout.massage_list_item,null);
            viewHolder.viewMessage=(TextView)view.findViewById(R.id.msgText);
            viewHolder.viewmessageDate=(TextView)view.findViewById(R.id.messageDate);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
            view =convertView;
        }
        // Both fields are rebound from the item at this position on every call, so recycled rows
        // never carry over old text.
        Message message=messageList.get(position);
        viewHolder.viewMessage.setText(message.getMessage());
        viewHolder.viewmessageDate.setText(message.getDate());
        return view;
    }

    private class ViewHolder
    {
        TextView viewMessage,viewmessageDate;
    }
}
