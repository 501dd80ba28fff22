/*
 * Base entrance activity that inflates the shared entrance layout for subclasses.
 */
package com.spring.czycloud.entrance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.spring.czycloud.R;

/**
 * @Desc:基类，用于加载app的入口页面
 */
public class BaseEntranceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses put their fragments into fl_container, so this layout must be set first.
        setContentView(R.layout.activity_enterance);
    }
}
