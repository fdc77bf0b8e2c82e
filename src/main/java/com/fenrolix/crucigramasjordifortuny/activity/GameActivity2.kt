/*
 * Runs one 14x14 crossword on screen. The crossword is loaded from the local database by its
 * intent id, or from saved state. If it is finished or has no words, it is downloaded again and
 * its words are rebuilt from the server's board strings. Grid taps and keyboard input go through
 * CrosswordGame, whose LiveData drive the RecyclerView and the clue line. Progress is written to
 * SQLite on pause, back, up and menu actions, and posted to the server when the grid is completed
 * or when asked. Play time builds up from startTime, which is reset on each resume and each save.
 */
package com.fenrolix.crucigramasjordifortuny.activity

import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cocosw.bottomsheet.BottomSheet
import com.dgreenhalgh.android.simpleitemdecoration.grid.GridDividerItemDecoration
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import app.crossword.json.PermissionCallback
import app.crossword.grid.CrosswordGridAdapter
import app.crossword.CrosswordGame
import app.crossword.model.Cell
import app.crossword.model.Crossword
import app.crossword.model.Pack
import app.crossword.storage.CrosswordDao
import app.exception.WrappedException
import com.fenrolix.crucigramasjordifortuny.KeyboardView
import com.fenrolix.crucigramasjordifortuny.R
import com.fenrolix.crucigramasjordifortuny.common.model.Grid
import com.fenrolix.crucigramasjordifortuny.common.model.Word

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList
import java.util.Locale

/**
 * Hosts the board and is both the cell-tap listener for the grid adapter and the delegate handed
 * to the keyboard view; onPermissionDenied treats its text argument as typed input.
 */
