// Stand-in for me.toptas.fancyshowcase's DismissListener (no registry serves FancyShowCaseView).
// id is the show case's id, null when none was given.
package me.toptas.fancyshowcase.listener;

public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
