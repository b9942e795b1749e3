/*
 * Supplies the four call-log tabs to a view pager, with titles taken from TITLES and a new
 * fragment per position from getItem. Each fragment receives the activity, context and background
 * colour name given to this adapter.
 */
package com.elvitro.slidecallloglite;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

class MyPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index order here must match the getItem switch, and getCount derives the page count from
     * this array's length.
     */
    private final String[] TITLES = { "All", "INCOMING", "OUTGOING", "MISSED" };
    String strcolor = "";
    Context context;
    ArrayList<String> allcalls;
    ArrayList<String> othercalls;
    Activity activity;

    public MyPagerAdapter(Activity activity, Context context, FragmentManager fm,String strbackgroundColor) {
      super(fm);
      this.context = context;
      strcolor = strbackgroundColor;
      this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return TITLES[position];
    }

    @Override
    public int getCount() {
      return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
    switch (position) {
    case 0:
      return new AllFragment(activity,context,strcolor);
      
    case 1:
      return new IncomingFragment(activity,context,strcolor);
      
    case 2:
      return new OutgoingFragment(activity,context,strcolor);
      
    case 3:
      return new MissedFragment(activity,context,strcolor);
    }
    // Only reached for positions outside 0 to 3, which getCount never allows.
    return null;
    }

  }
