/*
 * Shows a store logo and an animated dots indicator for three seconds, then opens the store's
 * website in a browser and closes. The logo and the website come from the "store_website" and
 * "store_image" intent extras. Back is ignored, so only the timer leaves the screen, and onDestroy
 * cancels the pending timer.
 */
package com.lannotro.usedcarsforsale;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.channguyen.adv.AnimatedDotsView;
import com.squareup.picasso.Picasso;

public class WaitActivity extends Activity {
    ImageView img, imglogo;
    public String strStoreImage, strStoreWebsite;
    private static final int SPLASH_DURATION = 3000; // 3 seconds
    /**
     * Created during construction on the main thread, so the delayed Runnable runs on the main
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        imglogo = findViewById(R.id.image);
        // The dots animation starts at once and runs until the screen finishes.
        AnimatedDotsView progress = findViewById(R.id.adv_1);
        progress.startAnimation();
        Intent i = getIntent();
        strStoreWebsite = i.getStringExtra("store_website");
        strStoreImage = i.getStringExtra("store_image");
        // Picasso rejects an empty path; null shows the placeholder.
        Picasso.with(this).load(TextUtils.isEmpty(strStoreImage) ? null : strStoreImage).placeholder(R.mipmap.ic_launcher).into(imglogo);
        // The delay is cancelled in onDestroy, so a closed or recreated screen does not open the
        // website as well.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWebsite();
            }
        }, SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The empty body swallows back, so the screen stays until the timer fires.
     */
    @Override
    public void onBackPressed() {
    }

    private void openWebsite() {
        // A missing "store_website" extra gives null and a NullPointerException here. An empty
        // value shows a toast and closes this screen.
        if (strStoreWebsite.length() > 0) {
            String url = addHttp(strStoreWebsite.trim());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            finish();
        } else {
            Toast.makeText(this, "please update website!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    protected String addHttp(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }
}
