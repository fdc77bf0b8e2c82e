/*
 * Holds the across and down word lists of a crossword on a fixed 14 by 14 grid, along with the
 * current selection that CrosswordGame reads and updates. The find methods return the first word
 * in a list that covers a given column and row, or null.
 */
package app.crossword;

import app.crossword.model.Crossword;

import com.fenrolix.crucigramasjordifortuny.common.model.Word;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class WordGrid {
    public final int width = 14;
    public final int height = 14;
    public List<Word> acrossWords;
    public List<Word> downWords;
    public int selectedIndex;
    public Word selectedWord;

    public WordGrid(Crossword crossword) {
        this.acrossWords = CollectionsKt.emptyList();
        this.downWords = this.acrossWords;
        // -1 means no cell is selected yet.
        this.selectedIndex = -1;
        // Arrays.copyOf makes a shallow copy, so the lists keep their own order but share Word
        // objects with the crossword. If reading either array throws, the stack trace is printed
        // and any list not yet assigned stays empty.
        try {
            Word[] words = crossword.vWords;

            this.downWords = CollectionsKt.listOf(Arrays.copyOf(words, words.length));
            words = crossword.hWords;
            this.acrossWords = CollectionsKt.listOf(Arrays.copyOf(words, words.length));

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Finds the word in row y whose span from x to x + length - 1 includes the column. A word at x
     * 3 with length 5 covers columns 3 to 7.
     */
    public final Word findAcrossWord(int x, int y) {

        Iterator iterator = acrossWords.iterator();
        Word word;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            word = (Word) iterator.next();
        } while (word.x > x || x > word.x + word.length - 1 || word.y != y);

        return word;
    }

    /**
     * The same search by column for down words: the word at column x whose rows from y to y +
     * length - 1 include the row.
     */
    public final Word findDownWord(int x, int y) {
        Iterator iterator = this.downWords.iterator();

        Word word;

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            word = (Word) iterator.next();

        } while (word.x != x || word.y > y || y > word.y + word.length - 1);

        return word;
    }
}
