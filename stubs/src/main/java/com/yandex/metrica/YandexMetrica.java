// Stand-in for the AppMetrica SDK (the served SDK rejects the placeholder key): logs each event.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class YandexMetrica {
    /**
     * The config is ignored; the real SDK starts reporting under its API key here.
     */
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i("Metrica", "activate");
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i("Metrica", "activity tracking on");
    }

    public static void reportEvent(String eventName) {
        Log.i("Metrica", eventName);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.i("Metrica", eventName + " " + attributes);
    }
}
