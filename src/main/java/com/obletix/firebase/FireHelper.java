/*
 * Decides whether Firebase features may run for this build and device, and starts an anonymous
 * Firebase sign-in when they may. canRunFirebase is the base check, requiring both the Play-store
 * build and available Google Play services. useFirebase adds an exclusion for the build where
 * AppVersion.isFbMsgVersion is true, and both the storage-image switch and the sign-in go through
 * useFirebase first. Results come back as plain return values, except for the sign-in, which
 * reports through an AnonymousLoginCallback from the task listeners.
 */
package com.obletix.firebase;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.obletix.help.ZomboLogFile;
import com.obletix.memegen6source.AppVersion;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FireHelper {

    private static final String TAG = "FireHelper";



    /**
     * Returns true only when both AppVersion checks pass, and logs the services result on every
     * call whatever the build. The FireRemoteConfig getters gate on this method rather than on
     * useFirebase, so they still read config in the isFbMsgVersion build.
     */
    public static boolean canRunFirebase(Context appContext) {
        boolean isGplayV = AppVersion.isGplayVersion(appContext);

        boolean gplayServicesInstalled = AppVersion.isGooglePlayServicesAvailable(appContext);
        ZomboLogFile.appendLog(appContext, "gplayServicesInstalled "+gplayServicesInstalled);

        if(isGplayV && gplayServicesInstalled){
            return true;
        }
        else{
            return false;
        }
    }



    /**
     * The isFbMsgVersion check short-circuits first, so in that build canRunFirebase and its log
     * line are never reached.
     */
    public static boolean useFirebase(Context appContext) {
        if(AppVersion.isFbMsgVersion(appContext)){
            return false;
        }
        return canRunFirebase(appContext);
    }

    /**
     * Reads the remote flag only when useFirebase passes; otherwise it returns false without
     * touching FirebaseRemoteConfig. The value is whatever the config instance holds at that
     * moment.
     */
    public static boolean useFireStorageMemeImages(Context appContext) {

        boolean fireImages = false;

        boolean runFirebase = useFirebase(appContext);

        if(runFirebase){
            fireImages = FireRemoteConfig.getUseFireStorageMemeImages();
            ZomboLogFile.appendLog(appContext, "useFireImages "+fireImages);
        }

        return fireImages;
    }



    /**
     * Receives the outcome of an anonymous sign-in attempt, true on success and false on failure.
     */
    public interface AnonymousLoginCallback {
        public void loginFinished(boolean success);
    }

    /**
     * The callback fires only when a sign-in is actually attempted. If useFirebase is false, the
     * auth instance is null or a user is already signed in, the method only logs and never calls
     * the callback. The callback itself may be null, because both listeners check it before
     * calling.
     */
    public static void loginAnonymously(final Context appContext, final AnonymousLoginCallback anonymousLoginCallback) {

        boolean runFirebase = useFirebase(appContext);

        if(runFirebase){
            FirebaseAuth mAuth = FirebaseAuth.getInstance();

            if(mAuth != null) {
                ZomboLogFile.appendLog(appContext, "mAuth!=null");

                FirebaseUser fireUser = mAuth.getCurrentUser();
                // An existing user is kept as is, so repeated calls do not start another anonymous
                // sign-in.
                if(fireUser == null) {
                    ZomboLogFile.appendLog(appContext, "mAuth.getCurrentUser() == null");

                    mAuth.signInAnonymously().addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            if(anonymousLoginCallback != null) {
                                anonymousLoginCallback.loginFinished(true);
                            }
                            ZomboLogFile.appendLog(appContext, "loginAnonymously OnSuccessListener");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        // The callback is told false before any logging, so it is called even if
                        // writing the log fails.
                        @Override
                        public void onFailure(Exception exception) {
                            if(anonymousLoginCallback != null) {
                                anonymousLoginCallback.loginFinished(false);
                            }
                            ZomboLogFile.appendLog(appContext, "loginAnonymously OnFailureListener ");
                            try {
                                //The following line prints the complete call stack
                                StringWriter sw = new StringWriter();
                                exception.printStackTrace(new PrintWriter(sw));
                                String exceptionAsString = sw.toString();
                                ZomboLogFile.appendLog(appContext, "exception "+exception.toString());
                                exception.printStackTrace();
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
                else{
                    ZomboLogFile.appendLog(appContext, "mAuth.getCurrentUser() != null");
                }

            }
            else{
                ZomboLogFile.appendLog(appContext, "mAuth==null");
            }
        }
    }


}
