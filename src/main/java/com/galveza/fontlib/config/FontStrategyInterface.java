package com.galveza.fontlib.config;

import android.content.Context;

/**
 * An icon font: which font file and name-to-glyph table it uses.
 */
public interface FontStrategyInterface {

    /** Loads the strategy's name-to-glyph table from the app's assets. */
    void chooseFontLibrary(Context context);
}
