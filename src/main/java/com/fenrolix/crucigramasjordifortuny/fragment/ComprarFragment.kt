/*
 * Lists crossword weeks and their packs for purchase, and runs the buy flow through
 * BillingViewModel. onViewCreated wires the RecyclerView adapter and the view model, registers
 * observers on purchaseState, message and packs, then calls refreshPurchases to load weeks from
 * the local database and request remote packs. Taps on a week come back through onPackClick and
 * start a purchase. Each purchase status code then drives the next step (download, acknowledge,
 * error toast or list redraw). A single ProgressDialog, built in onCreate and toggled by
 * showProgress, is shared by all of these paths.
 */
package com.fenrolix.crucigramasjordifortuny.fragment

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import app.crossword.grid.WeekAdapter
import app.billing.BillingRepository
import app.billing.BillingViewModel
import app.crossword.model.Pack
import app.crossword.model.Week
import app.ui.handler.RecoverDialogAction

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenrolix.crucigramasjordifortuny.R
import com.fenrolix.crucigramasjordifortuny.common.CrucigramasApplication

/**
 * Acts as the adapter's click listener, so pack taps on list cells are routed to onPackClick
 * below.
 */
class ComprarFragment : Fragment(), WeekAdapter.OnPackClickListener {
    var adapter: WeekAdapter? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Assigned in onViewCreated, so refreshPurchases and the menu handler must not run before the
     * view exists.
     */
    lateinit var billingViewModel: BillingViewModel

