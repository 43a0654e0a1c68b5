/*
 * Derives a uid from a pid with UUID.nameUUIDFromBytes over its UTF-8 bytes, a version 3
 * name-based UUID. The same pid always yields the same 36-character string, and pid must be
 * non-null.
 */
package payment.stats;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The uid handed to the game as its login token: a name-based UUID of the pid, the same for the
 * same pid.
 */
public class UidHelper {
    public static String getUid(String pid) {
        return UUID.nameUUIDFromBytes(pid.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
