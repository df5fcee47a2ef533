// Stand-in for the Firebase Realtime Database SDK: a path in the JSON file that FirebaseDatabase
// serves. A listener gets the value once, later, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        // Appends the key as one segment with no check on its characters, whereas the real SDK
        // splits a key holding slashes into nested segments and rejects characters such as '.',
        // '#', '$', '[' or ']'.
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = key;
        return new DatabaseReference(childPath);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value;
                try {
                    value = read();
                } catch (IOException | JSONException e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    private Object read() throws IOException, JSONException {
        String fileName = System.getProperty("firebase.database.file");
        if (fileName == null || !new File(fileName).exists()) return null;
        Object node = new JSONTokener(new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8)).nextValue();
        for (String key : path) {
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(key);
        }
        return toPlain(node);
    }

    /**
     * Objects become maps and arrays lists, as the real SDK hands them out.
     */
    private static Object toPlain(Object node) throws JSONException {
        if (node instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) node).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toPlain(((JSONObject) node).get(key)));
            }
            return map;
        }
        if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) node).length(); i++) list.add(toPlain(((JSONArray) node).get(i)));
            return list;
        }
        return node == JSONObject.NULL ? null : node;
    }
}
