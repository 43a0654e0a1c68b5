/*
 * A started-only service that just logs each start command, which shows only in debug mode.
 * Returning START_NOT_STICKY means the system does not recreate it after killing it. onBind
 * returns null, so clients cannot bind to it.
 */
package com.cyroza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyroza.utils.Logger;

/**
 * Background service that PTController starts with the SDK; it binds nothing and is not restarted
 * by the system once killed.
 */
public class CyroZaService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("CyroZaService", "started");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
