/*
 * Holds the play state of one crossword: a flat row-major list of cells sized from a WordGrid,
 * plus LiveData that publishes the cells and the selected word to observers. The constructor
 * builds the grid. Then initCells lays the across words onto the cells and calls updateCellStates,
 * which recomputes fill and correctness and posts the list. handleInput takes each key: it moves
 * the cursor or jumps between words, writes or clears a letter in the words crossing the cursor,
 * then re-runs updateCellStates. The grid's selectedWord and selectedIndex are state shared by
 * handleInput and the highlight methods.
 */
package app.crossword;

import android.util.Log;
import android.util.SparseArray;

import app.crossword.model.Cell;
import app.crossword.model.Crossword;
import app.crossword.model.GridPos;
import app.model.stats.CellKind;

import com.fenrolix.crucigramasjordifortuny.common.model.Word;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

public final class CrosswordGame {
    /**
     * Row-major: the cell at column x, row y sits at index y * width + x, and word positions index
     * straight into this list.
     */
    public final List<Cell> cells;
    public final int height;
    /**
     * The same list instance is posted each time, so observers see cells that were changed in
     * place.
     */
    public final MutableLiveData<List<Cell>> cellsData;
    public MutableLiveData<Word> selectedWordData;

    public boolean allCorrect;
    public boolean allFilled;
    public WordGrid grid;
    public final int width;

    public CrosswordGame(Crossword crucigrama) {
        if (crucigrama == null) {
            Intrinsics.checkParameterIsNotNull(crucigrama, "crucigrama");
            throw null;
        }
        grid = new WordGrid(crucigrama);
        cells = new ArrayList<>();
        // width and height must be set before initCells runs, because it sizes and indexes the
        // cell list from them.
        width = grid.width;
        height = grid.height;
        cellsData = new MutableLiveData<>();
        initCells();
        // WordGrid starts with no selected word, so this first holds null.
        selectedWordData = new MutableLiveData<>(grid.selectedWord);
    }


    // completed: 0 = not checked yet, 1 = correct, 2 = wrong
    public final void updateCellStates() {
        // Correctness is only checked once every word is filled; while any word is unfilled, every
        // cell resets to 0.
        allFilled = allWordsFilled();
        allCorrect = allFilled ? checkAllCorrect() : false;
        if (allFilled) {
            // When every word matches, all cells are marked 1, including EMPTY cells outside any
            // word.
            if (allCorrect) {
                Iterator iterator = cells.iterator();
                while (iterator.hasNext()) {
                    Cell c = (Cell) iterator.next();
                    c.completed = 1;
                }
            } else {
                // Across pass: every cell of an across word takes 1 or 2 from that word alone.
                Iterator iterator = grid.acrossWords.iterator();

                while (iterator.hasNext()) {
                    Word w = (Word) iterator.next();

                    Iterator positions = w.getPositions().iterator();

                    while (positions.hasNext()) {
                        Number pos = (Number) positions.next();
                        cells.get(pos.intValue()).completed = w.matchesText() ? 1 : 2;
                    }
                }

                for (Word w : grid.downWords) {

                    Iterator positions = w.getPositions().iterator();

                    while (positions.hasNext()) {
                        Number pos = (Number) positions.next();
                        // Down pass: a cell stays 1 only if the down word matches and the cell
                        // already held 1, so a crossing cell gets 2 when either of its words is
                        // wrong. The result depends on the value the cell held before this pass.
                        cells.get(pos.intValue()).completed = w.matchesText() && cells.get(pos.intValue()).completed == 1 ? 1 : 2;
                    }
                }

            }
        } else {

            for (Cell c : cells) {
                c.completed = 0;
            }
        }
        cellsData.postValue(cells);
    }

    /**
     * Returns true only if every across and down word matches, and also when both lists are empty.
     * Each matching word gets its completed flag set, and this method never sets the flag back to
     * false.
     */
    public final boolean checkAllCorrect() {
        boolean correct = true;

        Iterator iterator = grid.acrossWords.iterator();
        Word w;

        while (iterator.hasNext()) {
            w = (Word) iterator.next();
            if (w.matchesText()) {
                w.completed = true;
            } else {
                correct = false;
            }
        }

        iterator = grid.downWords.iterator();

        while (iterator.hasNext()) {
            w = (Word) iterator.next();
            if (w.matchesText()) {
                w.completed = true;
            } else {
                correct = false;
            }
        }
        return correct;
    }

