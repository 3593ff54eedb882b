package com.melvoto.whitedwarfapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The notice shown on the first start and from the storefront: three pages, a skip control and a
 * button that appears once every page has been seen.
 */
public class NoticeActivity extends AppCompatActivity {
    boolean[] pageFlags = new boolean[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch after the notice was skipped goes straight on; the storefront's own requests
        // to show the notice carry no launcher action.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())
                && getSharedPreferences("notice", Context.MODE_PRIVATE).getBoolean("skip", false)) {
            openStorefront();
            return;
        }
        setContentView(R.layout.activity_notice);
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.notice_fab);
        ViewPager pager = (ViewPager) findViewById(R.id.notice_pager);
        pager.setAdapter(new NoticePagerAdapter(this, getSupportFragmentManager()));
        pager.addOnPageChangeListener(new NoticePageListener(this, fab));
        // The first page is shown without a page change.
        pageFlags[0] = true;
        updateFabVisibility(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStorefront();
            }
        });
        findViewById(R.id.notice_skip).setOnClickListener(new NoticeSkipListener(this));
    }

    void updateFabVisibility(FloatingActionButton fab) {
        for (boolean seen : pageFlags) {
            if (!seen) {
                fab.setVisibility(View.GONE);
                return;
            }
        }
        fab.setVisibility(View.VISIBLE);
    }

    void openStorefront() {
        // Returns to the storefront that opened the notice, or starts the only one.
        Intent intent = new Intent(this, StorefrontActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
