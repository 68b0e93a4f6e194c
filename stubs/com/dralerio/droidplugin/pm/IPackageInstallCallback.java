/*
 * Unlike an AIDL-generated Stub, this one has no onTransact, so binder calls never reach these
 * methods.
 */
package com.dralerio.droidplugin.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the plugin framework's install callback interface.
 */
public interface IPackageInstallCallback extends IInterface {
    void onStarted(String packageName);

    void onProgress(String packageName, int progress);

    void onFinished(String packageName, boolean success);

    abstract class Stub extends Binder implements IPackageInstallCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
