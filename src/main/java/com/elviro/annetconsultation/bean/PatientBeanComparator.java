/*
 * Orders patients by bed number, reading runs of digits as numbers so "2" sorts before "10".
 * Characters are walked in step: at each position digits rank lowest, then other characters, then
 * letters, which compare ignoring case. The position and length state lives in instance fields
 * shared by compare and its helpers, so one instance must not run two comparisons at once. A null
 * bed number sorts first.
 */
package com.elviro.annetconsultation.bean;

import java.util.Comparator;

public class PatientBeanComparator implements Comparator<PatientBean> {
    private String str1;
    private String str2;
    private int len1;
    private int len2;
    private int pos1;
    private int pos2;

    /**
     * Primary comparison routine.
     */
    @Override
    public int compare(PatientBean patientBean,PatientBean patientBean2) {
        str1 = patientBean.getBedNo();
        str2 = patientBean2.getBedNo();

        if (str1 == null) {
            return str2 == null ? 0 : -1;
        } else if (str2 == null) {
            return 1;
        }

        // no...do an interative, logical compare
        //第一个字符串的长度
        len1 = str1.length();
        //第二个字符串的长度
        len2 = str2.length();
        pos1 = pos2 = 0;
        //遍历两个字符串的字符，如果发现不相等，返回相应的结果。
        int result = 0;
        // Mixed kinds decide at once: for "A1" against "10", 'A' is a letter and '1' a digit, so
        // the result is 1 and "10" comes first.
        while (result == 0 && pos1 < len1 && pos2 < len2) {
            //比较每一个位置的字符
            char ch1 = str1.charAt(pos1);
            char ch2 = str2.charAt(pos2);
            //数字最小
            if (Character.isDigit(ch1)) {//数字
                if (Character.isDigit(ch2)) {
                    result = compareNumbers();//比较数字
                } else {
                    result = -1;
                }
                //然后是其他字符，最后是字母
            } else if (Character.isLetter(ch1)) {
                result = Character.isLetter(ch2) ? compareOther(true) : 1;
            } else {
                if (Character.isDigit(ch2)) {
                    result = 1;
                } else {
                    if (Character.isLetter(ch2)) {
                        result = -1;
                    } else {
                        result = compareOther(false);
                    }
                }
            }
            pos1++;
            pos2++;
        }
        if (result == 0) {
            // Equal up to the shorter string: the shorter one sorts first, as with "12" before
            // "12A".
            return len1 - len2;
        } else {
            return result;
        }
    }

    /**
     * 比较两个数字
     * @return
     */
    private int compareNumbers() {
        int end1;
        for (end1 = pos1 + 1; end1 < len1; end1++) {
            if (!Character.isDigit(str1.charAt(end1))) {
                break;
            }
        }
        // Raw run length, leading zeros included, used only to break ties at the end.
        int al1 = end1 - pos1;
        while (pos1 < end1 && str1.charAt(pos1) == '0') {
            pos1++;
        }

        int end2;
        for (end2 = pos2 + 1; end2 < len2; end2++) {
            if (!Character.isDigit(str2.charAt(end2))) {
                break;
            }
        }
        int al2 = end2 - pos2;
        while (pos2 < end2 && str2.charAt(pos2) == '0') {
            pos2++;
        }

        // After leading zeros are skipped, a longer digit run is the larger number: "10" against
        // "9" gives 2 - 1 = 1.
        int dist = (end1 - pos1) - (end2 - pos2);
        if (dist != 0) {
            return dist;
        }

        while (pos1 < end1 && pos2 < end2) {
            int result = str1.charAt(pos1++) - str2.charAt(pos2++);
            if (result != 0) {
                return result;
            }
        }
        // Steps back onto the run's last digit, because compare advances both positions after each
        // call.
        pos1--;
        pos2--;
        // Equal values fall back to the raw lengths, so more zero padding sorts first: "007"
        // against "7" gives 1 - 3 = -2.
        return al2 - al1;
    }

    /**
     * Compare the current two characters, converting them to upper-case if
     * flag is set.
     */
    private int compareOther(boolean upperCase) {
        char ch1 = str1.charAt(pos1);
        char ch2 = str2.charAt(pos2);

        // chars really are equal
        if (ch1 == ch2) {
            return 0;
        }

        // Letters compare ignoring case: 'a' and 'A' match once upper-cased and give 0, while 'a'
        // and 'B' differ and are compared lower-cased.
        if (upperCase) {
            // try converting to uppercase...
            ch1 = Character.toUpperCase(ch1);
            ch2 = Character.toUpperCase(ch2);
            if (ch1 != ch2) {
                // not equal so convert to lowercase instead...
                ch1 = Character.toLowerCase(ch1);
                ch2 = Character.toLowerCase(ch2);
            }
        }

        // if conversion didn't work, then return char difference
        return ch1 - ch2;
    }
}
