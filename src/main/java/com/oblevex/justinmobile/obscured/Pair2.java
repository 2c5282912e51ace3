package com.oblevex.justinmobile.obscured;

import android.util.Pair;

/**
 * A pair with public first and second, as the scan results hold (path loss, device).
 */
public class Pair2<F, S> extends Pair<F, S> {

    public Pair2(F first, S second) {
        super(first, second);
    }
}
