/*
 * Turns any serializable object into a lowercase hex string and back. serialize writes the object
 * with Java serialization and prints each byte as two hex digits; deserialize parses the digit
 * pairs back into bytes and reads one object from them. deserialize is shaped for the strings that
 * serialize produces.
 */
package com.dravorio.sdk.device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization written as a lowercase hex string, so objects fit in shared preferences.
 */
public class HexSerializer {

    public static String serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray()) {
            // Masking with 0xff gives a value from 0 to 255, so byte -1 prints as ff.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static Object deserialize(String hex) throws IOException, ClassNotFoundException {
        // Each byte takes two digits, so an odd-length string leaves its last digit unread.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
