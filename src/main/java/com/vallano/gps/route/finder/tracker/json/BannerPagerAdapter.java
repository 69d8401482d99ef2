/*
 * Pager adapter with one page per app group. The constructor's Bundle supplies the group list and
 * a parallel banner list. Each page is an AppCategoryFragment given the group at its index and the
 * banner at the same index, and the page count and titles follow the group list.
 */
package com.vallano.gps.route.finder.tracker.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BannerPagerAdapter extends FragmentPagerAdapter {
    ArrayList<AppDetails> banners;
    ArrayList<AppGroup> appGroups;

    private Bundle arguments;

    public BannerPagerAdapter(FragmentManager fm, Bundle arguments) {
        super(fm);
        this.arguments = arguments;

        this.banners = (ArrayList<AppDetails>) this.arguments.getSerializable("banners");
        this.appGroups = (ArrayList<AppGroup>) this.arguments.getSerializable("Appmodel");

    }

    @Override
    public Fragment getItem(int position) {
        // Runs on every page build, over all banners and over that page's apps. banners must hold
        // at least as many entries as appGroups, since banners.get(position) is read below.
        new ConnectivityHelper().checkPackages(banners);
        new ConnectivityHelper().checkPackages(appGroups.get(position).getApps());
        Fragment fragment;

        fragment = new AppCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Appmodel", appGroups.get(position).getApps());
        bundle.putSerializable("banners", banners.get(position));
        bundle.putString("name", appGroups.get(position).getName());
        fragment.setArguments(bundle);
        return fragment;


    }

    @Override
    public int getCount() {
        return appGroups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return appGroups.get(position).getName();
    }
}
