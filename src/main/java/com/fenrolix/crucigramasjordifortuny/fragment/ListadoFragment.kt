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

import c.g.b.f_2

import com.google.firebase.analytics.FirebaseAnalytics

import com.fenrolix.crucigramasjordifortuny.R
import app.crossword.model.Crossword
import app.crossword.model.Week
import app.crossword.storage.CrosswordDao
import app.crossword.storage.WeekDao
import com.fenrolix.crucigramasjordifortuny.parseSavedCrossword

import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar

class ListadoFragment : Fragment() {
    private var progressDialog: ProgressDialog? = null
    @BindView(android.R.id.tabhost) @JvmField var mTabHost: FragmentTabHost? = null
    @BindView(android.R.id.tabs) @JvmField var mTabWidget: TabWidget? = null

    override fun H(savedInstanceState: Bundle?) {
        super.H(savedInstanceState)

        val actionBar = q0().actionBar
        actionBar?.setTitle("asd")

        val firebaseAnalytics = FirebaseAnalytics.getInstance(k()!!)
        firebaseAnalytics.setCurrentScreen(k()!!, "ListadoFragment", ListadoFragment::class.java.name)
        var bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen")
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vista llista crucigramas")
        firebaseAnalytics.a(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    private fun uploadCrossword(crossword_: Crossword?) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(k())
        val userId = prefs.getInt("id", 0)
        val userEmail = prefs.getString("email", "")

        try {
            val endpoint = f_2.e(this).i("https://puzzles.example/api/v3/crucigrama/" +
                    "crossword")
            endpoint.c("crossword_id", crossword_!!.id.toString())

            var words = crossword_.hWords

            var s = StringBuilder()
            for (i in 0 until 14*14) {
                s = s.append('+')
            }

            // Each word is written into the 14x14 grid, stored row by row
            for (w in words) {
                s.replace(w.x + w.y*14, w.x + w.y*14 + w.length, w.tmp!!.replace('_', ' '))
            }

            endpoint.c("email", userEmail)
                    .c("id", userId.toString())
                    .c("status", s.toString())
                    .c("time", crossword_.time.toString())
                    .c("last_played", SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(crossword_.lastPlayed))
                    .c("finished", if (crossword_.played == 2) 1.toString() else 0.toString())
                    .d()
                    .t { e, _ ->
                        if (e != null) {
                            e.printStackTrace()
                            Toast.makeText(k(), w().getString(R.string.error_subir_crucigrama), Toast.LENGTH_LONG).show()
                        }
                    }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun N(savedInstanceState: Bundle?) {
        super.N(savedInstanceState)

        progressDialog = ProgressDialog(k())
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setIndeterminate(true)
        progressDialog!!.setMessage(z(R.string.synchronizing))

        val showPubli : Boolean = run {
            val prefs = PreferenceManager.getDefaultSharedPreferences(k())
            if (prefs.getInt("id", 0) > 0) {
                try {
                    val md = MessageDigest.getInstance("MD5")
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
        mTabHost!!.c(k()!!, n(), android.R.id.tabcontent)

        var args1 = Bundle()
        var args2 = Bundle()
        var args3 = Bundle()

        args1.putInt("filterparam", 0)
        args2.putInt("filterparam", 1)
        args3.putInt("filterparam", 2)

        mTabHost!!.a(
                mTabHost!!.newTabSpec("todos").setIndicator(w().getString(R.string.tab_todos)),
                ListadoListaFragment::class.java, args1)
        mTabHost!!.a(
                mTabHost!!.newTabSpec("empezados").setIndicator(w().getString(R.string.tab_empezados)),
                ListadoListaFragment::class.java, args2)
        mTabHost!!.a(
                mTabHost!!.newTabSpec("nuevos").setIndicator(w().getString(R.string.tab_nuevos)),
                ListadoListaFragment::class.java, args3)

        for (i in 0..mTabWidget!!.childCount-1) {
            mTabWidget!!.getChildAt(i).setBackgroundResource(R.drawable.tab_background)
        }

        syncCrosswords(false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        System.out.println("onviewcreated")
    }

    override fun T() {
        super.T()
    }

    override fun g0() {
        super.g0()
    }

    fun showProgress(show: Boolean, message: String?) {
        if (message != null) progressDialog!!.setMessage(message)
        if (show) progressDialog!!.show() else progressDialog!!.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("crucis", "listadofrgment onActivityResult($requestCode,$resultCode,$data)")
        if (requestCode == 1 && resultCode != 0) {
            val crossword = data!!.getParcelableExtra<Parcelable>("cruci") as Crossword
            uploadCrossword(crossword)
        }
    }

    fun syncCrosswords(justReplace : Boolean) {
        try {
            showProgress(true, z(R.string.synchronizing))
            System.out.println("start sync")

            val prefs = PreferenceManager.getDefaultSharedPreferences(k())
            val userId = prefs.getInt("id", 0)
            val userEmail = prefs.getString("email", "")

            f_2.d(k()).i(
                    "https://puzzles.example/api/v3/crucigrama/" +
                            "crosswords" +
                            "?appid=1&email=" + userEmail?.let { URLEncoder.encode(it, "UTF-8") } +
                            "&id=" + userId
            ).a().t { e, weeks ->
                if (e != null) {
                    showProgress(false, null)
                    Toast.makeText(k(), w().getString(R.string.error_sincronizando_cucigramas), Toast.LENGTH_LONG).show()
                    return@t
                }

                if (weeks.size() == 0) {
                    showProgress(false, null)
                    return@t
                }

                val cd = CrosswordDao(k())
                cd.open()

                val wd = WeekDao(k())
                wd.open()

                val allCrosswords: List<Crossword> = cd.loadAll()
                val cMap : SparseArray<Crossword> = SparseArray()

                for (c in allCrosswords) {
                    cMap.append(c.id, c)
                }

                try {
                    var needRefresh = false
                    for (weekJson in weeks) {
                        val week = weekJson.p()
                        val weekId = week.v("id").h()
                        val weekTitle = week.v("title").s()

                        val weekObj = Week(weekId, weekTitle)
                        wd.insertWeek(weekObj)

                        for (crucigrama in week.w("crosswords")) {
                            val packId = crucigrama.p().v("pack_id").h()
                            wd.insertPack(packId, weekObj.id)

                            var cruci: Crossword
                            try {
                                cruci = parseSavedCrossword(crucigrama.p(), weekObj)
                            } catch (ex: IndexOutOfBoundsException) {
                                System.err.println("ioobe! Skipping crossword...")
                                continue
                            }

                            if (cMap[cruci.id] != null) {
                                // El crucigrama ya existe en local. ¿Lo del servidor es más reciente?

                                val calendar = Calendar.getInstance()
                                calendar.time = cMap[cruci.id]!!.lastPlayed
                                calendar.set(Calendar.MILLISECOND, 0)

                                if (cruci.lastPlayed!!.after(calendar.time) || justReplace) {
                                    System.out.println("Crucigrama ID: ${cruci.id}. Lo del servidor es más reciente -> reemplazamos")

                                    // Mark replaced crosswords as finished
                                    cruci.finished = true

                                    cd.update(cruci)
                                } else {
                                    if (cruci.lastPlayed!!.before(calendar.time)) {
                                        System.out.println("Crucigrama ID: ${cruci.id}. Lo del server es más antiguo -> subimos")
                                        uploadCrossword(cMap[cruci.id])
                                    }
                                    continue
                                }
                            } else {
                                // El crucigrama no existe en local, ergo no hay que reemplazar nada -> insertamos.
                                println("no existe en local por x razones -> insertamos")

                                crucigrama.p().let {
                                    val finished = it.v("finished").h()
                                    if (finished == 1) {
                                        cruci.played = 2
                                    } else {
                                        val elapsedTime = it.v("elapsed_time").h()
                                        cruci.played = if (elapsedTime > 0) 1 else 0
                                    }
                                }

                                cruci.finished = true

                                cd.insert(cruci)
                            }
                            needRefresh = true
                        }
                    }

                    cd.helper.close()
                    wd.helper.close()

                    if (needRefresh) {
                        System.out.println("refreshcurrent")
                        val fragment = n().G(mTabHost!!.currentTabTag) as ListadoListaFragment?
                        fragment!!.loadCrucigramas()
                    }

                    System.out.println("end sync")
                    showProgress(false, null)
                } catch (ex: Exception) {
                    showProgress(false, null)
                    if (!justReplace) {
                        syncCrosswords(true)
                    } else {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            showProgress(false, null)
            if (!justReplace) {
                syncCrosswords(true)
            } else {
                ex.printStackTrace()
            }
        }
    }
}
