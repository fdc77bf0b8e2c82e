/*
 * Shows the settings screen. It inflates fragment_configuracion, binds its buttons and version
 * label through ButterKnife, and wires each button to a ConfiguracionClickListener with its action
 * code. It then shows the installed version and reports the screen view to Firebase Analytics.
 * Listeners and the version text are set in onActivityCreated, which runs after onCreateView has
 * bound the views.
 */
package com.fenrolix.crucigramasjordifortuny.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenrolix.crucigramasjordifortuny.R;

public final class ConfiguracionFragment extends Fragment {
    @BindView(R.id.btn_perfil)
    public Button btnPerfil;
    @BindView(R.id.btn_desactivar)
    public Button btnDesactivar;
    @BindView(R.id.btn_logout)
    public Button btnLogout;
    @BindView(R.id.tv_version)
    public TextView tvVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_configuracion, container, false);
        // Binding here fills btnPerfil, btnDesactivar, btnLogout and tvVersion before
        // onActivityCreated reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Action codes 0, 1 and 2 select profile navigation, logout and deactivation in
        // ConfiguracionClickListener.
        btnPerfil.setOnClickListener(new ConfiguracionClickListener(0, this));
        btnLogout.setOnClickListener(new ConfiguracionClickListener(1, this));
        btnDesactivar.setOnClickListener(new ConfiguracionClickListener(2, this));

        try {
            // Flag 0 asks for basic package info, which is enough for versionName and the version
            // code.
            PackageInfo info = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);

            // PackageInfoCompat reads the version code as a long on old and new API levels alike.
            long versionCode = PackageInfoCompat.getLongVersionCode(info);

            if (tvVersion != null) {
                // Example: versionName 2.3 with code 41 shows as v2.3 (41).
                tvVersion.setText("v" + info.versionName + " (" + versionCode + ")");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the label is left with its layout text.
            e.printStackTrace();
        }

        // Logs a view_item event each time onActivityCreated runs, not once per fragment.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());
        // The screen name and class name are reported for the current activity before the event is
        // logged.
        mFirebaseAnalytics.setCurrentScreen(requireActivity(), "ConfiguracionFragment", ConfiguracionFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista configuracio");
        mFirebaseAnalytics.logEvent("view_item", bundle);
    }
}
