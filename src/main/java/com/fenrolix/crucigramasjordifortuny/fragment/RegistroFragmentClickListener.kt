/*
 * Routes clicks on the registration screen by a fixed action code: one code triggers form
 * submission on the given fragment, another opens a legal page.
 */
package com.fenrolix.crucigramasjordifortuny.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import com.fenrolix.crucigramasjordifortuny.activity.WebViewActivity

// Action 0 submits the registration form, action 1 opens the privacy policy.
class RegistroFragmentClickListener(private val action: Int, private val fragment: RegistroFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action){
            0 -> {
                fragment.submitRegistration()
            }
            1 -> {
                // The explicit component makes the URL open in the app's WebViewActivity rather
                // than an external browser.
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://puzzles.example/legal"),
                        fragment.activity,
                        WebViewActivity::class.java))
            }
            else -> throw NullPointerException()
        }
    }
}
