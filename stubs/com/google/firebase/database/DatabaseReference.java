// Stand-in for firebase-database's DatabaseReference (not served by the registries here): a path
// in FirebaseDatabase's tree; setValue and removeValue change that tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] path;

    DatabaseReference(FirebaseDatabase database, String[] path) {
        this.database = database;
        this.path = path;
    }

    /**
     * A slash is not split here, so "a/b" is one key, while the library splits it into a path.
     */
    public DatabaseReference child(String pathString) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = pathString;
        return new DatabaseReference(database, childPath);
    }

    /**
     * There is no type check and the task is finished at once, unlike the library.
     */
    public Task<Void> setValue(Object value) {
        synchronized (database) {
            Map<String, Object> parent = parent(value != null);
            if (parent != null && value != null) {
                parent.put(path[path.length - 1], value instanceof Map ? new HashMap<Object, Object>((Map<?, ?>) value) : value);
            } else if (parent != null) {
                parent.remove(path[path.length - 1]);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> parent(boolean create) {
        Map<String, Object> node = database.root;
        for (int i = 0; i < path.length - 1 && node != null; i++) {
            Object next = node.get(path[i]);
            if (!(next instanceof Map) && create) {
                next = new HashMap<String, Object>();
                node.put(path[i], next);
            }
            node = next instanceof Map ? (Map<String, Object>) next : null;
        }
        return node;
    }
}
