/*
 * Shows the crossword list as three tabs of one list fragment, told apart by a filter value, and
 * keeps local crossword storage in step with a remote service. When the view is built, the tabs
 * are set up and a sync starts. The sync fetches the server's weeks and crosswords, compares each
 * with the stored row by last-played time, and then inserts it, replaces the row or uploads the
 * local copy instead. Finished games returned from the game screen are uploaded too. The progress
 * dialog made in onCreate is shared by every sync path, so onCreate must run before any sync
 * starts.
 */
package com.fenrolix.crucigramasjordifortuny.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TabWidget
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTabHost

import butterknife.BindView
import butterknife.ButterKnife

import com.koushikdutta.ion.Ion

import com.google.firebase.analytics.FirebaseAnalytics

import com.fenrolix.crucigramasjordifortuny.R
import app.crossword.model.Crossword
import app.crossword.model.Week
import app.crossword.storage.CrosswordDao
import app.crossword.storage.WeekDao
import app.crossword.json.parseSavedCrossword

import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar

class ListadoFragment : Fragment() {
    /**
     * Created in onCreate and shown or hidden only through showProgress; it is null until onCreate
     * has run.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Bound by ButterKnife in onCreateView; a sync later uses its current tab tag to find the
     * visible list fragment.
     */
    @BindView(android.R.id.tabhost) @JvmField var mTabHost: FragmentTabHost? = null
    @BindView(android.R.id.tabs) @JvmField var mTabWidget: TabWidget? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val actionBar = requireActivity().actionBar
        actionBar?.setTitle("asd")

