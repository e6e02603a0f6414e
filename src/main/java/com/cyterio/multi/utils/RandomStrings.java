/*
 * Builds random alphanumeric strings of a requested length. Each character is drawn uniformly from
 * a 62-character alphabet using a shared java.util.Random.
 */
package com.cyterio.multi.utils;

import java.util.Random;

public class RandomStrings {

    private final static Random random = new Random();
    private final static String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String randomString(int count) {
        StringBuilder sb = new StringBuilder();
        // A count of zero or less skips the loop and returns an empty string; a count of 3 gives
        // something like aZ7.
        for (int i = 0; i < count; i++) {
            int position = random.nextInt(alphabet.length());
            sb.append(alphabet.charAt(position));
        }
        return sb.toString();
    }
}
