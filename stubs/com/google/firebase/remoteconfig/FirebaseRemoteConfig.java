// Stand-in for Firebase Remote Config (Firebase is not served here): values come from the defaults
// XML resource (defaultsMap / entry / key / value); there is no server, so fetching activates nothing.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private final Context context;
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * Each call gives a fresh instance without the defaults set earlier, unlike Firebase, which
     * returns one shared instance.
     */
    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Unreadable defaults resource " + resourceId, e);
        }
        return new Task<>(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return new Task<>(false);
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Only "true", in any case, gives true here; Firebase also accepts values such as "1", "yes"
     * and "on".
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
