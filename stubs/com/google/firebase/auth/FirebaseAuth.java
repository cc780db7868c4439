// Stands in for firebase-auth's FirebaseAuth (not served): signs a local user in, with an id that stays the same for the same e-mail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Set<String> registered = new HashSet<>();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The listener hears the current state at once and every sign-in after it. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    /** Registers the e-mail; one registered before fails with the user-collision exception. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (registered) {
            if (!registered.add(email)) {
                TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
                source.setException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
                return source.getTask();
            }
        }
        return signInWithEmailAndPassword(email, password);
    }

    /** Signs in under an id made from the e-mail, so the same user gets the same id every time. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // No password is checked and an unknown e-mail signs in too; Firebase Auth rejects a wrong
        // password or an unregistered user.
        synchronized (registered) {
            registered.add(email);
        }
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        // Listeners run here on the calling thread, before the already finished task is returned;
        // Firebase reports these later.
        for (AuthStateListener listener : listeners) listener.onAuthStateChanged(this);
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(() -> user);
        return source.getTask();
    }
}
