/*
 * Returns the frame text unchanged, so null in gives null out.
 */
package shared.codec.text.message;

/**
 * Decodes a text frame from the game's WebSocket server. The frames are plain text (nothing shows
 * another wire encoding), so the text is handed on as it came.
 */
public class MessageDecoder {
    public static String decode(String text) {
        return text;
    }
}
