/*
 * Hosts a LibraryFragment made with (3, true) under a back control handled by BackClickListener.
 * The fragment is added only on first creation, since a recreated activity gets it back from the
 * fragment manager.
 */
package com.melvoto.whitedwarfapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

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
}
