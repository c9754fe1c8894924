// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served). The app only receives
// it in a success listener; it carries the signed-in user.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
