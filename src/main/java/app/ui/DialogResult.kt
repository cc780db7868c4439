/*
 * Dialog outcomes whose names are written as the RESULT value in analytics bundles.
 */
package app.ui

enum class DialogResult {
    YES,
    NO,
    CANCEL
}
