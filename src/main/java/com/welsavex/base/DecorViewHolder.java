/*
 * Logs an argument array at debug level as one string; a null array prints as "null".
 */
package com.welsavex.base;

import android.util.Log;

import java.util.Arrays;

public final class DecorViewHolder {

    public static void log(Object[] args) {
        Log.d("DecorViewHolder", Arrays.toString(args));
    }
}
