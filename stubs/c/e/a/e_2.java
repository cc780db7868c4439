// Stand-in for a Flurry Analytics module type (obfuscated c.e.a.e_2): what the app may hand to Flurry's init.
package c.e.a;

public interface e_2 {
}
