@file:JvmName("CrosswordJsonParser")

package app.crossword.json

import app.crossword.model.Crossword
import app.crossword.model.Pack
import app.crossword.model.Week
import app.exception.WrappedException
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.fenrolix.crucigramasjordifortuny.common.model.Grid
import com.fenrolix.crucigramasjordifortuny.common.model.Word
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedList

/**
 * Converteix el JSON d'un crucigrama en un objecte Crossword
 */
fun parse(json: JsonObject, pack: Pack): Crossword {

    val crossword = Crossword()

    // The grid size is fixed at 14x14 regardless of the JSON. Every index calculation below
    // assumes 14 columns and 14 rows.
    crossword.id = json["id"].asInt
    crossword.title = json["title"].asString
    crossword.grid = Grid(14, 14)
    crossword.pack = pack
    // Un crossword podrà ser lliure mentres el preu del pack que el conté sigui 0.
    crossword.free = pack.price == 0.0f
    crossword.played = 0
    crossword.lastPlayed = Date(0)

    // Carrego la solució en un array per poder recòrrer el grid
    val solution = json["solution"].asString.toCharArray()

    // Pas el char array a dos arrays bi-dimensionals, en horitzontal i vertical,
    // per poder recòrrer el grid en les dos orientacions
    val horGrid = Array(14) { CharArray(14) }
    val verGrid = Array(14) { CharArray(14) }
    for (i in solution.indices) {
        // For example, i = 31 gives row 2, column 3. verGrid stores the same cell transposed, so
        // verGrid[3][2] holds it too.
        val row = i / 14
        val col = i % 14
        horGrid[row][col] = solution[i]
        verGrid[col][row] = solution[i]
    }

    val word = StringBuilder()  // contindrà el String que represnta una columna/fila (ja sigui horizontal o vertical) per detectar les paraules
    val hWords = ArrayList<Word>()
    val vWords = ArrayList<Word>()
    var acrossClues : LinkedList<String>
    var downClues : LinkedList<String>
    // Both arrays must hold at least 14 entries, one per row for across and one per column for
    // down.
    val acrossJson = json["across"].asJsonArray
    val downJson = json["down"].asJsonArray

    // Variables comunes
    var acrossNumber = 0
    var currentChar: Char
    var startIndex: Int
    var endIndex: Int
    var startFound: Boolean
    var desc :String

    // Variables horitzontals
    var wordText: String
    var start = 0
    var hIndex = 0

    // Variables verticals
    var downNumber = 0
    var vIndex = 0

    // Bucle exterior que recorre les columnes/fil.les dels arrays horGrid i verGrid
    for (line in 0 until 14) {

        // Converteixo les descripcions del JSON en dos LinkedList, un per cada direcció
        acrossClues = LinkedList<String>(acrossJson[line].asString.split("."))
        // Each entry holds the clues of one line, separated by dots.
        downClues = LinkedList<String>(downJson[line].asString.split("."))
        // Descarto la primera entrada
        acrossClues.pop()
        downClues.pop()

        // Detecto quines entrades són buides i les elimino
        var clueIndex = 0
        while (clueIndex < acrossClues.size) {
            desc = acrossClues[clueIndex]
            // Trim manual: elimino els caràcters <= ' ' dels extrems
            startIndex = 0
            endIndex = desc.length - 1
            startFound = false
            while (startIndex <= endIndex) {
                currentChar = desc[if (!startFound) startIndex else endIndex]
                if (!startFound) {
                    if (currentChar <= ' ') {
                        startIndex++
                    } else {
                        startFound = true
                    }
                } else {
                    if (currentChar <= ' ') {
                        endIndex--
                    } else {
                        break
                    }
                }
            }
            desc = desc.subSequence(startIndex, endIndex + 1).toString()
            // FINAL DEL TRIM REINVENTAT I MACARRA
            if (desc.toString() == "") {
                acrossClues.removeAt(clueIndex)
                // Stepping back after a removal means the element that shifted into this position
                // is still checked.
                clueIndex--
            }
            clueIndex++
        }

        clueIndex = 0
        while (clueIndex < downClues.size) {
            desc = downClues[clueIndex]
            // Trim manual: elimino els caràcters <= ' ' dels extrems
            startIndex = 0
            endIndex = desc.length - 1
            startFound = false
            while (startIndex <= endIndex) {
                currentChar = desc[if (!startFound) startIndex else endIndex]
                if (!startFound) {
                    if (currentChar <= ' ') {
                        startIndex++
                    } else {
                        startFound = true
                    }
                } else {
                    if (currentChar <= ' ') {
                        endIndex--
                    } else {
                        break
                    }
                }
            }
            desc = desc.subSequence(startIndex, endIndex + 1).toString()
            // FINAL DEL TRIM REINVENTAT I MACARRA
            if (desc.toString() == "") {
                downClues.removeAt(clueIndex)
                clueIndex--
            }
            clueIndex++
        }

        // Bucle per llegir totes les paraules en sentit horitzontal
        word.setLength(0)
        hIndex = 0
        start = 0
        for (colnr in 0 until 14) {

            // '+' marks a black cell. The last column always closes the current word, even when it
            // is a letter.
            if (horGrid[line][colnr] != '+' && colnr != 13) {
                word.append(horGrid[line][colnr])
            } else {
                // S'esta trencant una paraula amb una casella negra
                // Dues caselles negres seguides o casella negra inicial: no hi ha paraula
                if ((colnr > 0 && (horGrid[line][colnr] == '+' && horGrid[line][colnr - 1] == '+')) || (colnr == 0 && horGrid[line][colnr] == '+')) {
                    start = colnr + 1
                    continue
                }
                // A letter in the last column is added here, since the branch above skipped it. If
                // that cell is black, the word already built is closed without it.
                if (colnr == 13 && horGrid[line][colnr] != '+') {
                    word.append(horGrid[line][colnr])
                }

                try {
                    wordText = word.toString()
                    // Trim manual: elimino els caràcters <= ' ' dels extrems
                    desc = acrossClues[hIndex]
                    startIndex = 0
                    endIndex = desc.length - 1
                    startFound = false
                    while (startIndex <= endIndex) {
                        currentChar = desc[if (!startFound) startIndex else endIndex]
                        if (!startFound) {
                            if (currentChar <= ' ') {
                                startIndex++
                            } else {
                                startFound = true
                            }
                        } else {
                            if (currentChar <= ' ') {
                                endIndex--
                            } else {
                                break
                            }
                        }
                    }
                    desc = desc.subSequence(startIndex, endIndex + 1).toString()
                    // FINAL DEL TRIM REINVENTAT I MACARRA
                    val acrossWord = Word(start, line, wordText, true, desc, acrossNumber.toString(), null)
                    acrossNumber++
                    hIndex++
                    word.setLength(0)
                    hWords.add(acrossWord)
                    start = colnr + 1
                } catch (e: IndexOutOfBoundsException) {
                    // The pre-increment turns the 0-based start into a 1-based column for the
                    // message.
                    throw WrappedException("Crossword: " + crossword.id + " | Word: " + word.toString() + " | Columna: " + (++start) + " | Fila: " + (line + 1) + " | Orientation: horizontal", e)
                }
            }
        }

        // Bucle per llegir totes les paraules en sentit vertical
        word.setLength(0)
        vIndex = 0
        start = 0
        for (rownr in 0 until 14) {
            if (verGrid[line][rownr] != '+' && rownr != 13) {
                word.append(verGrid[line][rownr])
            } else {
                // S'esta trencant una paraula amb una casella negra
                // Dues caselles negres seguides o casella negra inicial: no hi ha paraula
                if ((rownr > 0 && (verGrid[line][rownr] == '+' && verGrid[line][rownr - 1] == '+')) || rownr == 0 && verGrid[line][rownr] == '+') {
                    start = rownr + 1
                    continue
                }
                if (rownr == 13 && verGrid[line][rownr] != '+') {
                    word.append(verGrid[line][rownr])
                }
                try {
                    wordText = word.toString()
                    // Trim manual: elimino els caràcters <= ' ' dels extrems
                    desc = downClues[vIndex]
                    startIndex = 0
                    endIndex = desc.length - 1
                    startFound = false
                    while (startIndex <= endIndex) {
                        currentChar = desc[if (!startFound) startIndex else endIndex]
                        if (!startFound) {
                            if (currentChar <= ' ') {
                                startIndex++
                            } else {
                                startFound = true
                            }
                        } else {
                            if (currentChar <= ' ') {
                                endIndex--
                            } else {
                                break
                            }
                        }
                    }
                    desc = desc.subSequence(startIndex, endIndex + 1).toString()
                    // FINAL DEL TRIM REINVENTAT I MACARRA
                    val downWord = Word(line, start, wordText, false, desc, downNumber.toString(), null)
                    downNumber++
                    vIndex++
                    word.setLength(0)
                    vWords.add(downWord)
                    start = rownr + 1
                } catch (e: IndexOutOfBoundsException) {
                    // The pre-increment here makes the reported row 1-based.
                    throw WrappedException("Crossword: " + crossword.id + " | Word: " + word.toString() + " | Column: " + (line + 1) + " | Row: " + (++start) + " | Orientation: vertical", e)
                }
            }

        }
    }
    crossword.hWords = hWords.toTypedArray<Word>()
    crossword.vWords = vWords.toTypedArray<Word>()
    return crossword
}

