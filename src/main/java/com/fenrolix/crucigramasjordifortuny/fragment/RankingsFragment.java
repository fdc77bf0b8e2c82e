/*
 * Builds a two-tab rankings screen. onCreateView inflates the layout, lets ButterKnife fill the
 * tab host and tab widget fields, attaches the tab host to the child fragment manager and adds two
 * tabs. Each tab hosts a RankingsListaFragment that gets a different filterparam argument.
 * onActivityCreated then reports the screen to Firebase Analytics, and onCreateOptionsMenu empties
 * whatever options menu it is handed.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenrolix.crucigramasjordifortuny.R;

import kotlin.jvm.internal.Intrinsics;

public final class RankingsFragment extends Fragment {
    /**
     * Filled by RankingsFragment_ViewBinding during ButterKnife.bind in onCreateView and null
     * before that; the framework tab ids are the ones FragmentTabHost looks up.
     */
    @Nullable
    @BindView(android.R.id.tabhost)
    public FragmentTabHost mTabHost;
    @Nullable
    @BindView(android.R.id.tabs)
    public TabWidget mTabWidget;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The activity is fetched again before each use and checked each time, and both checks
        // throw through Intrinsics.throwNpe() when the fragment is detached.
        if (activity == null) { Intrinsics.throwNpe();throw null; }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        FragmentActivity currentActivity = getActivity();
        if (currentActivity == null) { Intrinsics.throwNpe();throw null; }
        // Names the current screen for Analytics, with this class's full name as the screen class
        // override.
        firebaseAnalytics.setCurrentScreen(currentActivity,"RankingsFragment", RankingsFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista rankings");
        // Logs one VIEW_ITEM event tagged with category "screen" each time onActivityCreated runs,
        // including after the activity is recreated.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes every item already in the menu rather than adding any.
        menu.clear();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rankings, container, false);
        ButterKnife.bind(this, view);

        if (mTabHost == null) { Intrinsics.throwNpe();throw null; }
        FragmentActivity activity = getActivity();
        if (activity == null) { Intrinsics.throwNpe();throw null; }
        // setup must come before any addTab call; tab fragments are placed in tabcontent and
        // managed by the child fragment manager, so they are nested inside this fragment's
        // lifecycle.
        mTabHost.setup(activity, getChildFragmentManager(), android.R.id.tabcontent);

        // The global tab's list fragment therefore resolves RankingFilter.values()[4] and the
        // weekly one values()[5].
        Bundle argsGlobal = new Bundle();
        Bundle argsSemanal = new Bundle();

        // Ordinals of the ranking filter that RankingsListaFragment reads back
        argsGlobal.putInt("filterparam", 4);
        argsSemanal.putInt("filterparam", 5);

        if (mTabHost == null) { Intrinsics.throwNpe();throw null; }
        if (mTabHost == null) { Intrinsics.throwNpe();throw null; }
        // The tag "global" identifies the tab; the tab host builds a RankingsListaFragment with
        // argsGlobal when the tab is shown.
        mTabHost.addTab(mTabHost.newTabSpec("global").setIndicator(getResources().getString(R.string.tab_ranking_global)), RankingsListaFragment.class, argsGlobal);

        if (mTabHost == null) { Intrinsics.throwNpe();throw null; }
        if (mTabHost == null) { Intrinsics.throwNpe();throw null; }
        mTabHost.addTab(mTabHost.newTabSpec("semanal").setIndicator(getResources().getString(R.string.tab_ranking_semanal)), RankingsListaFragment.class, argsSemanal);

        if (mTabWidget == null) { Intrinsics.throwNpe();throw null; }
        // Runs after both addTab calls so the widget already holds the two indicator views;
        // styling earlier would find none.
        for (int i = 0; i < mTabWidget.getChildCount(); i++) {
            if (mTabWidget == null) { Intrinsics.throwNpe();throw null; }
            // Tab background
            mTabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_background);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
