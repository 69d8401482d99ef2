/*
 * Shows an image fetched from a URL, together with a link target that is either a web page or a
 * store listing, both given as intent extras. A tap on the image or the lets-go button opens the
 * target; the home button and the back key both go to LocationTrackerHome and close this screen,
 * and the share button just closes it.
 */
package com.vallano.gps.route.finder.tracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class AnotherActivity extends AppCompatActivity {

    ImageView notificationImage;
    Button letsGoButton;
    Button homeButton;
    Button shareButton;
    /**
     * Overwritten in onCreate whenever the intent has extras; the initial value remains only when
     * getExtras() is null, which throws and is caught.
     */
    String packageName = "com.example.app";
    String webUrl, imageUrl;
    boolean isWeb = false;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_ui);

        this.notificationImage = (ImageView) findViewById(R.id.notification);
        this.letsGoButton = (Button) findViewById(R.id.letsgo);
        this.homeButton = (Button) findViewById(R.id.home);
        this.shareButton = (Button) findViewById(R.id.share);

        try {

            imageUrl = getIntent().getExtras().getString("image");
            packageName = getIntent().getExtras().getString("package_name");
            isWeb = getIntent().getExtras().getBoolean("isWeb");
            webUrl = getIntent().getExtras().getString("url");

        } catch (Exception e) {

        }

        // Picasso fetches the image in the background and fills the view once it arrives.
        Picasso.with(getApplicationContext()).load(imageUrl).into(notificationImage);

        this.notificationImage.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes every touch event on the image; only the down that begins a
            // touch starts the target, so one tap starts it once.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() != MotionEvent.ACTION_DOWN){
                    return true;
                }
                if(isWeb){

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(i);

                }else{

                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
                    startActivity(goToMarket);

                }

                return true;
            }

        });

        this.letsGoButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if(isWeb){

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(i);

                }else{

                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", packageName)));
                    startActivity(goToMarket);

                }
            }

        });

        this.homeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent(AnotherActivity.this, LocationTrackerHome.class);
                startActivity(intent);
                finish();
            }

        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {

            // Closes this screen without starting another.
            public void onClick(View view) {
                finish();
            }

        });

    }

    /**
     * Back always leads to the home screen rather than to whichever screen came before this one.
     */
    public void onBackPressed() {
        startActivity(new Intent(AnotherActivity.this, LocationTrackerHome.class));
        finish();
    }
}
