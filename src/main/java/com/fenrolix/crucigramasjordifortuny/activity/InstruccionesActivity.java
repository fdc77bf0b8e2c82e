/*
 * Shows the instructions as swipeable pages, with a circle indicator marking the current page.
 * onCreate sets up the toolbar with an up arrow, binds the pager and indicator, and gives the
 * pager an adapter. It then records a "view_item" analytics event for this screen. The adapter
 * builds one page fragment per entry of INSTRUCTION_IMAGES, and each page shows the image at its
 * position.
 */
package com.fenrolix.crucigramasjordifortuny.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenrolix.crucigramasjordifortuny.R;
import com.viewpagerindicator.CirclePageIndicator;

import kotlin.jvm.internal.Intrinsics;

public final class InstruccionesActivity extends AppCompatActivity {

    @BindView(R.id.pager)
    public ViewPager mViewPager;
    @BindView(R.id.indicator)
    public CirclePageIndicator mIndicator;
    public InstruccionesPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrucciones);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Must come after setContentView, since the bound fields are found in the content view it
        // sets.
        ButterKnife.bind(this);

        FragmentManager fm = getSupportFragmentManager();

        pagerAdapter = new InstruccionesPagerAdapter(fm);
        mViewPager.setAdapter(pagerAdapter);

        // The indicator is attached only after the pager has its adapter, so it can read the page
        // count.
        mIndicator.setViewPager(mViewPager);

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The event names this screen under the "screen" category.
        Bundle bundle = new Bundle();
        String name = "Vista instruccions";
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", name);
        mFirebaseAnalytics.logEvent(
                "view_item", bundle);


    }

    public final class InstruccionesPagerAdapter extends FragmentPagerAdapter {

        public InstruccionesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            InstruccionesFragmentPage page = new InstruccionesFragmentPage();
            Bundle args = new Bundle();
            args.putInt("page_number", position);
            page.setArguments(args);
            return page;
        }

        @Override
        public int getCount() {
            // Four images give four pages, at positions 0 to 3.
            return InstruccionesFragmentPage.INSTRUCTION_IMAGES.length;
        }
    }

    public static final class InstruccionesFragmentPage extends Fragment {

        // Image shown on each instruction page
        public static final int[] INSTRUCTION_IMAGES = {R.drawable.instru1, R.drawable.instru2, R.drawable.instru6, R.drawable.instru7};

        @BindView(R.id.iv_instructions)
        public ImageView ivInstructions;

        public int pageNumber;
        /**
         * A constant that is always null.
         */
        public static final InstruccionesFragmentPage NULL_PAGE = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // If the fragment has no arguments, pageNumber keeps its default of 0, the first
            // image.
            if (this.getArguments() != null) {
                pageNumber = this.getArguments().getInt("page_number", 0);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (inflater != null) {
                // The view is inflated without attaching it, because the fragment system attaches
                // the returned view itself.
                View rootView = inflater.inflate(R.layout.fragment_instrucciones, container, false);
                ButterKnife.bind(this, rootView);

                // pageNumber indexes the image array. Position 2, for example, shows instru6, the
                // third entry. A value outside 0 to 3 would throw.
                ivInstructions.setImageResource(INSTRUCTION_IMAGES[pageNumber]);

                return rootView;
            } else {
                // A null inflater throws before any view is built.
                Intrinsics.checkParameterIsNotNull(inflater, "inflater");
                throw null;
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }
    }
}
