package com.fenrolix.crucigramasjordifortuny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.crossword.CrosswordGame;
import app.crossword.json.CrosswordJsonParser;
import app.crossword.model.Crossword;
import app.crossword.model.Pack;

import com.fenrolix.crucigramasjordifortuny.common.model.Word;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * CrosswordGame's rules on crossword 1002 of the seed (row 0: "+FA+RE+VENTANA"; column 1 is one
 * 14-letter down word), driven as GameActivity2 drives it: a selected word and cursor, then keys.
 */
@RunWith(AppTestRunner.class)
public class CrosswordGameTest {

    @Test
    public void keysFillBothCrossingWordsAndMoveWithinTheSelectedWord() throws Exception {
        CrosswordGame game = new CrosswordGame(crossword());
        // Cell index is row * 14 + column; "FA" covers cells 1 and 2, and the down word from cell
        // 1 covers 1, 15, 29 and on.
        Word fa = game.grid.acrossWords.get(0);
        Word column1 = game.grid.findDownWord(1, 0);
        select(game, fa, 1);
        game.handleInput("F");
        assertEquals("F_", fa.tmp);
        assertEquals("F_____________", column1.tmp);
        assertEquals("F", game.cells.get(1).display);
        assertEquals(2, game.grid.selectedIndex);
        game.handleInput("A");
        game.handleInput("Z"); // at the word's end the cursor stays and the letter is overwritten
        assertEquals("FZ", fa.tmp);
        assertEquals(2, game.grid.selectedIndex);
        game.handleInput(" ");
        game.handleInput(" ");
        game.handleInput(" "); // delete clears and moves back, not past the word's start
        assertEquals("__", fa.tmp);
        assertEquals("", game.cells.get(1).display);
        assertEquals(1, game.grid.selectedIndex);

        select(game, column1, 1);
        game.handleInput("F");
        // In a down word the next cell is one row lower: 1 + 14 = 15.
        assertEquals(15, game.grid.selectedIndex);

        select(game, fa, 1);
        game.handleInput("<"); // no word before the first one
        assertEquals(fa, game.grid.selectedWord);
        game.handleInput(">");
        assertEquals("RE", game.grid.selectedWord.text);
        assertEquals(4, game.grid.selectedIndex);
        // selected is 0 for an unhighlighted cell, 1 for the cursor cell and 2 for the rest of the
        // selected word.
        assertEquals(0, game.cells.get(1).selected);
        assertEquals(1, game.cells.get(4).selected);
        assertEquals(2, game.cells.get(5).selected);
        Word last = game.grid.acrossWords.get(game.grid.acrossWords.size() - 1);
        // 13 * 14 + 4 = 186, a cell on the last row.
        select(game, last, 13 * 14 + 4);
        game.handleInput(">");
        assertEquals(last, game.grid.selectedWord);
    }

    @Test
    public void cellsAreMarkedRightOrWrongOnlyOnceAllWordsAreFilled() throws Exception {
        Crossword crossword = crossword();
        for (Word w : crossword.hWords) w.tmp = w.text;
        for (Word w : crossword.vWords) w.tmp = w.text;
        crossword.hWords[0].tmp = "_A"; // "FA" and the down word through its F not filled yet
        crossword.vWords[3].tmp = "_" + crossword.vWords[3].text.substring(1);
        CrosswordGame game = new CrosswordGame(crossword);
        select(game, crossword.hWords[0], 2);
        game.handleInput("A");
        // No cell is marked while any word still has a blank, not even one in a complete, right
        // word.
        assertEquals(0, game.cells.get(4).completed);
        assertFalse(game.allFilled);

        select(game, crossword.hWords[0], 1);
        game.handleInput("X"); // all filled, "XA" and its down word wrong
        assertTrue(game.allFilled);
        assertFalse(game.allCorrect);
        // completed is 2 in a wrong word, even on a right letter such as cell 2's A, and 1 in a
        // right word.
        assertEquals(2, game.cells.get(1).completed);
        assertEquals(2, game.cells.get(2).completed);
        assertEquals(2, game.cells.get(15).completed);
        assertEquals(1, game.cells.get(4).completed);
        assertEquals(1, game.cells.get(16).completed);

        // Marks follow from the words' tmp letters, so a new game on the same crossword shows them
        // at once.
        CrosswordGame reopened = new CrosswordGame(crossword); // the same marks when the board is opened again
        assertEquals(2, reopened.cells.get(15).completed);
        assertEquals(1, reopened.cells.get(4).completed);

        select(game, crossword.hWords[0], 1);
        game.handleInput("F");
        assertTrue(game.allCorrect);
        assertEquals(1, game.cells.get(1).completed);
        assertEquals(1, game.cells.get(15).completed);
    }

    /** As GameActivity2.onCellSelected: the word, the cursor cell, the highlight. */
    private static void select(CrosswordGame game, Word word, int index) {
        // Cleared while the old word is still selected, so its cells lose their highlight before
        // the new word is set.
        game.clearHighlight();
        game.grid.selectedWord = word;
        game.grid.selectedIndex = index;
        game.highlightSelectedWord();
    }

    /** Crossword 1002 of the seed, read by the app's parser as when its pack is downloaded. */
    private static Crossword crossword() throws Exception {
        try (Reader seed = new FileReader("stubs/server/seed.json")) {
            JsonElement week = JsonParser.parseReader(seed).getAsJsonObject().getAsJsonArray("weeks").get(0);
            JsonObject json = week.getAsJsonObject().getAsJsonArray("packs").get(0).getAsJsonObject()
                    .getAsJsonArray("crosswords").get(1).getAsJsonObject();
            return CrosswordJsonParser.parse(json, new Pack(101));
        }
    }
}
