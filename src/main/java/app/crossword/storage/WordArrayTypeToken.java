package app.crossword.storage;

import com.fenrolix.crucigramasjordifortuny.common.model.Word;

/**
 * Auxiliar type token to parse arrays of words.
 */
public final class WordArrayTypeToken extends c.f.d.x.a<Word[]> {}