    /**
     * Filled by ButterKnife.bind in onCreateView and stays null until then.
     */
    @JvmField
    @BindView(R.id.list_view)
    var listView: RecyclerView? = null
    /**
     * Reports a screen view and a view-item event to Firebase Analytics every time the host
     * activity is created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        firebaseAnalytics.setCurrentScreen(
            requireActivity(), "ComprarFragment",
            ComprarFragment::class.java.name
        )
        val params = Bundle()
        params.putString(
            FirebaseAnalytics.Param.ITEM_CATEGORY,
            "screen"
        )
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista comprar")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

    /**
     * Checks connectivity first; when online it publishes the locally stored weeks at once and
     * then asks for remote packs with the progress dialog shown, and when offline it shows a retry
     * snackbar instead.
     */
    fun refreshPurchases() {
        val cm = CrucigramasApplication.instance
            .getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnected
        if (isConnected) {
            // If database is null the local load is skipped, but remote packs are still requested
            // below.
            billingViewModel.database?.apply {
                open()
                // setValue delivers synchronously and must run on the main thread; the packs
                // observer then refills the adapter from the local weeks.
                billingViewModel.packs.setValue(loadWeeks())
                helper.close()
            }
            BillingViewModel.loadPacks(billingViewModel, 0, 1)
            // The dialog stays up until the message observer receives null or a purchase status
            // hides it.
            showProgress(true, getString(R.string.loading))
        } else {
            var retryClickListener: View.OnClickListener? = null
            val snackbar = Snackbar.make(
                requireView(), "Necesitas conexión a internet para continuar",
                Snackbar.LENGTH_INDEFINITE
            )
            // Retrying re-enters this method, so each tap repeats the connectivity check and can
            // show a new snackbar.
            retryClickListener = View.OnClickListener { refreshPurchases() }
            snackbar.setAction("Reintentar", retryClickListener)
            val textView = snackbar.view
                .findViewById<View>(R.id.snackbar_text) as TextView
            textView.setTextColor(Color.WHITE)
            snackbar.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var isFromMenu = false
        if (arguments != null) {
            isFromMenu = requireArguments().getBoolean("frommenu", false)
        }
        // Created here, before onViewCreated registers observers, because showProgress
        // dereferences progressDialog with !! and would throw if it were still null.
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCancelable(false)
        progressDialog!!.isIndeterminate = true
        progressDialog!!.setMessage(getString(R.string.loading))
        // Without this the fragment's menu, and with it the recover action, would not be shown.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_comprar, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_comprar, container, false)
        // Binds the annotated fields to this inflated view; listView is null before this call.
        ButterKnife.bind(this, v)
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The recover action only queries purchases while online, yet it returns true in both cases,
     * so the menu event is consumed even when nothing happens offline.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var isConnected: Boolean
        return when (item.itemId) {
            R.id.action_recuperar -> {
                val cm = CrucigramasApplication.instance
                    .getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                isConnected = activeNetwork != null && activeNetwork.isConnected
                if (isConnected) {
                    billingViewModel.queryPurchases(RecoverDialogAction(this))
                }
                true
            }
            else -> false
        }
    }

    /**
     * id 2 targets the week's first pack and id 3 its second; any other id, a missing pack or an
     * already bought pack starts nothing. For example, id 3 with a bought secondPack does nothing.
     */
    override fun onPackClick(id: Int, week: Week) {
        if (id == 2) {
            val pack = week.firstPack
            if (pack != null && !pack.bought) launchPurchaseFlow(pack)
        }
        if (id == 3) {
            val pack = week.secondPack
            if (pack != null && !pack.bought) launchPurchaseFlow(pack)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = WeekAdapter(requireContext(), this)
        // The adapter is attached only if ButterKnife found the list view.
        if (listView != null) listView!!.setAdapter(adapter)
        // Scoped to this fragment, so the view model lives as long as the fragment and not the
        // activity.
        billingViewModel = ViewModelProvider(this).get(
            BillingViewModel::class.java
        )
        val purchaseObserver =
            Observer<Any?> { value ->
                val state = value as BillingRepository.PurchaseUiState
                Log.d(
                    "crucis", "Purchase new state: " + state.status
                )
                // Statuses not listed below are only logged.
                when (state.status) {
                    // Shows the downloading message and requests the pack's crosswords for the
                    // purchased sku.
                    6 -> {
                        showProgress(true, getString(R.string.downloading))
                        billingViewModel
                            .downloadPackCrosswords(
                                state.skuDetails, 1
                            )
                    }
                    9 -> {
                        billingViewModel.notifyBillingError()
                    }
                    // Acknowledges only when skuDetails is null or its price is not zero. For
                    // example, price 0f with details present reports a billing error, while price
                    // 1.99f acknowledges the purchase if one is attached.
                    7 -> {
                        val skuDetails = state.skuDetails
                        if (skuDetails == null || skuDetails.price != 0f) {
                            val purchase = state.purchase
                            if (purchase != null) billingViewModel.acknowledgePurchases(
                                purchase
                            )
                        } else {
                            billingViewModel.notifyBillingError()
                        }
                    }
                    // Hides the dialog and redraws the list so bought flags are shown.
                    10 -> {
                        showProgress(false, null)
                        val adapter = adapter
                        adapter?.notifyDataSetChanged()
                    }
                    100 -> {
                        showProgress(false, null)
                        Toast.makeText(
                            context,
                            getString(R.string.purchase_error),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // Besides the toast, it also reports a billing error through the view model.
                    101 -> {
                        showProgress(false, null)
                        Toast.makeText(
                            context,
                            getString(R.string.already_purchased),
                            Toast.LENGTH_LONG
                        ).show()
                        billingViewModel.notifyBillingError()
                    }
                }
            }
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so
        // they never touch a dead view.
        billingViewModel.purchaseState.observe(viewLifecycleOwner, purchaseObserver)
        // A null message hides the dialog, and any other string becomes its text.
        val loadProgressObserver =
            Observer<Any?> { value ->
                val progress = value as String?
                if (progress == null) {
                    showProgress(false, null)
                } else {
                    showProgress(true, progress)
                }
            }
        billingViewModel.message.observe(viewLifecycleOwner, loadProgressObserver)
        // A non-null list replaces the adapter's weeks entirely; a null value leaves the list as
        // it was.
        val packsObserver =
            Observer<Any?> { value ->
                val packList = value as List<Week?>?
                if (packList != null) {
                    adapter?.let {
                        it.weeks.clear()
                        it.weeks.addAll(packList)
                        it.notifyDataSetChanged()
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        billingViewModel.packs.observe(viewLifecycleOwner, packsObserver)
        // Runs after every observer is registered, so the local weeks and progress updates it
        // posts have listeners.
        refreshPurchases()
    }

    /**
     * requireActivity throws if the fragment is detached, because the billing flow needs a host
     * activity.
     */
    fun launchPurchaseFlow(pack: Pack) {
        billingViewModel.launchPurchaseFlow(requireActivity(), pack)
    }

    /**
     * A null message keeps the dialog's previous text, so hiding calls pass null without erasing
     * it.
     */
    fun showProgress(show: Boolean, message: String?) {
        if (message != null) progressDialog!!.setMessage(message)
        if (show) {
            progressDialog!!.show()
        } else {
            progressDialog!!.dismiss()
        }
    }
}
