/*
 * Null-tolerant helpers that test for equality through a caller-supplied Comparator, where a
 * result of 0 counts as equal.
 */
package com.elviro.annetconsultation.util;

import java.util.Comparator;
import java.util.List;

public class CompareUtils {
    public static <T> boolean hasDuplicate(T[] input, Comparator<T> comparator) {
        if (input == null) {
            return false;
        }

        // Compares every ordered pair of distinct indexes, so each pair is checked in both orders
        // and cost grows with the square of the length; nulls are skipped, so [a, null, a] gives
        // true but [null, null] gives false.
        for (int i = 0; i < input.length; i++) {
            if (input[i] == null) {
                continue;
            }
            for (int j = 0; j < input.length; j++) {
                if (input[j] == null || i == j) {
                    continue;
                }
                int r = comparator.compare(input[i], input[j]);
                if (r == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false for a null list or null target; the comparator receives the list element first
     * and the target second.
     */
    public static <T> boolean containsEqual(List<T> input, T t, Comparator<T> comparator) {
        if (input == null) {
            return false;
        }
        if (t == null) {
            return false;
        }
        for (T temp: input) {
            // Null elements are skipped.
            if (temp == null) {
                continue;
            }
            int r = comparator.compare(temp, t);
            if (r == 0) {
                return true;
            }
        }

        return false;
    }
}
