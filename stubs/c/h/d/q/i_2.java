// Stands in for firebase-auth's FirebaseAuthUserCollisionException under its obfuscated name (not served).
package c.h.d.q;

import com.google.firebase.FirebaseException;

public class i_2 extends FirebaseException {
    public i_2(String message) {
        super(message);
    }
}
