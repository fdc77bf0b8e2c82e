/*
 * Shows the screen for buying or restoring the ad-free purchase, and hides the purchase controls
 * once that purchase is recorded. After ButterKnife binds the views in onCreateView, onViewCreated
 * hashes the stored "id" preference with a fixed suffix and compares the result with a stored
 * string. If they match, it shows the bought text. Otherwise it creates the BillingViewModel,
 * observes its purchase state and gives each button an ActionClickListener with an action code.
 * markPurchased writes the same hash and switches the UI, so the next check passes.
 */
package com.fenrolix.crucigramasjordifortuny.fragment

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import app.billing.BillingViewModel
import app.crossword.model.Pack
import app.ui.handler.DisableCheckAction
import butterknife.BindView
import butterknife.ButterKnife
import com.google.firebase.analytics.FirebaseAnalytics
import com.fenrolix.crucigramasjordifortuny.R
import com.fenrolix.crucigramasjordifortuny.common.CrucigramasApplication
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DesactivarFragment : Fragment() {

    /**
     * Assigned only in the not-purchased branch of onViewCreated; the listeners and observer that
     * read it are attached only in that branch too.
     */
    private lateinit var billingViewModel: BillingViewModel

    /**
     * Filled by ButterKnife.bind in onCreateView and read with !! afterwards, so these fields must
     * not be used before binding.
     */
    @JvmField @BindView(R.id.text_bought) var txtBought: TextView? = null
    @JvmField @BindView(R.id.btn_yes) var btnYes: Button? = null
    /**
     * Unlike its siblings this is lateinit, so reading it before binding throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.btn_recuperar) lateinit var btnRecuperar: Button
    @JvmField @BindView(R.id.btn_cancel) var btnCancel: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val fragment = inflater.inflate(R.layout.fragment_desactivar, container, false)
        // Binding must happen here, before onViewCreated and markPurchased read the bound fields.
        ButterKnife.bind(this, fragment)

        return fragment
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is the same preference store that markPurchased writes, so both hash the same "id"
        // value.
        val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The ad-free purchase is marked by the stored MD5 of the user id plus a fixed suffix
        val purchased = try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            var pepe = StringBuilder("")
            // A missing "id" falls back to 0. MD5 gives 16 bytes, each turned into hex text.
            for (byt in md.digest((mPrefs.getInt("id", 0).toString() + "penis").toByteArray())) {
                val army = Integer.toHexString(byt.toInt())
                // Pads one-digit hex so each byte adds two characters; byte 10 gives "a", which is
                // appended as "0a".
                if (army.length < 2) pepe.append(0)
                pepe = pepe.append(army)
            }
            val firstMD5 = pepe.toString()
            // The key and hashing here must match markPurchased exactly, or a recorded purchase is
            // not recognised.
            val savedMD15 = mPrefs.getString("20d59b95948b67ce4cadaac4f7934b1a", "")
            savedMD15 == firstMD5
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            false
        }
        // In the purchased branch no view model is created and no click listeners are set.
        if (purchased) {
            btnYes!!.visibility = View.GONE
            btnCancel!!.visibility = View.GONE
            txtBought!!.visibility = View.VISIBLE
            btnRecuperar.visibility = View.GONE
        } else {

            billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
            // Observing with viewLifecycleOwner stops updates when this view is destroyed.
            billingViewModel.purchaseState.observe(viewLifecycleOwner, Observer { purchaseState ->
                Log.d("crucis", "Purchase new state: ${purchaseState.status}")
                // Status 6 records the purchase and acknowledges it when a purchase object is
                // present. Status 101 shows the already-purchased message, notifies a billing
                // error and records the purchase. 9 and 100 only report errors, and other codes
                // are ignored.
                when (purchaseState.status) {
                    6 -> {
                        markPurchased(this)
                        purchaseState.purchase?.let { billingViewModel.acknowledgePurchases(it) }
                    }
                    9 -> {
                        billingViewModel.notifyBillingError()
                    }
                    100 -> {
                        Toast.makeText(context, getString(R.string.purchase_error), Toast.LENGTH_LONG).show()
                    }
                    101 -> {
                        Toast.makeText(context, getString(R.string.already_purchased_nopubli), Toast.LENGTH_LONG).show()
                        billingViewModel.notifyBillingError()
                        markPurchased(this)
                    }
                    else -> {}
                }

            })


            btnYes!!.isEnabled = true
            btnRecuperar.isEnabled = true

            // Action codes are 0 to buy, 1 to go back and 2 to restore. ActionClickListener
            // branches on them.
            btnYes!!.setOnClickListener(ActionClickListener(0, this))
            btnCancel!!.setOnClickListener(ActionClickListener(1, this))
            btnRecuperar.setOnClickListener(ActionClickListener(2, this))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Logs the screen name and a view_item event each time the activity is created with this
        // fragment.
        val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        mFirebaseAnalytics.setCurrentScreen(
            requireActivity(),
            "DesactivarFragment",
            DesactivarFragment::class.java.name
        )

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista desactivar publicitat")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    /**
     * The fragment is held as Any and cast in each branch. An action code outside 0 to 2 throws
     * NullPointerException on click.
     */
    private class ActionClickListener constructor(private val action: Int, private val fragment: Any) :
        View.OnClickListener {
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    val fragment = fragment as DesactivarFragment
                    val networkInfo =
                        (CrucigramasApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                    if (networkInfo != null && networkInfo.isConnected) {
                        fragment.billingViewModel.launchPurchaseFlow(
                            fragment.requireActivity(),
                            Pack().apply {
                                title = "publi_pack"
                                price = 3.99f
                            }
                        )
                    } else Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.necesitas_internet),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                1 -> {
                    // Closes this screen by popping the navigation back stack.
                    NavHostFragment.findNavController(fragment as DesactivarFragment).popBackStack()
                }
                2 -> launchPurchase(fragment as DesactivarFragment)
                else -> throw NullPointerException()
            }
        }
    }


    companion object {

        /**
         * Restores a purchase by querying existing purchases with a DisableCheckAction wrapping
         * the fragment. The need-internet toast appears both when no active network exists (the
         * elvis branch) and when the network is not connected.
         */
        private fun launchPurchase(fragment: DesactivarFragment) {
            ((CrucigramasApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                ?.let { networkInfo: NetworkInfo ->
                    if (networkInfo.isConnected) {
                        fragment.billingViewModel.queryPurchases(DisableCheckAction(fragment))
                    } else Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(R.string.necesitas_internet),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }) ?: Toast.makeText(
                fragment.requireContext(),
                fragment.getString(R.string.necesitas_internet),
                Toast.LENGTH_LONG
            )
                .show()
        }

        /**
         * Recomputes the hash used in onViewCreated, stores it, then hides the buy, cancel and
         * restore buttons and shows the bought text.
         */
        @JvmStatic fun markPurchased(fragment: DesactivarFragment) {
            val mPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.context)
            val md: MessageDigest = try {
                MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                // Returning here leaves both the stored value and the UI unchanged.
                return
            }
            var pepe = StringBuilder("")
            for (byt in md.digest((mPrefs.getInt("id", 0).toString() + "penis").toByteArray())) {
                val army = Integer.toHexString(byt.toInt())
                if (army.length < 2) pepe.append(0)
                pepe = pepe.append(army)
            }
            val firstMD5 = pepe.toString()
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            mPrefs.edit()
                .putString("20d59b95948b67ce4cadaac4f7934b1a", firstMD5)
                .apply()
            // These bound views must exist, so this is only called while the fragment's view is
            // alive, from the state observer.
            fragment.btnYes!!.visibility = View.GONE
            fragment.btnCancel!!.visibility = View.GONE
            fragment.txtBought!!.visibility = View.VISIBLE
            fragment.btnRecuperar.visibility = View.GONE
        }
    }
}
