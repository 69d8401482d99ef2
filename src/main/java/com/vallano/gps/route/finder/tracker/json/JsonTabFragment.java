/*
 * Builds one category tab: it reads a JSON file from the app's assets, turns each object of its
 * "tools" array into an AppInfo and shows them in a ListView under a header entry passed in the
 * arguments. DrawableAppAdapter draws the list, with the header at index 0 and the parsed apps
 * after it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTabFragment extends Fragment {
    ArrayList<AppInfo> appItems;
    ArrayList<AppInfo> toolsList;
    AppInfo appModel;
    String fileName;
    String jsonText;
    ListView appList;
    DrawableAppAdapter adapter;
    View rootView;
    RelativeLayout firstRow;
    ImageView appIcon;
    Button downloadButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_tab1, container, false);
        // TabPagerAdapter supplies "appModel", one AppInfo for the header, and "filename", the
        // asset to read.
        Bundle bundle = getArguments();
        appModel= (AppInfo) bundle.getSerializable("appModel");
        fileName=bundle.getString("filename");
        appList=(ListView)rootView.findViewById(R.id.app_list);
        appItems=new ArrayList<>();
        firstRow=(RelativeLayout)rootView.findViewById(R.id.rel_app1);
        appIcon=(ImageView)rootView.findViewById(R.id.app1);
        downloadButton=(Button)rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);
        // Empty on read failure, which makes the JSONObject constructor throw and leaves only the
        // header row.
        jsonText = AssetReader.readAsset(getActivity(), fileName);
        toolsList = new ArrayList<AppInfo>();

        try {
            // A missing key or malformed object throws JSONException and ends the loop. Apps
            // parsed before it stay in toolsList and the rest are dropped.
            JSONObject jsonObject = new JSONObject(jsonText);
            JSONArray moduleArray = jsonObject.getJSONArray("tools");
            for (int i = 0; i < moduleArray.length(); i++) {
                JSONObject moduleObject = moduleArray.getJSONObject(i);
                AppInfo app = new AppInfo();
                app.setAppName(moduleObject.getString("app_name"));
                app.setCategory(moduleObject.getString("category"));
                // app_downloads goes into the package-name field and app_package into downloads.
                // DrawableAppAdapter reads getDownloads() as the package it checks, launches and
                // links to.
                app.setPackageName(moduleObject.getString("app_downloads"));
                app.setDownloads(moduleObject.getString("app_package"));
                app.setRating(moduleObject.getString("app_rating"));
                app.setIcon(moduleObject.getString("app_icon"));
                toolsList.add(app);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The header entry must come first, since the adapter draws index 0 as the single-app
        // header row.
        appItems.add(0,appModel);
        appItems.addAll(toolsList);
        adapter=new DrawableAppAdapter(getActivity(),appItems);
        appList.setAdapter(adapter);

        return rootView;
    }
}
