/*
 * Supplies one shared, lazily created Random, bounded random ints, and a mapping from any int to
 * one of a fixed set of category ids.
 */
package com.calnevan.alliance.utils;

import java.util.Random;

public class RandomUtil {
    private static Random random;

    public static Random getRandom() {
        // The second null check inside the lock stops two threads that both saw null from each
        // making a Random.
        if (null == random) {
            synchronized (RandomUtil.class) {
                if (null == random)
                    random = new Random();
            }
        }
        return random;
    }
    public static int getRandomInt(int seed){

        // For seed 5 and a draw of -12, abs gives 12 and 12 % 5 is 2. A seed of 0 throws
        // ArithmeticException.
        return Math.abs(getRandom().nextInt())%seed;
    }

    //作用： 根据传入的数选取分类id
    public static int CATEGORY_ID;

    /**
     * The result is also kept in the static CATEGORY_ID, which each call overwrites. A negative
     * input keeps its sign under %, so -3 gives -3, matches no case and falls to default, which
     * returns the case-0 id.
     */
    public static int RandomCategoryGoods(int categoryId) {
        switch (categoryId % 8) {
            default:
            case 0:
                CATEGORY_ID = 23863;
                break;
            case 1:
                CATEGORY_ID = 23864;
                break;
            case 2:
                CATEGORY_ID = 23865;
                break;
            case 3:
                CATEGORY_ID = 23866;
                break;
            case 4:
                CATEGORY_ID = 23878;
                break;
            case 5:
                CATEGORY_ID = 23879;
                break;
            case 6:
                CATEGORY_ID = 23885;
                break;
            case 7:
                CATEGORY_ID = 23907;
                break;
            case 8:
                CATEGORY_ID = 23928;
                break;
        }
        return CATEGORY_ID;
    }
}