fun parseSavedCrossword(json: JsonObject, week: Week): Crossword {
    val crossword = Crossword()
    crossword.id = json["crossword_id"].asInt
    crossword.title = json["title"].asString
    crossword.time = json["elapsed_time"].asInt
    val pack = Pack(json["pack_id"].asInt)
    pack.week = week
    crossword.pack = pack
    crossword.grid = Grid(14, 14)
    crossword.free = json["free"].asInt == 1
    // 2: acabat, 1: començat, 0: sense jugar
    crossword.played = when {
        // A finished crossword counts as 2 even when its elapsed time is 0.
        json["finished"].asInt == 1 -> 2
        (crossword.time != 0) -> 1
        else -> 0
    }
    // Date(0) means the crossword was never played. A null value or an unparsable date both fall
    // back to it.
    if (json["last_played"] is JsonNull) crossword.lastPlayed = Date(0) else try {
        // The expected format is, for example, "2020-01-31 18:05:00", read in the device's default
        // time zone.
        crossword.lastPlayed = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(json["last_played"].asString)
    } catch (e: ParseException) {
        e.printStackTrace()
        crossword.lastPlayed = Date(0)
    }

    return crossword
}

fun parsePacks(json: JsonObject): Week {

    val packsArray = json["packs"].asJsonArray
    // The first pack is required, so an empty "packs" array throws here. A second pack is
    // optional.
    val p1json = packsArray[0].asJsonObject
    var p2json: JsonObject? = null
    if (packsArray.size() > 1) p2json = packsArray[1].asJsonObject

    var pack1: Pack
    var pack2: Pack? = null

    pack1 = Pack(
        p1json["id"].asInt,
        if (p1json["price_num"] is JsonNull) 0.0f else p1json["price_num"].asFloat,
        false,
        if (p1json["appstore_id"] is JsonNull) null else p1json["appstore_id"].asString
    )
    if (p2json != null) {
        pack2 = Pack(
            p2json["id"].asInt,
            if (p2json["price_num"] is JsonNull) 0.0f else p2json["price_num"].asFloat,
            false,
            if (p2json["appstore_id"] is JsonNull) null else p2json["appstore_id"].asString
        )
    }

    val week = Week(json["id"].asInt, json["title"].asString, pack1, pack2)
    // The packs must exist before the Week is built, so the back-references to the week are set
    // afterwards.
    pack1.week = week
    if (pack2 != null) pack2.week = week
    return week
}
