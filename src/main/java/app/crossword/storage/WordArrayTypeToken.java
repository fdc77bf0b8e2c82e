package app.crossword.storage;

import com.fenrolix.crucigramasjordifortuny.common.model.Word;
import com.google.gson.reflect.TypeToken;

/**
 * Auxiliar type token to parse arrays of words.
 */
public final class WordArrayTypeToken extends TypeToken<Word[]> {}
