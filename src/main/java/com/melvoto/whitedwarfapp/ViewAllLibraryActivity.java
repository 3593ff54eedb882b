package com.melvoto.whitedwarfapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melvoto.whitedwarfapp.billing.BillingHelper;

/**
 * The whole library in a grid, over the storefront.
 */
public class ViewAllLibraryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_library);
        findViewById(R.id.view_all_back).setOnClickListener(new BackClickListener(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.view_all_frag_container, LibraryFragment.newInstance(3, true)).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Purchase flows started from a row report here.
        LibraryFragment library = (LibraryFragment) getSupportFragmentManager().findFragmentById(R.id.view_all_frag_container);
        BillingHelper helper = library.getBillingHelper();
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
