/*
 * Part of a small working replacement of the app-rate library (not served here), written from its
 * one caller: the colours of the prompt.
 */
package fr.nicolaspomepuy.discreetapprate;

import android.graphics.Color;

public enum AppRateTheme {
    LIGHT(Color.WHITE, Color.DKGRAY);

    final int backgroundColor;
    final int textColor;

    AppRateTheme(int backgroundColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }
}
