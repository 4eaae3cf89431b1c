/*
 * Static helpers for a hand held as a list of integer card values. They count copies of a value
 * and remove copies in place.
 */
package com.game;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Util {

    // 删除最多 num 张值为 card 的牌（按值删除）
    public static void removeCard(List<Integer> cardList, int card, int num) {
        for (int i = 0; i < num; i++) {
            // Boxing with valueOf selects remove(Object), which drops the first equal element,
            // rather than remove(int index). The loop stops once no copy is left, so a num above
            // the count removes every copy.
            if (!cardList.remove(Integer.valueOf(card))) {
                return;
            }
        }
    }

    // 手牌中是否有这张牌
    public static boolean checkCard(int card, List<Integer> cardList) {
        return cardList.contains(card);
    }

    // 有 num 张以上时删除 num 张并返回 true，不够时手牌不变
    public static boolean checkCardAndRomve(int card, List<Integer> cardList, int num) {
        // Checking the count first makes removal all-or-nothing. With two 5s and num 3, the hand
        // stays unchanged.
        if (cardNum(card, cardList) < num) {
            return false;
        }
        removeCard(cardList, card, num);
        return true;
    }

    // 这张牌的张数
    public static int cardNum(int card, List<Integer> cardList) {
        int num = 0;
        for (int c : cardList) {
            if (c == card) {
                num++;
            }
        }
        return num;
    }

    // 每张牌的张数
    public static Map<Integer, Integer> getCardNumMap(List<Integer> cardList) {
        Map<Integer, Integer> cardMap = new HashMap<>();
        for (int card : cardList) {
            // Example: [3,3,7] gives {3=2, 7=1}, and an empty list gives an empty map.
            cardMap.put(card, cardMap.getOrDefault(card, 0) + 1);
        }
        return cardMap;
    }
}
