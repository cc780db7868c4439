// Stands in for firebase-database's DatabaseError under its obfuscated name (not served).
package c.h.d.t;

public interface c_2 {
}
