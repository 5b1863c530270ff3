/*
 * Supplies a fixed two-image slideshow to a ViewPager: each page inflates R.layout.lsliderimage
 * and sets the drawable at its position in ivp. Pages are added to the container when created and
 * removed when destroyed, and the page view itself serves as the key object.
 */
package com.zaltefen.cfm;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class vpAdapter extends PagerAdapter
{
    private Context con;
    private LayoutInflater lyvp;
    /**
     * getCount returns this array's length, 2, so the valid positions are 0 and 1.
     */
    private Integer[] ivp = {R.drawable.gerejaa, R.drawable.gerejab};

    public vpAdapter(Context con) {
        this.con=con;
    }

    @Override
    public int getCount() {
        return ivp.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The layout is inflated with a null parent, so layout params on the layout's root are not
        // applied.
        lyvp = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item_view = lyvp.inflate(R.layout.lsliderimage,null);
        ImageView iv = (ImageView)item_view.findViewById(R.id.ivsliderimage);
        iv.setImageResource(ivp[position]);

        // The page view is inserted at child index 0, ahead of any pages already in the container.
        container.addView(item_view,0);
        return item_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view as its key, so identity comparison is enough to match a
        // view to its page.
        return view==object;
    }
}
