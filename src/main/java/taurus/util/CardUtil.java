/*
 * Converts card lists to and from the framework's int ITArray, finds the highest-ranked card and
 * removes played cards from a hand.
 */
package taurus.util;

import com.game.Util;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.TArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardUtil {

    public static ITArray toTArray(List<CardObj> cards) {
        ITArray array = TArray.newInstance();
        for (CardObj card : cards) {
            // Only the full value is written. When read back, the CardObj constructor recomputes
            // cardMod, so suit and rank survive a round trip.
            array.addInt(card.card);
        }
        return array;
    }

    public static ITArray toTArray1(CardObj card) {
        return toTArray(Collections.singletonList(card));
    }

    public static List<CardObj> toList(ITArray array) {
        List<CardObj> cards = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            cards.add(new CardObj(array.getInt(i)));
        }
        return cards;
    }

    // 点数最大的一张牌
    public static CardObj findMaxSingleCard(List<CardObj> cards) {
        // Rank comes from cardMod only. An empty list throws NoSuchElementException.
        return Collections.max(cards);
    }

    // 从手牌中删除打出的牌
    public static void removeCard(List<CardObj> cardInhand, List<CardObj> outCards) {
        // removeAll matches by equals, meaning the full value including suit, and drops every copy
        // in hand of each played card.
        cardInhand.removeAll(outCards);
    }

    public static ITArray maJiangToTArray(List<Integer> cards) {
        ITArray array = TArray.newInstance();
        for (int card : cards) {
            array.addInt(card);
        }
        return array;
    }

    public static void removeCard1(List<Integer> cardList, int card, int num) {
        // For integer hands this removes at most num copies by value.
        Util.removeCard(cardList, card, num);
    }
}