        // Logs a view-item analytics event each time the hosting activity is created.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        firebaseAnalytics.setCurrentScreen(activity!!, "ListadoFragment", ListadoFragment::class.java.name)
        var bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista llista crucigramas")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    /**
     * Sends one crossword's state as form fields; the response body is ignored, and only a failed
     * request is reported, by a toast. Local storage is not changed here.
     */
    private fun uploadCrossword(crossword: Crossword?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Falls back to id 0 and an empty email when no user is stored; the request is still sent.
        val userId = prefs.getInt("id", 0)
        val userEmail = prefs.getString("email", "")

        try {
            val endpoint = Ion.with(this).load("https://puzzles.example/api/v3/crucigrama/" +
                    "crossword")
            endpoint.setBodyParameter("crossword_id", crossword!!.id.toString())

            var words = crossword.hWords

            var status = StringBuilder()
            // 14*14 = 196 cells, each starting as '+'; a cell covered by no horizontal word keeps
            // that mark.
            for (i in 0 until 14*14) {
                status = status.append('+')
            }

            // Each word is written into the 14x14 grid, stored row by row
            for (w in words) {
                // The start index is column plus row times 14: a 4-letter word at x=3, y=2
                // replaces indices 31 to 34 (end 35 exclusive), with underscores turned into
                // spaces.
                status.replace(w.x + w.y*14, w.x + w.y*14 + w.length, w.tmp!!.replace('_', ' '))
            }

            endpoint.setBodyParameter("email", userEmail)
                    .setBodyParameter("id", userId.toString())
                    .setBodyParameter("status", status.toString())
                    .setBodyParameter("time", crossword.time.toString())
                    .setBodyParameter("last_played", SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(crossword.lastPlayed))
                    .setBodyParameter("finished", if (crossword.played == 2) 1.toString() else 0.toString())
                    .asString()
                    .setCallback { e, _ ->
                        if (e != null) {
                            e.printStackTrace()
                            Toast.makeText(activity, resources.getString(R.string.error_subir_crucigrama), Toast.LENGTH_LONG).show()
                        }
                    }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built once and reused by every sync; the user cannot cancel it, so every sync path has
        // to dismiss it through showProgress(false, ...).
        progressDialog = ProgressDialog(activity)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setIndeterminate(true)
        progressDialog!!.setMessage(getString(R.string.synchronizing))

        // True when no positive user id is stored, when MD5 is unavailable, or when the stored
        // preference differs from the computed hash. It is only printed below.
        val showPubli : Boolean = run {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            if (prefs.getInt("id", 0) > 0) {
                try {
                    val md = MessageDigest.getInstance("MD5")
                    // Hashes the user id followed by a fixed suffix and turns the digest into a
                    // hex string, padding one-digit values with a leading zero.
                    val hashAcumula: String =
                            (prefs.getInt("id", 0).toString() + "HASH_SALT_PLACEHOLDER").toByteArray()
                                    .let { md.digest(it) }
                                    .let {
                                        val sb = StringBuilder("")
                                        for (b in it) {
                                            val hex = Integer.toHexString(b.toInt())
                                            if (hex.length < 2) {
                                                sb.append(0)
                                            }
                                            sb.append(hex)
                                        }

                                        sb.toString()
                                    }
                    return@run prefs.getString("20d59b95948b67ce4cadaac4f7934b1a", "") != hashAcumula
                } catch (ex: NoSuchAlgorithmException) {
                    ex.printStackTrace()
                    return@run true
                }
            } else {
                return@run true
            }
        }

        System.out.println("showpubli? : ${showPubli}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_listado, container, false)
        System.out.println("oncreateview")
        ButterKnife.bind(this, root)
        // Tab contents go into the tabcontent container and are owned by the child fragment
        // manager, which later finds them by tab tag.
        mTabHost!!.setup(activity!!, childFragmentManager, android.R.id.tabcontent)

        var args1 = Bundle()
        var args2 = Bundle()
        var args3 = Bundle()

        args1.putInt("filterparam", 0)
        args2.putInt("filterparam", 1)
        args3.putInt("filterparam", 2)

        mTabHost!!.addTab(
                mTabHost!!.newTabSpec("todos").setIndicator(resources.getString(R.string.tab_todos)),
                ListadoListaFragment::class.java, args1)
        mTabHost!!.addTab(
                mTabHost!!.newTabSpec("empezados").setIndicator(resources.getString(R.string.tab_empezados)),
                ListadoListaFragment::class.java, args2)
        mTabHost!!.addTab(
                mTabHost!!.newTabSpec("nuevos").setIndicator(resources.getString(R.string.tab_nuevos)),
                ListadoListaFragment::class.java, args3)

        // Runs after the tabs are added, because the widget gets one child view per added tab;
        // before that, the loop would find no children.
        for (i in 0..mTabWidget!!.childCount-1) {
            mTabWidget!!.getChildAt(i).setBackgroundResource(R.drawable.tab_background)
        }

        // Each new view starts a sync with justReplace false, so it allows one retry on failure.
        syncCrosswords(false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        System.out.println("onviewcreated")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A null message keeps the text the dialog already shows.
     */
    fun showProgress(show: Boolean, message: String?) {
        if (message != null) progressDialog!!.setMessage(message)
        if (show) progressDialog!!.show() else progressDialog!!.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("crucis", "listadofrgment onActivityResult($requestCode,$resultCode,$data)")
        // Only request code 1 is handled, and result code 0 (RESULT_CANCELED) skips the upload;
        // any other result must carry a Crossword under "cruci", or the cast and !! throw.
        if (requestCode == 1 && resultCode != 0) {
            val crossword = data!!.getParcelableExtra<Parcelable>("cruci") as Crossword
            uploadCrossword(crossword)
        }
    }

    /**
     * Fetches the user's weeks as a JSON array and merges them into local storage in the callback.
     * justReplace marks a retry: a first failure calls this again once with true, and a second
     * failure is only printed, so it never loops.
     */
    fun syncCrosswords(justReplace : Boolean) {
        try {
            showProgress(true, getString(R.string.synchronizing))
            System.out.println("start sync")

            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            val userId = prefs.getInt("id", 0)
            val userEmail = prefs.getString("email", "")

            // The email is URL-encoded because it goes into the query string; the request is
            // asynchronous and the merge runs in the callback.
            Ion.with(activity).load(
                    "https://puzzles.example/api/v3/crucigrama/" +
                            "crosswords" +
                            "?appid=1&email=" + userEmail?.let { URLEncoder.encode(it, "UTF-8") } +
                            "&id=" + userId
            ).asJsonArray().setCallback { e, weeks ->
                if (e != null) {
                    showProgress(false, null)
                    Toast.makeText(activity, resources.getString(R.string.error_sincronizando_cucigramas), Toast.LENGTH_LONG).show()
                    return@setCallback
                }

                // An empty array leaves local storage untouched.
                if (weeks.size() == 0) {
                    showProgress(false, null)
                    return@setCallback
                }

                val cd = CrosswordDao(activity)
                cd.open()

                val wd = WeekDao(activity)
                wd.open()

                val allCrosswords: List<Crossword> = cd.loadAll()
                // Keys the local crosswords by id, so each server crossword is matched with one
                // lookup.
                val localCrosswords : SparseArray<Crossword> = SparseArray()

                for (c in allCrosswords) {
                    localCrosswords.append(c.id, c)
                }

                try {
                    var needRefresh = false
                    for (weekJson in weeks) {
                        val week = weekJson.asJsonObject
                        val weekId = week.get("id").asInt
                        val weekTitle = week.get("title").asString

                        val weekObj = Week(weekId, weekTitle)
                        // The week and each pack-to-week link are written on every sync, before
                        // the crossword is parsed.
                        wd.insertWeek(weekObj)

                        for (crosswordJson in week.getAsJsonArray("crosswords")) {
                            val packId = crosswordJson.asJsonObject.get("pack_id").asInt
                            wd.insertPack(packId, weekObj.id)

                            var crossword: Crossword
                            try {
                                crossword = parseSavedCrossword(crosswordJson.asJsonObject, weekObj)
                            } catch (ex: IndexOutOfBoundsException) {
                                System.err.println("ioobe! Skipping crossword...")
                                continue
                            }

                            if (localCrosswords[crossword.id] != null) {
                                // El crucigrama ya existe en local. ¿Lo del servidor es más reciente?

                                val calendar = Calendar.getInstance()
                                calendar.time = localCrosswords[crossword.id]!!.lastPlayed
                                // Drops the local milliseconds so times compare to the second:
                                // local 10:00:05.700 becomes 10:00:05.000, and a server time of
                                // exactly 10:00:05 is then neither after nor before it, so nothing
                                // happens.
                                calendar.set(Calendar.MILLISECOND, 0)

                                // The server copy is newer, so it overwrites the local row and the
                                // visible tab is refreshed after the loop.
                                if (crossword.lastPlayed!!.after(calendar.time)) {
                                    System.out.println("Crucigrama ID: ${crossword.id}. Lo del servidor es más reciente -> reemplazamos")

                                    // Mark replaced crosswords as finished
                                    crossword.finished = true

                                    cd.update(crossword)
                                } else {
                                    // The local copy is newer, so it is uploaded instead; equal
                                    // times do nothing. Neither case alone triggers a refresh.
                                    if (crossword.lastPlayed!!.before(calendar.time)) {
                                        System.out.println("Crucigrama ID: ${crossword.id}. Lo del server es más antiguo -> subimos")
                                        uploadCrossword(localCrosswords[crossword.id])
                                    }
                                    continue
                                }
                            } else {
                                // El crucigrama no existe en local, ergo no hay que reemplazar nada -> insertamos.
                                println("no existe en local por x razones -> insertamos")

                                crosswordJson.asJsonObject.let {
                                    // Sets played from the server fields: finished 1 gives 2;
                                    // otherwise an elapsed_time above 0 gives 1, and 0 gives 0.
                                    val finished = it.get("finished").asInt
                                    if (finished == 1) {
                                        crossword.played = 2
                                    } else {
                                        val elapsedTime = it.get("elapsed_time").asInt
                                        crossword.played = if (elapsedTime > 0) 1 else 0
                                    }
                                }

                                crossword.finished = true

                                cd.insert(crossword)
                            }
                            needRefresh = true
                        }
                    }

                    // The helpers are closed here on success and in the catch below on failure.
                    cd.helper.close()
                    wd.helper.close()

                    if (needRefresh) {
                        System.out.println("refreshcurrent")
                        // Only the selected tab's fragment is reloaded; if none is found, the !!
                        // throws into the catch below.
                        val fragment = childFragmentManager.findFragmentByTag(mTabHost!!.currentTabTag) as ListadoListaFragment?
                        fragment!!.loadCrucigramas()
                    }

                    System.out.println("end sync")
                    showProgress(false, null)
                } catch (ex: Exception) {
                    cd.helper.close()
                    wd.helper.close()
                    showProgress(false, null)
                    if (!justReplace) {
                        syncCrosswords(true)
                    } else {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            // Errors raised before the request is sent are handled the same way as failures inside
            // the callback.
            showProgress(false, null)
            if (!justReplace) {
                syncCrosswords(true)
            } else {
                ex.printStackTrace()
            }
        }
    }
}
