package com.vallano.gps.route.finder.tracker.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Named group of AppDetails. The name "BANNERS" is treated specially by MainActivity.
 */
public class AppGroup {
    private ArrayList<AppDetails> apps = new ArrayList<>();
    private Map<String, Object> extras = new HashMap<>();
    private String name;

    /**
     * @return The apps
     */
    public ArrayList<AppDetails> getApps() {
        // Returns the live list, so callers that change it change this group.
        return apps;
    }

    /**
     * @param apps The apps
     */
    public void setApps(ArrayList<AppDetails> apps) {
        this.apps = apps;
    }


    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

}
