/*
 * Produces random quick-pick lines as sorted, zero-padded, pipe-joined strings of distinct numbers
 * from 1 to 40. Each method fills an array, redraws any repeats, sorts ascending in place and
 * joins with "|". generateNumbers takes its count from a "Multiple N" label, while
 * generateSixNumbers always makes six.
 */
package app.util;

import java.util.Formatter;
import java.util.Random;

public abstract class NumberGenerator {
    public static String generateNumbers(String multipleType) {
        // An unrecognised label gives a count of 0, so the result is an empty string.
        int numberCount = parseMultipleCount(multipleType);

        //random lucky numbers
        Random r = new Random();

        //holds the generated numbers
        int singleNumberArr[] = new int[numberCount];

        //generate the requested count of numbers
        Formatter formatter = new Formatter();
        for (int i = 0; i < numberCount; i++) {
            // nextInt(40) returns 0 to 39, so adding one gives 1 to 40.
            int num = r.nextInt(40) + 1;
            singleNumberArr[i] = num;
        }

        //replace duplicates and restart the check
        for (int i = 0; i < numberCount; i++) {
            for (int j = 0; j < numberCount; j++) {
                if (i != j) {
                    int num1 = singleNumberArr[i];
                    int num2 = singleNumberArr[j];

                    // A repeat replaces the value at i with a fresh draw and resets i to 0 before
                    // the scan continues.
                    if (num1 == num2) {
                        num1 = r.nextInt(40) + 1;
                        singleNumberArr[i] = num1;
                        i = 0;
                    }
                }
            }
        }

        //sort the numbers from smallest to highest
        int temp;
        for (int i = 0; i < numberCount; i++) {
            for (int j = 0; j < numberCount; j++) {
                // Swapping whenever the value at i is smaller than the one at j leaves the array
                // ascending after all pairs are visited.
                if (singleNumberArr[i] < singleNumberArr[j]) {
                    temp = singleNumberArr[i];
                    singleNumberArr[i] = singleNumberArr[j];
                    singleNumberArr[j] = temp;
                }
            }
        }

        //after sorting, attach them to a string with pipe spacer
        String pipedNumbers = "";
        // Example: {33,4,19,8} gives "04|08|19|33", with no pipe after the last value.
        for (int i = 0; i < numberCount; i++) {
            pipedNumbers += (i == (numberCount - 1)) ? String.format("%02d", singleNumberArr[i]) : String.format("%02d", singleNumberArr[i]) + "|";
        }

        return pipedNumbers;
    }

    /**
     * Labels must match exactly; "Multiple 6" and any other text give 0, and six-number lines come
     * from generateSixNumbers instead.
     */
    public static int parseMultipleCount(String multipleCount) {
        int count = 0;

        if (multipleCount.equals("Multiple 4")) {
            count = 4;
        } else if (multipleCount.equals("Multiple 5")) {
            count = 5;
        } else if (multipleCount.equals("Multiple 7")) {
            count = 7;
        } else if (multipleCount.equals("Multiple 8")) {
            count = 8;
        } else if (multipleCount.equals("Multiple 9")) {
            count = 9;
        } else if (multipleCount.equals("Multiple 10")) {
            count = 10;
        } else if (multipleCount.equals("Multiple 11")) {
            count = 11;
        } else if (multipleCount.equals("Multiple 12")) {
            count = 12;
        }

        return count;
    }

    /**
     * Same steps as generateNumbers with the count fixed at six, giving a line such as
     * "02|11|17|23|30|38".
     */
    public static String generateSixNumbers(){
        //random lucky numbers
        Random r = new Random();

        //holds the generated numbers
        int singleNumberArr[] = new int[6];

        //generate 6 numbers
        for(int i = 0; i < 6; i++) {
            int num = r.nextInt(40) + 1;
            singleNumberArr[i] = num;
        }

        //replace duplicates and restart the check
        for(int i = 0; i < 6; i++) {
            for(int j = 0; j < 6; j++) {
                if(i != j) {
                    int num1 = singleNumberArr[i];
                    int num2 = singleNumberArr[j];

                    if (num1 == num2) {
                        num1 = r.nextInt(40) + 1;
                        singleNumberArr[i] = num1;
                        i = 0;
                    }
                }
            }
        }

        //sort the numbers from smallest to highest
        int temp;
        for(int i=0;i<6;i++) {
            for (int j = 0; j < 6; j++) {
                if (singleNumberArr[i] < singleNumberArr[j]) {
                    temp = singleNumberArr[i];
                    singleNumberArr[i] = singleNumberArr[j];
                    singleNumberArr[j] = temp;
                }
            }
        }

        //after sorting, attach them to a string with pipe spacer
        String pipedNumbers = "";
        for(int i=0;i<6;i++){
            pipedNumbers += (i == 5) ? String.format("%02d", singleNumberArr[i]) : String.format("%02d", singleNumberArr[i]) + "|" ;
        }

        return pipedNumbers;
    }
}
