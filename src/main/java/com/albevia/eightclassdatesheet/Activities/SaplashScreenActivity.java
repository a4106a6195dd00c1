/*
 * Shows the splash layout, then posts a delayed task on a main-thread Handler that starts
 * MainActivity and finishes the splash, so Back from MainActivity does not return here.
 */
package com.albevia.eightclassdatesheet.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.albevia.eightclassdatesheet.R;

/**
 * The launcher: shows the logo briefly, then opens MainActivity and finishes.
 */
public class SaplashScreenActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds; AppStart idles the main looper for 3 s to get past it.
     */
    private static final int SPLASH_TIME_OUT = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SaplashScreenActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
