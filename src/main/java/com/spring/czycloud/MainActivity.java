/*
 * Launcher screen that sets up the framework and then hands off to the web entrance: it
 * initializes CzyCloud, then starts EntranceActivity on a local HTML page with a fixed page
 * parameter.
 */
package com.spring.czycloud;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.growingio.android.sdk.agent.VdsAgent;
import com.spring.czycloud.core.CzyCloud;
import com.spring.czycloud.entrance.EntranceActivity;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs before the entrance starts, so file and module setup is complete when the page
        // loads.
        CzyCloud.init(getApplicationContext());

        Intent intent = new Intent(getApplicationContext(), EntranceActivity.class);
        // The page sits in widget/page under the parent of getFilesDir and is passed as a file URI
        // string.
        intent.putExtra("entrance_url",
                Uri.fromFile(new File(getFilesDir().getParent() + "/widget/page/choseHost.html")).toString()
        );
        // A JSON object whose data field is itself a JSON-encoded string of device details.
        intent.putExtra("page_param", "{\"data\":\"{\\\"appVersion\\\":\\\"1\\\",\\\"deviceBrand\\\":\\\"CMCC\\\",\\\"deviceSN\\\":\\\"868375010108113\\\",\\\"deviceType\\\":\\\"user\\\",\\\"osType\\\":\\\"android\\\",\\\"osVersion\\\":\\\"19\\\"}\"}");
        VdsAgent.startActivity(this, intent);
    }
}
