/*
 * Shows a horizontally paged strip of advert images, one page per drawable resource id in the
 * array given at construction. instantiateItem inflates each page and tags its image with the
 * resource id. onClick reads that tag back and, for two particular adverts, hands the stored
 * context and a fixed phone number to Util.callPerm.
 */
package com.altefen.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altefen.R;
import com.altefen.Utility.Util;

public class AdvPagerAdapter extends PagerAdapter implements View.OnClickListener
{
    private int[] advImageIds;
    private Context context;

    public AdvPagerAdapter(Context context, int[]advImageIds)
    {
        this.context=context;
        this.advImageIds=advImageIds;
    }
    @Override
    public int getCount()
    {
        return this.advImageIds.length;
    }
    @Override
    public float getPageWidth(int position)
    {
        // A single advert fills the whole pager width. With two or more adverts, each page takes
        // 90% of the width, so the edge of the neighbouring page stays visible.
        if(advImageIds.length==1)
        {
            return 1f;
        }
        else
        {
            return 0.9f;
        }
    }
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the inflated page itself as its key, so an identity check is
        // enough here.
        return view==object;
    }
    @Override
    public Object instantiateItem(View container, int position)
    {
        LayoutInflater layoutInflater=(LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.advertisement_view_item,null);
        ImageView imageView = (ImageView) view.findViewById(R.id.advImage);
        imageView.setOnClickListener(this);
        imageView.setImageResource(advImageIds[position]);

        // The resource id is kept as tag so a click can tell which advert was tapped
        imageView.setTag(advImageIds[position]);
        ((ViewPager)container).addView(view,0);
        return view;
    }
    @Override
    public void destroyItem(View viewPager, int position, Object item)
    {
        ((ViewPager)viewPager).removeView((FrameLayout)item);
    }

    @Override
    public void onClick(View v)
    {
        int resId=(Integer)v.getTag();
        // Only these two mipmap ids lead to the call; tapping any other advert does nothing.
        if (resId == R.mipmap.adv_pager || resId == R.mipmap.adv_pager1) {
            String phoneNo = "+910000000000";
            Util.callPerm(context, phoneNo);
        }
    }
}
