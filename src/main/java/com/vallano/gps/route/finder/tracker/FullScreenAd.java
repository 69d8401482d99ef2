/*
 * Shows a full-screen promo image with a close button. When LocationTrackerHome has set
 * promoBanner, Picasso loads that banner into the image, and a tap opens the store page of
 * promoPackage. Without a banner no listener is set, so taps on the image do nothing. Close only
 * finishes this activity.
 */
package com.vallano.gps.route.finder.tracker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The in-house full-screen ad: the promo banner chosen by LocationTrackerHome opens its store page
 * when tapped. With no promo (offline) the placeholder image stays.
 */
public class FullScreenAd extends Activity {

    ImageView promoImage;
    Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad);

        promoImage = (ImageView) findViewById(R.id.promo_image);
        closeButton = (Button) findViewById(R.id.close);

        if (LocationTrackerHome.promoBanner != null) {
            Picasso.with(getApplicationContext()).load(LocationTrackerHome.promoBanner).into(promoImage);
            promoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("market://details?id=%1$s", LocationTrackerHome.promoPackage))));
                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
