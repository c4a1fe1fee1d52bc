/*
 * Supplies one row per element of sanghTitle, with getItem returning the title string. Each
 * getView call inflates a fresh unread_announc_item row without a parent, does not reuse a
 * recycled view, and sets no text or image.
 */
package com.altefen.Adapter.SanghthanAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altefen.R;

public class SanghathanAnnouncementAdapter extends BaseAdapter {

    private Context context;
    private String[] sanghTitle;
    private int[] sanghImage;

    public SanghathanAnnouncementAdapter(Context context, String[] sanghTitle, int[] sanghImage) {
        this.context = context;
        this.sanghTitle = sanghTitle;
        this.sanghImage = sanghImage;
    }

    @Override
    public int getCount() {
        // The row count comes only from sanghTitle, so the length of sanghImage has no effect on
        // how many rows appear.
        return sanghTitle.length;
    }

    @Override
    public Object getItem(int i) {
        return sanghTitle[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder = new ViewHolder();
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listview = layoutInflater.inflate(R.layout.unread_announc_item, null);

        return listview;

    }

    class ViewHolder {
        TextView viewSanghTitle;
        ImageView viewSanghImage;
    }
}
