/*
 * Builds one page of the banner pager: it reads a banner entry, a list of apps and a group name
 * from its arguments, puts the banner in front of the apps and binds the combined list to a
 * ListView. The group named exactly "HOME" gets PicassoHomeAdapter and every other group gets
 * PlainAppAdapter. Both adapters receive the same list, whose index 0 is the banner.
 */
package com.vallano.gps.route.finder.tracker.json;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vallano.gps.route.finder.tracker.R;

import java.util.ArrayList;

public class AppCategoryFragment extends Fragment {
    public static boolean loaded = false;
    ArrayList<AppDetails> listItems;
    ArrayList<AppDetails> appModels;
    AppDetails banner;
    String name;
    View rootView;
    RelativeLayout firstRow;
    ImageView appIcon;
    Button downloadButton;
    ListView appList;
    PlainAppAdapter plainAdapter;
    PicassoHomeAdapter homeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_tab1, container, false);
        // BannerPagerAdapter.getItem stores one AppDetails under "banners", the group's app list
        // under "Appmodel" and the group name under "name". The name must be non-null for the
        // equals check below.
        Bundle bundle = getArguments();
        banner = (AppDetails) bundle.getSerializable("banners");
        appModels = (ArrayList<AppDetails>) bundle.getSerializable("Appmodel");
        name = bundle.getString("name");
        appList = (ListView) rootView.findViewById(R.id.app_list);
        listItems = new ArrayList<AppDetails>();
        firstRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);
        listItems.clear();
        listItems.add(0, banner);
        listItems.addAll(appModels);
        if(name.equals("HOME")) {
            homeAdapter = new PicassoHomeAdapter(getActivity(), listItems);
            appList.setAdapter(homeAdapter);
        }
        else{
            plainAdapter = new PlainAppAdapter(getActivity(), listItems);
            appList.setAdapter(plainAdapter);
        }

        return rootView;
    }
}
