package com.dalvevex.arbstandard;

public class ArbConvert {

    // 0 for null or for text that is no number
    public static int StrToInt(String value) {
        try {
            // Surrounding spaces are allowed: " 12 " gives 12.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
