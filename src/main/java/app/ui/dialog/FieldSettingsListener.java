/*
 * Each method carries one setting's new value, which the implementer applies at once;
 * ChallengeActivity does so by writing the matching property.
 */
package app.ui.dialog;

/**
 * Receives the choices made in FieldSettingsFragment as they happen: the card-back index, the
 * background index, the mirror switch and the sound toggle.
 */
public interface FieldSettingsListener {

    void onCardSelected(int index);

    void onBackgroundSelected(int index);

    void onOptionChanged(boolean checked);

    void onToggleChanged(boolean checked);
}
