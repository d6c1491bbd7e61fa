/*
 * Hosts SportDataFragment in sportDataContainer. The fragment is added only on a fresh start,
 * because after recreation the fragment manager restores the one already added.
 */
package com.brinorix.petbit.data.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanlavia.smartpaw.R;

/**
 * A pet's sport data, opened from its data page: the data tab's sport page on a screen of its own.
 */
public class SportDataActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_data);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.sportDataContainer, new SportDataFragment()).commitNow();
        }
    }
}
