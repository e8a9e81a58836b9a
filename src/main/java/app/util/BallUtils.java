/*
 * Maps lottery ball numbers to image names by range and converts between pipe-separated number
 * strings and other forms. Numbers up to 10 are red, 11–20 blue, 21–30 yellow and above 30 green.
 * The two parse methods split a string such as "05|17|33" into paired "numN"/"imgN" entries
 * counted from 1, or fill placeholders when there is no pipe list. The two format methods go the
 * other way: they sort an int array ascending and join the zero-padded values with "|". The sorts
 * work in place, so the caller's array comes back reordered.
 */
package app.util;

import java.util.HashMap;

public abstract class BallUtils {
    /**
     * Zero and negative numbers also take the first branch and give "redball"; only values above
     * 30 reach "greenball".
     */
    public static String getBallImageName(int number) {
        String imgFileName = "redball";
        if (number <= 10) {
            imgFileName = "redball";
        } else if (number > 10 && number <= 20) {
            imgFileName = "blueball";
        } else if (number > 20 && number <= 30) {
            imgFileName = "yellowball";
        } else {
            imgFileName = "greenball";
        }
        return imgFileName;
    }

    /**
     * Keys count from 1 in split order, so "05|17|33" gives num1="5", img1="redball", num2="17",
     * img2="blueball", num3="33", img3="greenball". A number up to 10 is re-rendered through
     * parseInt, dropping its leading zero, while larger ones keep the raw text. Any piece that is
     * not an integer throws NumberFormatException.
     */
    public static HashMap parseBallMap(String lotteryNumber){
        //new hashmap to return
        HashMap resultMap = new HashMap<String, String>();

        Integer counter = 0;
        // A string with no pipe, or one whose first pipe is at index 0, is treated as having no
        // result and gets placeholders instead.
        if(lotteryNumber.length() > 0 && (lotteryNumber.indexOf("|") > 0)){
            String[] ballNumArr = lotteryNumber.split("\\|");

            //process ball numbers
            for (int z = 0; z < ballNumArr.length; z++) {
                counter++;

                if (Integer.parseInt(ballNumArr[z]) <= 10) {
                    int num = Integer.parseInt(ballNumArr[z]);
                    resultMap.put(String.valueOf("num" + counter), String.valueOf(num));
                    resultMap.put(String.valueOf("img" + counter), "redball");
                } else if (Integer.parseInt(ballNumArr[z]) > 10 && Integer.parseInt(ballNumArr[z]) <= 20) {
                    resultMap.put(String.valueOf("num" + counter), ballNumArr[z]);
                    resultMap.put(String.valueOf("img" + counter), "blueball");
                } else if (Integer.parseInt(ballNumArr[z]) > 20 && Integer.parseInt(ballNumArr[z]) <= 30) {
                    resultMap.put(String.valueOf("num" + counter), ballNumArr[z]);
                    resultMap.put(String.valueOf("img" + counter), "yellowball");
                } else {
                    resultMap.put(String.valueOf("num" + counter), ballNumArr[z]);
                    resultMap.put(String.valueOf("img" + counter), "greenball");
                }
            }
        }else{

            //process for not available or recent draws with no result set
            while(counter != 6){
                counter++;

                resultMap.put(String.valueOf("num" + counter), "?");
                resultMap.put(String.valueOf("img" + counter), "");
            }
        }

        return resultMap;
    }

    /**
     * Reads only the first six elements, so the array must hold at least six. Example:
     * {12,3,40,7,25,1} becomes "01|03|07|12|25|40".
     */
    public static String formatSixNumbers(int[] singleNumberArr){
        int temp;

        //sort the numbers from smallest to highest
        for(int i=0;i<6;i++) {
            for (int j = 0; j < 6; j++) {
                // Swapping whenever the element at i is smaller than the one at j leaves the array
                // ascending once every pair has been visited.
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
            // %02d pads single digits, and the pipe is left off after the sixth value.
            pipedNumbers += (i == 5) ? String.format("%02d", singleNumberArr[i]) : String.format("%02d", singleNumberArr[i]) + "|" ;
        }

        return pipedNumbers;
    }

    /**
     * Same as parseBallMap, except that the no-result branch fills four placeholder pairs,
     * num1..num4, instead of six.
     */
    public static HashMap parseBallMap4(String lotteryNumber){
        //new hashmap to return
        HashMap resultMap = new HashMap<String, String>();

        Integer counter = 0;
        if(lotteryNumber.length() > 0 && (lotteryNumber.indexOf("|") > 0)){
            String[] ballNumArr = lotteryNumber.split("\\|");

            //process ball numbers
            for (int z = 0; z < ballNumArr.length; z++) {
                counter++;

                if (Integer.parseInt(ballNumArr[z]) <= 10) {
                    int num = Integer.parseInt(ballNumArr[z]);
                    resultMap.put(String.valueOf("num" + counter), String.valueOf(num));
                    resultMap.put(String.valueOf("img" + counter), "redball");
                } else if (Integer.parseInt(ballNumArr[z]) > 10 && Integer.parseInt(ballNumArr[z]) <= 20) {
                    resultMap.put(String.valueOf("num" + counter), ballNumArr[z]);
                    resultMap.put(String.valueOf("img" + counter), "blueball");
                } else if (Integer.parseInt(ballNumArr[z]) > 20 && Integer.parseInt(ballNumArr[z]) <= 30) {
                    resultMap.put(String.valueOf("num" + counter), ballNumArr[z]);
                    resultMap.put(String.valueOf("img" + counter), "yellowball");
                } else {
                    resultMap.put(String.valueOf("num" + counter), ballNumArr[z]);
                    resultMap.put(String.valueOf("img" + counter), "greenball");
                }
            }
        }else{

            //process for not available or recent draws with no result set
            while(counter != 4){
                counter++;

                resultMap.put(String.valueOf("num" + counter), "?");
                resultMap.put(String.valueOf("img" + counter), "");
            }
        }

        return resultMap;
    }

    /**
     * Works on any length and sorts the whole array in place. An empty array gives an empty
     * string, and one element gives just that value, e.g. {7} gives "07".
     */
    public static String formatNumbers(int[] singleNumber){
        int temp;

        //sort the numbers from smallest to highest
        for(int i=0;i<singleNumber.length;i++) {
            for (int j = 0; j < singleNumber.length; j++) {
                if (singleNumber[i] < singleNumber[j]) {
                    temp = singleNumber[i];
                    singleNumber[i] = singleNumber[j];
                    singleNumber[j] = temp;
                }
            }
        }

        //after sorting, attach them to a string with pipe spacer
        String pipedNumbers = "";
        for(int i=0;i<singleNumber.length;i++){
            pipedNumbers += (i == (singleNumber.length - 1)) ? String.format("%02d", singleNumber[i]) : String.format("%02d", singleNumber[i]) + "|" ;
        }

        return pipedNumbers;
    }
}
