/*
 * Displays the activity_group_search2 layout and nothing else, holding no state and handling no
 * input.
 */
package com.ch.smp.ui.contacts.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ch.smp.R;

public class GroupSearch2Activity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_search2);
    }
}
