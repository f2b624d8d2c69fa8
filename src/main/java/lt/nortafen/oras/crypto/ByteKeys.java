package lt.nortafen.oras.crypto;

import java.security.SecureRandom;
import java.util.Random;

public class ByteKeys {

    // XOR key tables
    private static byte[] keyZero = new byte[128];

    private static byte[] keyDefault = new byte[128];

    private static byte[] keyTwo = new byte[128];

    private static byte[] keyOne = new byte[128];

    // Only the first byte of table 0 is used to fill the key
    public static byte[] createFilledKey(int length) {
        byte[] key = new byte[length];
        final byte singleByteKey = selectKeyTable(0)[0];
        for (int i = 0; i < key.length; ++i) {
            key[i] = singleByteKey;
        }
        return key;
    }

    private static byte[] selectKeyTable(int type) {
        switch (type) {
            case 0:
                return keyZero;
            case 1:
                return keyOne;
            case 2:
                return keyTwo;
            default:
                return keyDefault;
        }
    }

    // Builds a 16-byte key from the digits of shifted values of a random number
    public static byte[] generateKey() {
        Random random = new SecureRandom();
        int key = random.nextInt(58902042);
        String realKey = String.valueOf(key >>> 16)
                + String.valueOf(key >>> 8)
                + String.valueOf(key >>> 4)
                + String.valueOf(key >>> 2);
        int block = 17;
        // A draw below 160 gives only four or five digits, which one tripling leaves short of 16.
        while (realKey.getBytes().length < block) {
            realKey += realKey + realKey;
        }
        byte[] realKeyArr = realKey.getBytes();
        byte[] simpleKey = new byte[16];
        for (int i = 0; i < simpleKey.length; ++i) {
            simpleKey[i] = realKeyArr[i];
        }
        return simpleKey;
    }
}
