/*
 * Fills a list with 35 placeholder text rows and, once native ads arrive, inserts an ad view at
 * every fifth slot. onCreate asks a NativeAdsManager for 2 ads and sets AdAdapter as the list's
 * adapter. When the manager reports onAdsLoaded, the first ad goes to AdAdapter.addAd, which
 * inflates R.layout.ad_unit for each ad slot, fills it through bindNativeAd and takes the next ad
 * from the manager. The activity is the listener for the manager and for each ad, and it reports
 * failures and clicks as toasts.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class UcNativeAds extends ListActivity implements AdListener, NativeAdsManager.Listener {

    /**
     * Shared by onAdsLoaded and addAd, which both take ads from it with nextNativeAd.
     */
    private NativeAdsManager adsManager;
    private ListView listView;
    private AdAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adsManager = new NativeAdsManager(this, "", 2);
        adsManager.setListener(this);
        adsManager.loadAds();
        listView = getListView();

        adapter = new AdAdapter(getApplicationContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onAdClicked(Ad ad) {
        Toast.makeText(this, "Ad Clicked", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdsLoaded() {
        // The first ad is taken here; addAd takes the manager's next ad for each further ad row.
        NativeAd ad = adsManager.nextNativeAd();
        // Routes this ad's click and error callbacks to the toasts in this activity.
        ad.setAdListener(this);
        adapter.addAd(ad);
    }

    @Override
    public void onAdError(AdError error) {
        // Reports a manager-level failure; ad rows are added only from onAdsLoaded.
        Toast.makeText(this,"Native ads manager failed to load: " + error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Toast.makeText(this,"Ad failed to load: " + error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills one ad_unit view from the ad's text, icon and cover image, then registers the view so
     * the SDK tracks its clicks and impressions.
     */
    private void bindNativeAd(NativeAd ad, View adView) {

        ImageView icon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView title = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView body = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView coverImage = (MediaView) adView.findViewById(R.id.native_ad_media);
        TextView socialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button cta = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        socialContext.setText(ad.getAdSocialContext());
        cta.setText(ad.getAdCallToAction());
        cta.setVisibility(View.VISIBLE);

        title.setText(ad.getAdTitle());
        body.setText(ad.getAdBody());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), icon);

        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        int coverImageWidth = adCoverImage.getWidth();
        int coverImageHeight = adCoverImage.getHeight();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int adViewWidth;
        // A view inflated just before this call, as in addAd, has not been laid out, so its width
        // is 0 and the screen width is used.
        if (adView.getWidth() > 0) {
            adViewWidth = adView.getWidth();
        } else {
            adViewWidth = displaymetrics.widthPixels;
        }
        // The height scales the cover to the view width, capped at a third of the screen height.
        // Example: width 1080 and a 1200x628 cover give 1080/1200*628 = 565, under the cap of
        // 1920/3 = 640.
        LinearLayout.LayoutParams mediaViewParams = new LinearLayout.LayoutParams(adViewWidth, Math.min((int) (((double) adViewWidth / (double) coverImageWidth) * coverImageHeight), displaymetrics.heightPixels / 3));
        coverImage.setLayoutParams(mediaViewParams);

        coverImage.setNativeAd(ad);

        // Register the ad view for clicks and impressions once it is set up
        ad.registerViewForInteraction(adView);
    }

    class AdAdapter extends BaseAdapter {
        /**
         * The last ad handed to addAd; getView serves ad views only once it is non-null.
         */
        private NativeAd currentAd;
        /**
         * Starts with String placeholders; addAd later mixes in inflated ad Views at the ad
         * indexes.
         */
        private List<Object> items = new ArrayList<Object>();
        private List<Object> adItems = new ArrayList<Object>();
        /**
         * One-based row numbers for ad slots. The first loop adds 5 to 35 and the second adds 5 to
         * 40, giving 15 entries with 5 to 35 listed twice.
         */
        private ArrayList<Integer> adPositions = new ArrayList<Integer>();
        private LayoutInflater inflater;

        public AdAdapter(Context context) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int i = 1; i <= 35; ++i) {
                items.add("ListView Item #" + i);
                if (i % 5 == 0) {
                    adPositions.add(i);
                }
            }
            for (int i = 1; i <= 42; ++i) {
                if (i % 5 == 0) {
                    adPositions.add(i);
                }
            }

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Index i is an ad slot when i + 1 is in adPositions. After addAd, index 4 (slot 5)
            // holds an ad View, which is returned as it is.
            if (adPositions.contains(position + 1) && currentAd != null)
                return ((View) items.get(position));
            TextView tv;
            // A recycled view is reused only if it is a TextView, so an ad view passed back is
            // never rebound as text.
            if (view != null && view instanceof TextView) {
                tv = (TextView) view;
            } else {
                tv = (TextView) inflater.inflate(R.layout.list_item, parent, false);
            }
            tv.setText(items.get(position).toString());
            return tv;
        }

        /**
         * Inserting shifts later rows down by one, and the loop end grows by the adPositions count
         * so it reaches the shifted indexes; an ad tracks one view only, so each inserted view
         * after the first takes the manager's next ad, which the manager clones as needed.
         */
        public synchronized void addAd(NativeAd ad) {
            // Worked example: 35 items and 15 positions give end = 50. i + 1 matches at i = 4, 9,
            // ..., 39, so 8 ad views go in and items grows to 43, with ads at indexes 4, 9, ...,
            // 39.
            if (ad != null) {
                int size = items.size();
                int end = size + adPositions.size();
                View adView;
                for (int i = 0; i < end; i++) {
                    if (adPositions.contains(i + 1)) {
                        this.currentAd = ad;
                        adView = inflater.inflate(R.layout.ad_unit, null);
                        bindNativeAd(ad, adView);
                        items.add(i, adView);
                        // Refreshes the list after each insertion so the new row and the shifted
                        // rows are redrawn.
                        notifyDataSetChanged();
                        ad = adsManager.nextNativeAd();
                        ad.setAdListener(UcNativeAds.this);
                    }
                }
            }
        }
    }
}
