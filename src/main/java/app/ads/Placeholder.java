/*
 * Empty public class in app.ads that declares no fields or methods.
 */
package app.ads;

public class Placeholder {
}
