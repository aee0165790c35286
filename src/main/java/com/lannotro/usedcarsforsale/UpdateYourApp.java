package com.lannotro.usedcarsforsale;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown when the server has a newer version: tells which, and opens the app's store listing.
 */
public class UpdateYourApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_your_app);
        TextView txtVersion = findViewById(R.id.txt_version);
        // Without a "version_name" extra the concatenation reads "Version null is available.".
        txtVersion.setText("Version " + getIntent().getStringExtra("version_name") + " is available.");
        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is taken at run time, so the store page always matches the
                // installed app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });
    }
}
