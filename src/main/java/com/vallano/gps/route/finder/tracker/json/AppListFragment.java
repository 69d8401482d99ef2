/*
 * Builds one tab's app list. It takes the selected app and an asset file name from the fragment
 * arguments, then parses the file's "tools" array into AppInfo entries. The selected app is shown
 * first, followed by the parsed entries, in a ListView through DrawableAppAdapter. The asset is
 * read and parsed again on every onCreateView, and the display list is rebuilt from scratch each
 * time.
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

public class AppListFragment extends Fragment {
    ImageView appIcon;
    View rootView;
    Button downloadButton;
    String fileContent, fileName;
    ListView appList;
    ArrayList<AppInfo> apps;
    DrawableAppAdapter adapter;
    ArrayList<AppInfo> displayList;
    AppInfo selectedApp;
    RelativeLayout appRow;
    public static boolean initialized = false;

    public AppListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_tab1, container, false);
        // The fragment must be created with an arguments bundle holding "appModel" and "filename".
        // Without a bundle, getArguments returns null and the next line throws.
        Bundle bundle = getArguments();
        selectedApp = (AppInfo) bundle.getSerializable("appModel");
        fileName = bundle.getString("filename");
        appList = (ListView) rootView.findViewById(R.id.app_list);
        displayList = new ArrayList<AppInfo>();
        appRow = (RelativeLayout) rootView.findViewById(R.id.rel_app1);
        appIcon = (ImageView) rootView.findViewById(R.id.app1);
        downloadButton = (Button) rootView.findViewById(R.id.btn_download);
        appList.setFocusable(false);

        fileContent = AssetReader.readAsset(getActivity(), fileName);
        apps = new ArrayList<AppInfo>();
        try {
            // Any JSONException, such as bad JSON or a missing key, stops parsing at that point
            // but keeps the entries already added. If the fifth entry is bad, four apps are shown.
            JSONObject fileObject = new JSONObject(fileContent);
            JSONArray appArray = null;
            appArray = fileObject.getJSONArray("tools");
            for (int i = 0; i < appArray.length(); i++) {
                JSONObject appObject = appArray.getJSONObject(i);
                AppInfo app = new AppInfo();
                app.setAppName(appObject.getString("app_name"));
                app.setCategory(appObject.getString("category"));
                app.setPackageName(appObject.getString("app_downloads"));
                app.setDownloads(appObject.getString("app_package"));
                app.setRating(appObject.getString("app_rating"));
                app.setIcon(appObject.getString("app_icon"));
                apps.add(app);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The selected app is placed at index 0, ahead of the parsed ones. If the bundle had no
        // "appModel", index 0 holds null.
        displayList.add(0, selectedApp);
        displayList.addAll(apps);
        adapter = new DrawableAppAdapter(getActivity(), displayList);
        appList.setAdapter(adapter);



        return rootView;

    }


}