class GameActivity2 : AppCompatActivity(), PermissionCallback,
    CrosswordGridAdapter.CellSelectListener {
    /**
     * Stays null until setupGrid passes its guard; many handlers use !! on it, and the back and up
     * handlers set a result only when it exists.
     */
    private var viewModel: CrosswordGame? = null
    private var crossword: Crossword? = null
    /**
     * Set by back, up and the empty-grid exit so that onPause does not save again; onResume clears
     * it.
     */
    private var exiting = false
    private lateinit var gridView: RecyclerView
    private var adapter: CrosswordGridAdapter? = null
    private lateinit var description: TextView
    /**
     * Current reading direction; a second tap on the selected cell flips it, and each new
     * selection resets it to the chosen word's direction.
     */
    private var horizontal = true
    /**
     * Epoch milliseconds of the last resume, save or reset; saveProgress adds the span since then
     * to the crossword's time.
     */
    private var startTime: Long = 0

    /**
     * Must run after crossword is set, since the title is built from its id and title, e.g. "12 /
     * " followed by the title in upper case for the default locale.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
            ab.setDisplayShowTitleEnabled(true)
            ab.title = crossword!!.id
                .toString() + " / " + crossword!!.title.uppercase(Locale.getDefault())
        }
    }

    /**
     * Creates the game state and board UI for crossword. A crossword marked finished, or with a
     * null or empty across or down list, cannot be shown, so the activity ends with result 456 and
     * sets exiting, which skips the pause save.
     */
    private fun setupGrid() {
        val c = crossword
        val hWords = c!!.hWords
        val vWords = c.vWords
        if (c.finished || hWords == null || vWords == null || hWords.isEmpty() || vWords.isEmpty()) {
            setResult(456)
            exiting = true
            finish()
            return
        }
        viewModel = CrosswordGame(c)
        val keyboard: KeyboardView = findViewById(R.id.keyboard)!!
        val display = windowManager.defaultDisplay
        display.height
        // Both the layout and the divider use 14 columns to match the 14x14 board, so each board
        // row fills exactly one grid row.
        gridView.layoutManager = GridLayoutManager(this, 14)
        adapter = CrosswordGridAdapter(this, this)
        gridView.adapter = adapter
        val horizontalDivider = ContextCompat.getDrawable(this, R.drawable.divider)
        val verticalDivider = ContextCompat.getDrawable(this, R.drawable.divider)
        gridView.addItemDecoration(GridDividerItemDecoration(horizontalDivider, verticalDivider, 14))
        // initCells runs before the allCorrect check, which reads the state it builds.
        viewModel!!.initCells()
        // A grid that opens already solved but is not stored with played 2 is recorded as finished
        // now: the forced save writes played 2 and the upload then sends finished 1.
        if (viewModel!!.allCorrect) {
            if (crossword == null || crossword!!.played != 2) {
                Log.d("GameActivity", "crucigrama was already finished, but not set as such")
                viewModel!!.allCorrect = true
                saveProgress(true)
                uploadCrossword()
            }
        }
        keyboard.setDelegate(this)
        // Each new cell list replaces the adapter's data and redraws every item; onCellSelected
        // triggers this by reassigning cellsData.
        if (viewModel != null) viewModel!!.cellsData?.observe(this) { cells ->
            if (adapter != null) adapter!!.setCells(cells)
            if (adapter != null) adapter!!.notifyDataSetChanged()
        }
        // A null word shows the touch prompt; otherwise the clue plus its length, e.g. a 5-letter
        // word gets " (5 " followed by the plural letters string.
        if (viewModel != null) viewModel!!.selectedWordData?.observe(this) { word ->
            if (word == null) {
                description!!.setText(R.string.lblPleaseTouch)
            } else {
                description!!.text = word.description + " (" + word.length + " " +
                        (if (word.length > 1) getString(R.string.letras) else getString(R.string.letra)) + ")"
            }
        }
    }

    // Ads are hidden when the stored hash matches the hash of the user id
    private fun shouldHideAds(): Boolean {
        // Hashes the stored user id plus a fixed suffix with MD5, turns the digest into a hex
        // string and compares it with a stored preference value; the result is true only on an
        // exact match and false when MD5 is unavailable.
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        var show = false
        try {
            val m = MessageDigest.getInstance("MD5")
            val id = sp.getInt("id", 0)
            val userid = id.toString()
            val str = userid + "penis"
            val b = str.toByteArray()
            val bytes = m.digest(b)
            val hexString = StringBuilder("")
            for (aByte in bytes) {
                val hex = Integer.toHexString(aByte.toInt())
                // toHexString drops leading zeros, so a single-digit result gets a 0 in front.
                if (hex.length < 2) hexString.append(0)
                hexString.append(hex)
            }
            val adMD5 = hexString.toString()
            show = sp.getString("20d59b95948b67ce4cadaac4f7934b1a", "") == adMD5
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return show
    }

    /**
     * Writes the grid's current words, time and play state to the crucigramas row with this
     * crossword's _id. force marks it finished with played 2; once played is 2, every later call
     * returns at once, freezing the stored time and words.
     */
    private fun saveProgress(force: Boolean) {
        val c = crossword
        if (c != null && viewModel != null) {
            if (c.played == 2) {
                return
            }
            val now = Date()
            val end = now.time
            // Copies the words from the game grid back into the crossword so the JSON stored below
            // holds what the player typed.
            c.hWords = viewModel!!.grid.acrossWords.toTypedArray()
            c.vWords = viewModel!!.grid.downWords.toTypedArray()
            // Adds the whole seconds since startTime to the stored total. Example: 125400 ms since
            // the last resume or save adds 125 s to a saved time of 60, giving 185; the next save
            // counts from here.
            c.time = (end - startTime).toInt() / 1000 + c.time
            startTime = end
            // played becomes 1 on ordinary saves and 2 on a forced one, the same 0/1/2 scale the
            // server loader uses.
            c.played = (if (force) 2 else 1)
            c.lastPlayed = Date()
            val cDao = CrosswordDao(this)
            cDao.open()
            val values = ContentValues()
            values.put("time", c.time)
            values.put(
                "hwords",
                cDao.wordsToJson(c.hWords)
            )
            values.put(
                "vwords",
                cDao.wordsToJson(c.vWords)
            )
            values.put("played", c.played)
            values.put(
                "last_played",
                if (c.lastPlayed != null) c.lastPlayed!!.time else null
            )
            // requires_update follows the crossword's finished flag, not the played value set
            // above.
            values.put(
                "requires_update",
                if (c.finished) 1 else 0
            )
            // Which row to update, based on the id
            val selection: String = "_id = ?"
            val selectionArgs = arrayOf(c.id.toString())
            cDao.db!!.update(
                "crucigramas",
                values,
                selection,
                selectionArgs
            )
            cDao.helper.close()
        }
    }

    /**
     * Posts the crossword's progress as form fields: ids, email, a board status string, elapsed
     * time, the upload time and whether played is 2. Only failure is handled, with a toast; if
     * building the request throws, the method returns silently.
     */
    private fun uploadCrossword() {
        val sp = PreferenceManager.getDefaultSharedPreferences(this)
        val id = sp.getInt("id", 0)
        val email = sp.getString("email", "")
        val request =
            try {
                Ion.with(this)
                    .load("https://api.crosswords.example/api/v3/crucigrama/" + "crossword")
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        try {
            request
                .setBodyParameter("crossword_id", crossword!!.id.toString())
                .setBodyParameter("email", email)
                .setBodyParameter("id", id.toString())
                .apply {
                    // 14x14 board, '+' marks cells outside any across word
                    val hWords = crossword!!.hWords!!
                    // Starts with 196 '+' characters, one per board cell; each across word then
                    // overwrites its cells with its typed letters, '_' turned back into spaces.
                    // Example: a word at x 3, y 2 with length 4 replaces indexes 31 to 34 (beg 31,
                    // end 35).
                    val status = StringBuilder()
                    for (i in 0 until 14 * 14) status.append('+')
                    for (w in hWords) {
                        val beg = w.x + w.y * 14
                        val end = w.x + w.y * 14 + w.length
                        val typed = w.tmp!!.replace('_', ' ')
                        status.replace(beg, end, typed)
                    }
                    this.setBodyParameter("status", status.toString())
                }
                .setBodyParameter("time", crossword!!.time.toString())
                .setBodyParameter("last_played", SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(Date()))
                .apply {
                    this.setBodyParameter(
                        "finished", if (crossword!!.played == 2) 1.toString() else 0.toString()
                    )
                }
                .asString()
                .setCallback(object : FutureCallback<String> {
                    // Success is ignored; an exception shows the upload error toast and returns.
                    override fun onCompleted(e: Exception?, resultMap: String?) {
                        if (e != null) {
                            e.printStackTrace()
                            Toast.makeText(
                                this@GameActivity2,
                                this@GameActivity2.getString(R.string.error_subiendo_crucigrama),
                                Toast.LENGTH_LONG
                            )
                                .show()
                            return
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Feeds text to the game as input. Input is ignored once the grid is all correct; input that
     * completes it triggers one forced save and upload, since the next call already sees
     * allCorrect true. Any exception shows the touch prompt as a toast.
     */
    override fun onPermissionDenied(text: String) {
        try {
            if (!viewModel!!.allCorrect) {
                viewModel!!.handleInput(text)
                if (viewModel!!.allCorrect) {
                    Log.d("GameActivity", "crucigrama just finished")
                    viewModel!!.allCorrect = true
                    saveProgress(true)
                    uploadCrossword()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.lblPleaseTouch), Toast.LENGTH_LONG).show()
        }
    }

    override fun onRequestResult(permission: String, grantResults: IntArray, requestCode: Int) {}

    /**
     * Selects a word through the tapped cell. Tapping the already selected cell flips the
     * direction, so a crossing cell toggles between its across and down word.
     */
    override fun onCellSelected(cell: Cell) {
        if (viewModel!!.grid.selectedIndex == cell.position) {
            horizontal = !horizontal
        }
        val grid = viewModel!!.grid
        var word = grid.findAcrossWord(cell.x, cell.y)
        val downWord = grid.findDownWord(cell.x, cell.y)
        // Prefer the word in the current direction, fall back to the other one
        if (if (horizontal) word == null else downWord != null) {
            word = downWord
        }
        if (word != null) {
            // Syncing horizontal to the chosen word makes the next tap on this cell flip from the
            // direction actually shown.
            horizontal = word.horizontal
            // The old highlight is cleared before the selection changes, or its cells would keep
            // their marking.
            if (viewModel!!.grid.selectedWord != null) {
                viewModel!!.clearHighlight()
            }
            viewModel!!.grid.selectedWord = word
            viewModel!!.selectedWordData!!.value = word
            viewModel!!.grid.selectedIndex = cell.position
            viewModel!!.highlightSelectedWord()
        }
        // Reassigning the cell list, even when no word was found, fires the observer set in
        // setupGrid and redraws the board.
        viewModel!!.cellsData!!.value = viewModel!!.cells
    }

    /**
     * Sets exiting before saving so onPause does not save a second time; the crossword goes back
     * under "cruci" with result 123 only when setupGrid created the game.
     */
    override fun onBackPressed() {
        exiting = true
        saveProgress(false)
        val intent = Intent()
        intent.putExtra("cruci", crossword)
        if (viewModel != null) setResult(123, intent)
        super.onBackPressed()
    }

    /**
     * Loads the crossword by EXTRA_ID from the local database, falling back to the "cruci" parcel
     * written by onSaveInstanceState. Ads load only for free crosswords, unless shouldHideAds
     * matches. A crossword that is finished or lacks words is fetched from the server, and
     * setupGrid runs from the callback; otherwise setupGrid runs here. Any exception shows its
     * message as a toast.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.game2)
        var adView = findViewById<View>(R.id.adView) as AdView
        // onResume resets this again after onCreate, before the first save.
        startTime = Date().time
        try {
            gridView = findViewById(R.id.grid)!!
            description = findViewById(R.id.description)!!
            description.setMovementMethod(ScrollingMovementMethod())
            val id = intent.getIntExtra("EXTRA_ID", 0)
            if (id == 0) {
                Toast.makeText(this, this.getString(R.string.error_load_xw), Toast.LENGTH_LONG)
                    .show()
                finish()
            }
            var c: Crossword? = null
            val cDao = CrosswordDao(this)
            cDao.open()
            c = cDao.findById(id)
            cDao.helper.close()
            if (c == null) {
                Log.d(
                    "GameActivity",
                    "intent crucigrama is null, tryin from savedinstancestate"
                )
                if (bundle != null) {
                    c = bundle.getParcelable("cruci")
                    if (c == null) {
                        Log.d(
                            "GameActivity",
                            "savedinstancestate crucigrama is null, abort"
                        )
                        finish()
                    }
                } else {
                    Log.d("GameActivity", "savedinstancestate is null")
                }
            } else {
                // The view event is logged only for crosswords found in the database, not for ones
                // restored from saved state.
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val params = Bundle()
                params.putString(
                    FirebaseAnalytics.Param.ITEM_CATEGORY,
                    "screen"
                )
                params.putString(
                    FirebaseAnalytics.Param.ITEM_NAME,
                    "Vista Crucigrama " + c.title
                )
                mFirebaseAnalytics.logEvent(
                    FirebaseAnalytics.Event.VIEW_ITEM,
                    params
                )
            }
            // With no crossword from either source there is nothing to show, so setup stops here.
            if (c == null) return
            crossword = c
            if (c!!.free) {
                if (!shouldHideAds()) {
                    println("crucigrama es free, y no tenemos nopubli")
                    val adRequest = AdRequest.Builder()
                    adRequest.setRequestAgent("android_studio:ad_template")
                    adView.loadAd(adRequest.build())
                } else {
                    println("crucigrama free, pero tenemos nopubli")
                    adView.setVisibility(View.GONE)
                }
            } else {
                println("crucigrama no es free, no ponemos publi")
                adView.setVisibility(View.GONE)
            }
            setupToolbar()
            val hWords = c!!.hWords
            val vWords = c!!.vWords
            // Same guard as in setupGrid, but here it starts a fresh download instead of ending
            // the screen. The email is URL-encoded into the query along with the user id and the
            // crossword id.
            if (c!!.finished || hWords == null || vWords == null || hWords!!.isEmpty() || vWords!!.isEmpty()) {
                val sp = PreferenceManager.getDefaultSharedPreferences(this)
                val userId = sp.getInt("id", 0)
                val email = sp.getString("email", "")
                val request = Ion.with(this)
                request
                    .load("https://api.crosswords.example/api/v3/crucigrama/" + "crossword?appid=1&email=" + Uri.encode(email) + "&id=" + userId + "&xwid=" + id)
                    .asJsonObject()
                    .setCallback(
                        CrosswordLoadCallback(
                            c!!,
                            this,
                            adView,
                            id
                        )
                    )
                // Returning here leaves viewModel null until the callback runs setupGrid.
                return
            }
            setupGrid()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, e.message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Rebuilds a crossword from the server's JSON, hands it to the activity, then runs setupGrid
     * whether or not the request succeeded.
     */
    class CrosswordLoadCallback(
        private val crossword: Crossword,
        private val activity: GameActivity2,
        private val adView: AdView, id: Int
    ) :
        FutureCallback<JsonObject> {
        /**
         * On failure activity.crossword is still the stored crossword that triggered the download,
         * so setupGrid's guard ends the screen with result 456.
         */
        override fun onCompleted(e: Exception?, response: JsonObject?) {
            if (e == null) {
                val jsonObject = response!!
                val c = Crossword()
                c.id = (jsonObject["crossword_id"].asInt)
                c.title = (jsonObject["title"].asString)
                c.time = (jsonObject["elapsed_time"].asInt)
                c.pack = Pack(jsonObject["pack_id"].asInt)
                c.grid = (Grid(14, 14))
                c.free = (jsonObject["free"].asInt == 1)
                // The server decides played: finished gives 2; otherwise an elapsed time of zero
                // gives 0, and anything else gives 1.
                c.played = (
                        (if (jsonObject["finished"].asInt == 1) 2 else if (c.time == 0) 0 else 1))
                // A null or unparsable last_played becomes the epoch, Date(0).
                if (jsonObject["last_played"] is JsonNull) {
                    c.lastPlayed = (Date(0))
                } else {
                    try {
                        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        c.lastPlayed = (sdf.parse(jsonObject["last_played"].asString))
                    } catch (e2: ParseException) {
                        e2.printStackTrace()
                        c.lastPlayed = (Date(0))
                    }
                }
                val currentStatus = jsonObject["current_status"].asString.toCharArray()
                val solutions = jsonObject["solution"].asString.toCharArray()
                val solutionRows = Array(14) { CharArray(14) }
                val solutionColumns = Array(14) { CharArray(14) }
                val statusRows = Array(14) { CharArray(14) }
                val statusColumns = Array(14) { CharArray(14) }
                // The board comes as a 14x14 string, row by row; keep it by rows and by columns
                for ((i, solutionsIndex) in solutions.indices.withIndex()) {
                    // Index 31 lands in solutionRows[2][3] (31 / 14 = 2, 31 % 14 = 3) and in
                    // solutionColumns[3][2], and the status arrays are filled the same way.
                    solutionRows[i / 14][i % 14] = solutions[solutionsIndex]
                    solutionColumns[i % 14][i / 14] = solutions[solutionsIndex]
                    statusRows[i / 14][i % 14] = currentStatus[solutionsIndex]
                    statusColumns[i % 14][i / 14] = currentStatus[solutionsIndex]
                }
                val solutionWord = StringBuilder()
                val statusWord = StringBuilder()
                val hWordsArray: MutableList<Word> = ArrayList()
                val vWordsArray: MutableList<Word> = ArrayList()
                val across = jsonObject["across"].asJsonArray
                val down = jsonObject["down"].asJsonArray
                var vWordsCounter = 0
                var hWordsCounter = 0
                // Each pass handles row i for across words and column i for down words, taking
                // clues in order from the i-th across and down entries.
                for (i in 0..13) {
                    // A clue line is split on '.', the first piece is dropped and blank pieces are
                    // removed; e.g. "3.Rio.Mar." gives ["3","Rio","Mar",""], then ["Rio","Mar"].
                    val acrossClues: MutableList<String> =
                        LinkedList<String>(
                            listOf(*across[i].asString.split(".").toTypedArray()))
                    val downClues: MutableList<String> =
                        LinkedList<String>(
                            listOf(*down[i].asString.split(".").toTypedArray()))
                    acrossClues.removeAt(0)
                    downClues.removeAt(0)
                    var k = 0
                    // k-- after a removal keeps k on the element that shifted into the removed
                    // slot.
                    while (k < acrossClues.size) {
                        if (acrossClues[k].trim() == "") {
                            acrossClues.removeAt(k)
                            k--
                        }
                        k++
                    }
                    k = 0
                    while (k < downClues.size) {
                        if (downClues[k].trim() == "") {
                            downClues.removeAt(k)
                            k--
                        }
                        k++
                    }
                    solutionWord.setLength(0)
                    statusWord.setLength(0)
                    // indexBeginning marks where the current run of letters started; '+' cells end
                    // a word.
                    var indexBeginning = 0
                    var acrossClueIndex = 0
                    for (j in 0..13) {
                        // A '+' or the last column closes a run. For a row starting "AB+CD++E", j
                        // 2 emits "AB" at 0, j 5 emits "CD" at 3, and j 6 only moves the start to
                        // 7 because the previous cell was also '+'.
                        if (solutionRows[i][j] == '+' || j == 13) {
                            // A leading '+' or a run of '+' produces no word and only advances the
                            // start.
                            if (j > 0 && solutionRows[i][j] == '+' && solutionRows[i][j - 1] == '+' || j == 0 && solutionRows[i][j] == '+') {
                                indexBeginning = j + 1
                                continue
                            }
                            // At the last column a letter still belongs to the word, so it is
                            // appended before the word is emitted.
                            if (j == 13 && solutionRows[i][j] != '+') {
                                solutionWord.append(solutionRows[i][j])
                                statusWord.append(statusRows[i][j])
                            }
                            try {
                                // One-letter runs also become words; the id is a running counter
                                // over all rows, and spaces in the status become '_'.
                                hWordsArray.add(
                                    Word(
                                        indexBeginning,
                                        i,
                                        solutionWord.toString(),
                                        true,
                                        acrossClues[acrossClueIndex].trim(),
                                        hWordsCounter.toString(),
                                        statusWord.toString().replace(' ', '_')
                                    )
                                )
                                solutionWord.setLength(0)
                                statusWord.setLength(0)
                                acrossClueIndex++
                                hWordsCounter++
                                indexBeginning = j + 1
                            } catch (e2: IndexOutOfBoundsException) {
                                // A row with more words than clues throws here, with 1-based
                                // column and row in the message.
                                throw WrappedException(
                                    "Crossword: " + c.id + " | Word: " + solutionWord.toString() +
                                            " | Columna: " + (indexBeginning + 1) + " | Fila: " + (i + 1) + " | Orientation: horizontal",
                                    e2
                                )
                            }
                        } else {
                            solutionWord.append(solutionRows[i][j])
                            statusWord.append(statusRows[i][j])
                        }
                    }
                    indexBeginning = 0
                    solutionWord.setLength(0)
                    statusWord.setLength(0)
                    var downClueIndex = 0
                    // Same scan down column i, where u is the row; each down word starts at column
                    // i, row indexBeginning.
                    for (u in 0..13) {
                        if (u == 13 || solutionColumns[i][u] == '+') {
                            if (u > 0 && solutionColumns[i][u] == '+' && solutionColumns[i][u - 1] == '+' || u == 0 && solutionColumns[i][u] == '+') {
                                indexBeginning = u + 1
                                continue
                            }
                            if (u == 13 && solutionColumns[i][u] != '+') {
                                solutionWord.append(solutionColumns[i][u])
                                statusWord.append(statusColumns[i][u])
                            }
                            try {
                                vWordsArray.add(
                                    Word(
                                        i,
                                        indexBeginning,
                                        solutionWord.toString(),
                                        false,
                                        downClues[downClueIndex].trim(),
                                        vWordsCounter.toString(),
                                        statusWord.toString().replace(' ', '_')
                                    )
                                )
                                solutionWord.setLength(0)
                                statusWord.setLength(0)
                                downClueIndex++
                                vWordsCounter++
                                indexBeginning = u + 1
                            } catch (e2: IndexOutOfBoundsException) {
                                throw WrappedException(
                                    "Crossword: " + c.id + " | Word: " + solutionWord.toString() +
                                            " | Column: " + (i + 1) + " | Row: " + (indexBeginning + 1) + " | Orientation: vertical",
                                    e2
                                )
                            }
                        } else {
                            solutionWord.append(solutionColumns[i][u])
                            statusWord.append(statusColumns[i][u])
                        }
                    }
                }
                c.hWords = hWordsArray.toTypedArray()
                c.vWords = vWordsArray.toTypedArray()
                // The new crossword replaces the activity's; finished is cleared on the crossword
                // passed in, not on the new one.
                activity.crossword = c
                crossword.finished = false
            }
            activity.setupGrid()
            return
        }
    }

    /**
     * Inflates the game menu; returning true shows it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        println("oncreateoptionsmenu")
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_game, menu)
        return true
    }

    /**
     * Home mirrors back: it saves, returns the crossword under "cruci" and calls finish. More
     * opens a bottom sheet. Save-and-send saves without forcing, then uploads.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                exiting = true
                saveProgress(false)
                val resultIntent = Intent()
                resultIntent.putExtra("cruci", crossword)
                if (viewModel != null) setResult(123, resultIntent)
                finish()
                true
            }
            R.id.action_more -> {
                val menuResId =
                    if (viewModel!!.allCorrect) R.menu.bottomsheet_game_c else R.menu.bottomsheet_game
                val builder = BottomSheet.Builder(this)
                builder.sheet(menuResId)
                builder.listener(DialogInterface.OnClickListener { dialog, which ->
                    var intent: Intent
                    when (which) {
                        R.id.action_share -> {
                            intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            // The share text fills the compartelo format with the title and the
                            // formatted time.
                            val shareText = String.format(
                                this@GameActivity2.getString(R.string.compartelo),
                                crossword!!.title, crossword!!.formatTime()
                            )
                            intent.putExtra(Intent.EXTRA_TEXT, shareText)
                            intent.type = "text/plain"
                            this@GameActivity2.startActivity(
                                Intent.createChooser(
                                    intent,
                                    this@GameActivity2.getString(R.string.share_it)
                                )
                            )
                        }
                        R.id.action_help -> {
                            intent = Intent()
                            intent.action = Intent.ACTION_SEND
                            val w = viewModel!!.grid.selectedWord
                            // Help needs a selected word; without one a toast is shown and only
                            // the listener returns.
                            if (w == null) {
                                Toast.makeText(
                                    this@GameActivity2,
                                    getString(R.string.seleciona_palabra),
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                                return@OnClickListener
                            }
                            val helpText = String.format(
                                this@GameActivity2.getString(R.string.meayudais),
                                w.description,
                                w.length
                            )
                            intent.putExtra(Intent.EXTRA_TEXT, helpText)
                            intent.type = "text/plain"
                            this@GameActivity2.startActivity(
                                Intent.createChooser(
                                    intent,
                                    this@GameActivity2.getString(R.string.pide_ayuda)
                                )
                            )
                        }
                        // Reset clears every word's typed letters, the selection and the cells,
                        // and restarts the time at 0.
                        R.id.action_borrar -> {
                            viewModel!!.grid.acrossWords
                                .forEach { w -> w.clearTmp() }
                            viewModel!!.grid.downWords
                                .forEach { w -> w.clearTmp() }
                            viewModel!!.clearSelection(null)
                            viewModel!!.initCells()
                            viewModel!!.allCorrect = false
                            crossword!!.time = 0
                            // Setting played to 1 before saving lets the reset be written even for
                            // a finished crossword, since saveProgress returns early on played 2.
                            crossword!!.played = 1
                            startTime = Date().time
                            saveProgress(false)
                        }
                        R.id.action_rankings -> {
                            val rankingsIntent = Intent(this@GameActivity2, RankingsActivity::class.java)
                            this@GameActivity2.startActivity(rankingsIntent)
                        }
                    }
                })
                builder.show()
                true
            }
            // The upload sends finished from played as it stands, since this save does not force
            // played 2.
            R.id.action_saveandsend -> {
                saveProgress(false)
                uploadCrossword()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Stores the crossword under "cruci", the key onCreate reads when the database has no row for
     * the id.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelable("cruci", crossword)
        super.onSaveInstanceState(bundle)
        Log.i("GameActivity", "onSaveInstanceState")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("GameActivity", "onDestroy")
    }

    override fun onPause() {
        // After back or up has already saved and set exiting, this skips a second save.
        if (!this.exiting) {
            saveProgress(false)
        }
        super.onPause()
        Log.i("GameActivity", "onPause")
    }

    override fun onResume() {
        super.onResume()
        Log.i("GameActivity", "onResume")
        // The timer restarts on every resume, so time spent paused is never counted. Each save
        // adds only the span since the last resume or save.
        startTime = Date().time
        exiting = false
    }
}
