// Stand-in for me.toptas.fancyshowcase's FocusShape (no registry serves FancyShowCaseView).
package me.toptas.fancyshowcase;

public enum FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
