/*
 * Builds a user-registration screen: it validates the form fields, hashes the password with MD5,
 * and posts the details to a remote user endpoint through Ion. On success it saves the returned id
 * and the profile fields to the default shared preferences, then opens ContainerActivity. The
 * lifecycle sets the order: onCreate prepares the action bar and progress dialog, onCreateView
 * binds the views, and onActivityCreated attaches the click listeners. Only after that can
 * submitRegistration be reached, because it dereferences the bound views and the dialog with !!.
 */
package com.fenrolix.crucigramasjordifortuny.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.google.gson.JsonObject
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion

import com.google.firebase.analytics.FirebaseAnalytics
import com.fenrolix.crucigramasjordifortuny.R
import com.fenrolix.crucigramasjordifortuny.activity.ContainerActivity

import app.exception.PasswordMismatchException
import app.exception.RequiredFieldException
import app.exception.ValidationException

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class RegistroFragment : Fragment() {
    @BindView(R.id.edt_password)
    @JvmField
    var edtPassword: EditText? = null

    /**
     * Confirmation field; submitRegistration requires its text to equal edtPassword's.
     */
    @BindView(R.id.edt_repeat_password)
    @JvmField
    var edtPassword2: EditText? = null

    @BindView(R.id.edt_name)
    @JvmField
    var edtName: EditText? = null

    @BindView(R.id.edt_nick)
    @JvmField
    var edtNick: EditText? = null

    @BindView(R.id.edt_last_name)
    @JvmField
    var edtLastName: EditText? = null

    @BindView(R.id.edt_email)
    @JvmField
    var edtEmail: EditText? = null

    @BindView(R.id.btn_registro)
    @JvmField
    var btnRegistro: Button? = null

    @BindView(R.id.chk_privacy_policy)
    @JvmField
    var chkPrivacyPolicy: CheckBox? = null

    @BindView(R.id.tv_privacy_policy)
    @JvmField
    var tvPrivacyPolicy: TextView? = null

    /**
     * Created in onCreate, shown just before the network request, and dismissed first thing in the
     * response callback.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed so the up arrow enabled below reaches onOptionsItemSelected as android.R.id.home.
        setHasOptionsMenu(true)
        // The !! requires the fragment to be attached to an AppCompatActivity host by onCreate.
        val activity = this.activity as AppCompatActivity?
        val actionBar = activity!!.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(false)
        }

        progressDialog = ProgressDialog(activity)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Not cancelable, so the user cannot dismiss the spinner while a registration request is
        // pending.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setIndeterminate(true)
        progressDialog!!.setMessage(resources.getString(R.string.wait))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_registro, container, false)
        // Fills the @BindView fields from this inflated layout; they stay null until this runs.
        ButterKnife.bind(this, fragmentView)

        return fragmentView
    }

    /**
     * Called by RegistroFragmentClickListener action 0. Checks run in order and the first failure
     * throws, so only one error message is shown per tap. For example, an empty nick with a bad
     * email reports only the nick.
     */
    fun submitRegistration() {

        val password: String
        val password2: String
        val name: String
        val nick: String
        val lastName: String
        val email: String

        password = edtPassword!!.text.toString()
        password2 = edtPassword2!!.text.toString()
        name = edtName!!.text.toString()
        lastName = edtLastName!!.text.toString()
        email = edtEmail!!.text.toString()
        nick = edtNick!!.text.toString()

        try {
            // Fails if either password box is empty; their equality is checked later.
            if (password == "" || password2 == "") {
                throw RequiredFieldException(getString(R.string.campo_requerido) + " " + getString(R.string.label_perfil_contrasena))
            }

            if (name == "") {
                throw RequiredFieldException(getString(R.string.campo_requerido) + " " + getString(R.string.label_perfil_nombre))
            }

            if (nick == "") {
                throw RequiredFieldException(getString(R.string.campo_requerido) + " " + getString(R.string.label_perfil_apodo))
            }

            if (lastName == "") {
                throw RequiredFieldException(getString(R.string.campo_requerido) + " " + getString(R.string.label_perfil_apellidos))
            }

            if (email == "") {
                throw RequiredFieldException(getString(R.string.campo_requerido) + " " + getString(R.string.label_perfil_email))
            }

            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                throw ValidationException(getString(R.string.error_incorrect_email_format))
            }

            // Reached only when all fields are filled and the email format is valid.
            if (!password.equals(password2)) {
                throw PasswordMismatchException(getString(R.string.error_contrasenas_no_coinciden))
            }

            // The privacy-policy checkbox is reported as a missing required field, not as a
            // validation error.
            if (!chkPrivacyPolicy!!.isChecked()) {
                throw RequiredFieldException(getString(R.string.campo_requerido) + " " + getString(R.string.politica_privacidad))
            }

            // Hex-encoded MD5 of the password
            val md = MessageDigest.getInstance("MD5")
            val array = md.digest(password.toByteArray(StandardCharsets.UTF_8))
            val sb = StringBuilder()
            for (b in array) {
                val hex = Integer.toHexString(b.toInt())
                // Pads single-digit values so each byte takes two characters; byte 10 gives "a",
                // which is appended as "0a".
                if (hex.length < 2)
                    sb.append(0)
                sb.append(hex)
            }
            val passwordHash = sb.toString()

            // Shown only after every check has passed and the hash is built, so validation
            // failures never display the spinner.
            progressDialog!!.show()

            // Sends the fields as form body parameters, with the hash in place of the plain
            // password and a fixed appid of "1".
            Ion
                    .with(this)
                    .load("https://puzzles.example/api/v3/crucigrama/" + "user")
                    .setBodyParameter("email", email)
                    .setBodyParameter("pass", passwordHash)
                    .setBodyParameter("name", name)
                    .setBodyParameter("surname", lastName!!)
                    .setBodyParameter("nick", nick)
                    .setBodyParameter("appid", "1")
                    .asJsonObject()
                    .setCallback(FutureCallback<JsonObject> { error, result ->
                        progressDialog!!.dismiss()
                        // Starts as the generic error, so an "error" value other than "nick" or
                        // "email" still shows a message.
                        var message = R.string.error_registro
                        if (error != null) {
                            // A transport or JSON parsing failure; here result is not inspected.
                            Toast.makeText(activity, resources.getString(R.string.error_registro), Toast.LENGTH_LONG).show()
                        } else if (result.has("error")) {
                            // The server reports a taken nick or email through the "error" string.
                            if (result.get("error").asString == "nick") {
                                message = R.string.error_registro_nick
                            } else if (result.get("error").asString == "email") {
                                message = R.string.error_registro_email
                            }
                            Toast.makeText(activity, resources.getString(message), Toast.LENGTH_LONG).show()
                        } else {
                            // A response without an "error" key counts as success and must carry
                            // an integer "id".
                            val prefs: SharedPreferences
                            prefs = PreferenceManager.getDefaultSharedPreferences(activity)

                            val prefsEditor = prefs.edit()
                            prefsEditor.putInt("id", result.get("id").asInt)
                            prefsEditor.putString("name", name)
                            prefsEditor.putString("last_name", lastName)
                            prefsEditor.putString("nick", nick)
                            prefsEditor.putString("email", email)
                            prefsEditor.apply()

                            // Finishing the host activity means back navigation does not return to
                            // the registration form.
                            val main = Intent(activity, ContainerActivity::class.java)
                            startActivity(main)
                            activity!!.finish()
                        }
                    })
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: RequiredFieldException) {
            // These three branches share handling: each shows the exception's localized message as
            // a long toast.
            progressDialog!!.dismiss()
            Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
        } catch (e: PasswordMismatchException) {
            progressDialog!!.dismiss()
            Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
        } catch (e: ValidationException) {
            progressDialog!!.dismiss()
            Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both listeners need the views bound in onCreateView, which runs before this callback.
        btnRegistro!!.setOnClickListener(RegistroFragmentClickListener(0,this))

        tvPrivacyPolicy!!.setOnClickListener(RegistroFragmentClickListener(1, this))

        // Records the screen name and logs a VIEW_ITEM event with category "screen" for this view.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        firebaseAnalytics.setCurrentScreen(activity!!, RegistroFragment::class.java.simpleName, RegistroFragment::class.java.name)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista registre")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                println("penes6")
                // Returns to the previous fragment on the back stack instead of closing the
                // activity.
                parentFragmentManager.popBackStack()
                return true
            }
        }
        // False lets other menu items fall through to other handlers.
        return false
    }
}
