/*
 * Member-less type; AppComponent takes it as a constructor argument and ignores it.
 */
package app.ui;

public class EmptyParams {
}