    /**
     * Returns false at the first incomplete word, checking across words first; only across words
     * are logged. Null or empty lists count as filled.
     */
    public final boolean allWordsFilled() {
        List<Word> words = grid.acrossWords;
        if (words != null) {
            for (Word w : words) {
                if (!w.isComplete()) {
                    Log.d("crucis", ("word: " + w.text + " is not filled (" + w.tmp + ")"));
                    return false;
                }
            }
        }

        words = grid.downWords;
        if (words != null) {
            for (Word w : words) {
                if (!w.isComplete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A space deletes and moves the cursor back, "<" and ">" jump to the previous or next word,
     * and any other string is written as a letter and moves the cursor forward. It needs a
     * selected word and a selectedIndex inside the grid. Example on the 14-wide grid:
     * selectedIndex 17 is row 1, column 3. Typing "A" in an across word moves the cursor to index
     * 18 and writes "A" into cell 17.
     */
    public final void handleInput(String letter) {
        CellKind empty = CellKind.EMPTY;

        int width = this.grid.width;
        int height = this.grid.height;
        Word currentWord = this.grid.selectedWord;
        int currentIndex = this.grid.selectedIndex;
        int y = currentIndex / width;
        int x = currentIndex % width;

        // words crossing the current cell: 0 = across, 1 = down
        SparseArray crossingWords = new SparseArray();
        // Both crossing words are looked up at the cursor before it moves, so the letter lands in
        // the cell that was selected, not in the new one.
        crossingWords.append(0, this.grid.findAcrossWord(x, y));

        crossingWords.append(1, this.grid.findDownWord(x, y));

        int cursorRow = this.grid.selectedIndex / width;

        int cursorCol = this.grid.selectedIndex % width;

        boolean isHorizontal = currentWord.horizontal;

        // a space clears the cell and moves the cursor back
        boolean isDelete = Intrinsics.areEqual(letter, " ");
        int offset = isDelete ? -1 : 1;

        // The step follows the selected word's direction: the column changes for across words and
        // the row for down words.
        int newY = isHorizontal ? cursorRow : cursorRow + offset;

        int newX = isHorizontal ? cursorCol + offset : cursorCol;
        boolean changeCell = !Intrinsics.areEqual(letter, "<") && !Intrinsics.areEqual(letter, ">");

        // The cursor only moves when the target is inside the grid and is not an EMPTY cell.
        // Otherwise it stays put, but the letter is still written.
        if (changeCell && newY >= 0 && height > newY && newX >= 0 && width > newX) {
            int newIndex = newY * width + newX;
            Cell cell = this.cells.get(newIndex);


            if (cell.type != empty) {
                cell.selected = 1;
                // The cell being left is marked 2, back to being part of the highlighted word.
                this.cells.get(cursorRow * width + cursorCol).selected = 2;
                this.grid.selectedIndex = newIndex;
            }
        } else if (!changeCell) {
            // "<" and ">" jump to the previous or next word in the same direction
            Word selected;
            List<Word> words;
            ListIterator<Word> it;
            Word nextWord;
            // found exits with the neighbouring word in nextWord; falling out of notFound sets
            // it to null.
            found:
            {
                notFound:
                {
                    if (Intrinsics.areEqual(letter, "<")) {
                        selected = this.grid.selectedWord;
                        if (selected != null) {
                            if (selected.horizontal) {
                                words = this.grid.acrossWords;
                            } else {
                                words = this.grid.downWords;
                            }

                            // Walks backwards from the end. The element just before the selected
                            // word becomes nextWord, and the first word has none. Words are
                            // compared with equals.
                            it = words != null ? words.listIterator(words.size()) : null;

                            if (it != null) {
                                while (true) {
                                    if (!it.hasPrevious()) {
                                        break notFound;
                                    }

                                    if (Intrinsics.areEqual(it.previous(), selected)) {
                                        if (it.hasPrevious()) {
                                            nextWord = it.previous();
                                            break found;
                                        }
                                        break notFound;
                                    }
                                }
                            }
                        }
                    } else if (Intrinsics.areEqual(letter, ">")) {
                        selected = this.grid.selectedWord;
                        if (selected != null) {
                            if (selected.horizontal) {
                                words = this.grid.acrossWords;
                            } else {
                                words = this.grid.downWords;
                            }

                            // Walks forwards. The element just after the selected word becomes
                            // nextWord, and the last word has none.
                            it = words != null ? words.listIterator() : null;

                            if (it != null) {
                                while (true) {
                                    if (!it.hasNext()) {
                                        break notFound;
                                    }

                                    if (Intrinsics.areEqual(it.next(), selected)) {
                                        if (it.hasNext()) {
                                            nextWord = it.next();
                                            break found;
                                        }
                                        break notFound;
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached when the selected word is not in its list or is already at the end being
                // moved past, so the key does nothing.
                nextWord = null;
            }

            if (nextWord != null) {

                System.out.println("new word: " + nextWord);
                int newIndex = nextWord.y * this.width + nextWord.x;

                if (this.cells.get(newIndex).type != empty) {
                    // The old highlight has to be cleared before selectedWord changes, because
                    // clearHighlight reads the current selection. The cursor then moves to the new
                    // word's first cell.
                    clearHighlight();
                    this.grid.selectedWord = nextWord;
                    selectedWordData.postValue(nextWord);
                    this.grid.selectedIndex = nextWord.y * width + nextWord.x;
                    highlightSelectedWord();
                }
            }
        }


        // Delete clears the letter in both crossing words and in the selected word, which may be
        // one of them, and blanks the cell's display.
        if (isDelete) {
            if (crossingWords.get(0) != null) {

                ((Word) crossingWords.get(0)).clearLetter((new GridPos(cursorRow, cursorCol)));
            }

            if (crossingWords.get(1) != null) {

                ((Word) crossingWords.get(1)).clearLetter((new GridPos(cursorRow, cursorCol)));
            }

            currentWord.clearLetter((new GridPos(cursorRow, cursorCol)));
            cells.get(currentIndex).display = "";
        } else if (!Intrinsics.areEqual(letter, "<") && !Intrinsics.areEqual(letter, ">")) {
            // A letter is written only into the crossing words found at the cursor, as well as
            // into the cell's display.
            if (crossingWords.get(0) != null) {

                ((Word) crossingWords.get(0)).setLetter((new GridPos(cursorRow, cursorCol)), letter);
            }

            if (crossingWords.get(1) != null) {

                ((Word) crossingWords.get(1)).setLetter((new GridPos(cursorRow, cursorCol)), letter);
            }

            cells.get(currentIndex).display = letter;
        }

        // Runs after every key, including navigation, so cellsData is posted each time.
        updateCellStates();
    }

    /**
     * Rebuilds the cells: first width * height EMPTY cells, then the cells of each across word
     * become AREA and get their answer letter and current entry. Only across words are walked, so
     * a cell turns AREA only when an across word covers it.
     */
    public final void initCells() {
        cells.clear();

        int totalCells = width * height;
        for (int i = 0; i < totalCells; ++i) {
            Cell cell = new Cell(null, null, 0, 0, 0, 0, null, 0, 0, 0, 1023);

            cell.x = i % width;
            cell.y = i / width;
            cell.position = i;
            cell.type = CellKind.EMPTY;
            this.cells.add(cell);
        }

        // These early values only seed completed below; updateCellStates at the end recomputes
        // both.
        this.allFilled = this.allWordsFilled();
        this.allCorrect = this.checkAllCorrect();
        Iterator iterator = this.grid.acrossWords.iterator();

        while (iterator.hasNext()) {
            Word word = (Word) iterator.next();

            int x = word.x;
            int y = word.y;
            String text = word.text;
            int len = word.length;
            for (int i = 0; i < len; i++) {
                // Across words run along a row: a word at x 2, y 1 on the 14-wide grid covers
                // indexes 16, 17 and onward.
                int index = width * y + x + i;

                String letter = null;
                String display = null;

                if (text != null) {
                    // text and tmp must be at least length characters long, or substring throws.
                    letter = text.substring(i, i + 1);
                    Intrinsics.checkExpressionValueIsNotNull(letter, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                }

                if (word.tmp != null) {
                    display = word.tmp.substring(i, i + 1);
                    Intrinsics.checkExpressionValueIsNotNull(display, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                }

                this.cells.get(index).letter = letter == null ? "" : letter;
                // An underscore in tmp is shown as a blank cell.
                this.cells.get(index).display = display == null ? "" : (display.equals("_") ? "" : display);
                this.cells.get(index).type = CellKind.AREA;
                this.cells.get(index).completed = this.allFilled ? this.allCorrect ? 1 : 2 : 0;
            }

        }

        updateCellStates();
    }

    // selected: 1 = cursor cell, 2 = rest of the selected word
    public final void highlightSelectedWord() {
        Word selectedWord = grid.selectedWord;
        List positions;
        if (selectedWord != null) {
            positions = selectedWord.getPositions();

            Iterator iterator = positions.iterator();

            while (iterator.hasNext()) {
                Number cell = (Number) iterator.next();

                // Positions are indexes into cells; the one equal to selectedIndex is the cursor.
                cells.get(cell.intValue()).selected = (grid.selectedIndex == cell.intValue()) ? 1 : 2;
            }
        }
    }

    /**
     * Resets selected to 0 only for the current word's cells, so it must run while the old word is
     * still selected.
     */
    public final void clearHighlight() {
        Iterator iterator;
        Word selectedWord = grid.selectedWord;
        List positions;
        if (selectedWord != null) {
            positions = selectedWord.getPositions();
            iterator = positions.iterator();

            while (iterator.hasNext()) {
                Number cell = (Number) iterator.next();

                cells.get(cell.intValue()).selected = 0;
            }
        }
    }


    /**
     * Drops the selection and posts null; the cells' selected flags are left unchanged.
     */
    public final void clearSelection(Word word) {
        grid.selectedWord = null;
        selectedWordData.postValue(null);
    }
}
