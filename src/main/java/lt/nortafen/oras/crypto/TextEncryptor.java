/*
 * Exposes a single static entry point, encrypt, which takes both its per-call key and its fixed
 * mask byte from ByteKeys. A new key is drawn on every call, so the same text gives different
 * output, and that key is carried inside the result.
 */
package lt.nortafen.oras.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class TextEncryptor {
    private static String charsetName = "UTF-8";

    // Prefixes the text with the current date, XORs it with a random 16-byte key,
    // prepends that key and masks the whole with a single-byte key before Base64 encoding.
    public static String encrypt(String text) {
        StringBuilder newText = new StringBuilder();
        newText.append(new Date().toString()).append("|").append(text);

        byte[] textBytes = toUtf8Bytes(newText.toString());
        byte[] keyBytes = ByteKeys.generateKey();
        int keyIndex = 0;
        for (int i = 0; i < textBytes.length; ++i) {
            // Cycles through the 16 key bytes, so a 20-byte input uses key bytes 0 to 15 and then
            // 0 to 3 again.
            if (keyIndex > 15) {
                keyIndex = 0;
            }
            textBytes[i] = (byte)(textBytes[i] ^ keyBytes[keyIndex]);
            keyIndex++;
        }

        // The layout is the 16 key bytes followed by the XORed text, so a 20-byte text gives 36
        // bytes.
        byte[] encryptedArr = concat(keyBytes, textBytes);
        byte[] encryptionKey = ByteKeys.createFilledKey(encryptedArr.length);
        for (int i = 0; i < encryptedArr.length; ++i) {
            encryptedArr[i] = (byte)(encryptedArr[i] ^ encryptionKey[i]);
        }

        // Base64.DEFAULT wraps lines, so long results contain newline characters.
        return new String(Base64.encode(encryptedArr, Base64.DEFAULT));
    }

    private static byte[] concat(byte[] key, byte[] text) {
        byte[] arr = new byte[key.length + text.length];
        for (int i = 0; i < arr.length; ++i) {
            arr[i] = i < key.length ? key[i] : text[i - key.length];
        }
        return arr;
    }

    private static byte[] toUtf8Bytes(String text) {
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
