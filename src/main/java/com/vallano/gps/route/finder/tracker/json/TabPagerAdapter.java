/*
 * Fixed six-tab pager: tab 0 is an AppListFragment given home.json, and tabs 1 to 5 are
 * JsonTabFragments that each read one category file. Every tab also receives the AppInfo at its
 * own index from the "appModel" list passed to the constructor, so that list needs at least six
 * entries.
 */
package com.vallano.gps.route.finder.tracker.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    String[] jsonFiles = {"tools.json", "Entertainment.json", "photography.json", "Communication.json", "Games.json"};
    ArrayList<AppInfo> appModels;

    private Bundle arguments;

    public TabPagerAdapter(FragmentManager fm, Bundle arguments) {
        super(fm);
        this.arguments = arguments;
        this.appModels= (ArrayList<AppInfo>) arguments.getSerializable("appModel");
    }

    /**
     * A position p above 0 maps to jsonFiles[p - 1]: position 1 reads tools.json and position 5
     * reads Games.json. The count of 6 in getCount matches the five files plus home.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new AppListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("appModel",appModels.get(0));
                bundle.putString("filename", "home.json");
                fragment.setArguments(bundle);

                return fragment;
            default:
                fragment = new JsonTabFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("appModel",appModels.get(position));
                bundle1.putString("filename", jsonFiles[position-1]);
                fragment.setArguments(bundle1);
                return fragment;
        }

    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles line up with getItem: index 1 is Tools for tools.json, through index 5, Games for
        // Games.json. A position outside 0 to 5 gets a null title.
        String title;
        switch (position) {
            case 0:
                title = "Home";
                break;
            case 1:
                title = "Tools";
                break;
            case 2:
                title = "Entertainment";
                break;
            case 3:
                title = "Photography";
                break;
            case 4:
                title = "Communication";
                break;
            case 5:
                title = "Games";
                break;
            default:
                title = null;
        }
        return title;
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild pages on every notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return POSITION_NONE;
    }
}
