/*
 * Fetches the Play install referrer and passes it to a Unity script. start() attaches a retained,
 * headless fragment to Unity's current activity. Its onCreate builds the referrer client and opens
 * an asynchronous connection. On an OK setup result, the callback reads the referrer, logs it,
 * forwards it through sendToUnity and closes the connection, while other response codes end the
 * callback without a value.
 */
package com.alvinor.installref;

import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;

public class  Main extends Fragment implements InstallReferrerStateListener {

    public static final String TAG = "__Ref";
    public static Main instance;
    InstallReferrerClient mReferrerClient;

    /**
     * Needs UnityPlayer.currentActivity to be set; each call replaces the static instance and adds
     * one more fragment under the same tag.
     */
    public static void  start () {
        instance = new  Main();
        UnityPlayer.currentActivity
                .getFragmentManager()
                .beginTransaction()
                .add(instance, TAG)
                .commit();
        Log.i(TAG, "START METHOD");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        mReferrerClient = InstallReferrerClient.newBuilder(getActivity()).build();
        // Returns at once; the result arrives later in onInstallReferrerSetupFinished on this
        // fragment.
        mReferrerClient.startConnection(this);
        Log.i(TAG, "OnCreate METHOD");
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerResponse.OK:
                // Connection established
                ReferrerDetails response = null;
                try {
                    response = mReferrerClient.getInstallReferrer();
                    Log.i(TAG, response.getInstallReferrer());
                    sendToUnity(response.getInstallReferrer());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Runs even when getInstallReferrer threw, because the catch only prints the
                // trace.
                mReferrerClient.endConnection();
                break;
            case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                break;
            case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection could not be established
                break;
            default:
                    Log.i(TAG, "responseCode not found.");
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    /**
     * Delivers the string as the single argument of the OnEvent method on the Unity object
     * AndroidHandler.
     */
    static void sendToUnity(String url){
        UnityPlayer.UnitySendMessage("AndroidHandler", "OnEvent", url);
    }
}
