/*
 * Computes summary counts for a hand of cards. Each card is encoded as suit * 100 + value. The
 * counts are triplets across hand and pong cards, cards ending in 2, 5 or 8, a
 * three-triplets-plus-two-pairs test, a ten-cards-in-one-suit test and a pair count.
 * newOutCardSuanFa runs these helpers on a sorted copy of the hand. Each helper builds its own
 * merged list, so the caller's lists are left unchanged.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewChangshaSuanFaTest {

    public int drawnCards;

    public static List<Integer> tinCards = new ArrayList<>();

    public static boolean isTin = false;

    public static boolean isChi = false;

    public static boolean isPeng = false;

    /**
     * Sorting a copy puts the hand in ascending order while the caller's list keeps its order.
     * Each helper then derives its figure from that sorted copy, and the pong cards are merged in
     * where a helper takes them. The method returns an empty string.
     */
    public String newOutCardSuanFa(List<Integer> cardInhand, List<Integer> pengCard, List<Integer> chowGroup, List<Integer> resultList) {
        // 复制手牌列表，避免修改原始数据
        List<Integer> handCards = new ArrayList<>(cardInhand);
        // 对手牌进行排序
        handCards.sort(Integer::compareTo);

        // 统计刻子数量
        int kezicounts = countPengGroups(handCards, pengCard);

        boolean jiangHu = isJiangHu(handCards);

        // 检查是否已有3个刻子加两对
        boolean hasThreeKeziPlusTwoPairs = hasThreeKeziAndTwoPairs(handCards, pengCard);
        // 检查是否有花色数量达到10张
        boolean isAllSameSuit = isAllSameSuit(handCards, pengCard);

        // 统计对子数量
        int pairCounts = countPairs(handCards);

        return "";
    }


    /**
     * Counts distinct cards that occur three or more times in hand plus pong cards. It groups
     * first by suit (card / 100) and then by value (card % 100). A card held four or six times
     * still counts once. Example: 101,101,101,205,205,205,205 gives 2.
     */
    private int countPengGroups(List<Integer> handCards, List<Integer> pengCard) {
        List<Integer> allCards = new ArrayList<>();
        allCards.addAll(handCards);
        allCards.addAll(pengCard);
        // 按花色分组
        Map<Integer, List<Integer>> suitGroupMap = new HashMap<>();
        for (Integer card : allCards) {
            int suit = card / 100;  // 花色是牌面的百位
            suitGroupMap.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
        }

        int keziCount = 0;
        for (Map.Entry<Integer, List<Integer>> entry : suitGroupMap.entrySet()) {
            int suit = entry.getKey();
            List<Integer> suitCards = entry.getValue();

            // 统计每种数字的出现次数
            Map<Integer, Integer> valueCountMap = new HashMap<>();
            for (Integer card : suitCards) {
                int value = card % 100;  // 牌面值是牌面的后两位
                valueCountMap.put(value, valueCountMap.getOrDefault(value, 0) + 1);
            }

            // 遍历数字计数，找刻子
            for (Map.Entry<Integer, Integer> valueEntry : valueCountMap.entrySet()) {
                if (valueEntry.getValue() >= 3) {
                    keziCount++;
                    int i = suit * 100 + valueEntry.getKey();
                }
            }
        }

        return keziCount;
    }

    /**
     * Only hand cards are counted here, not pong cards. Ten or more cards whose last digit is 2, 5
     * or 8 gives true.
     */
    private boolean isJiangHu(List<Integer> handCards) {
        int count258 = 0;
        for (Integer card : handCards) {
            if (is258Card(card)) {
                count258++;
            }
        }
        return count258 >= 10;
    }

    /**
     * Reads card % 10, the last decimal digit, so 102, 205 and 308 all qualify while 106 does not.
     */
    private boolean is258Card(int card) {
        int cardValue = card % 10;  // 获取牌面值的个位

        return (cardValue == 2 || cardValue == 5 || cardValue == 8);
    }

    /**
     * Counts each distinct card in hand plus pong cards. A count of three or four is a triplet,
     * exactly two is a pair, and one is ignored, so a card held four times never counts as two
     * pairs. Example: 101x3, 102x3, 103x4, 104x2, 105x2 gives 3 triplets and 2 pairs, so the
     * result is true.
     */
    public boolean hasThreeKeziAndTwoPairs(List<Integer> handCards, List<Integer> pengCard) {
        // 合并手牌和碰牌
        List<Integer> allCards = new ArrayList<>();
        allCards.addAll(handCards);
        allCards.addAll(pengCard);

        // 使用 HashMap 统计每张牌出现的次数
        Map<Integer, Integer> cardCountMap = new HashMap<>();
        for (Integer card : allCards) {
            cardCountMap.put(card, cardCountMap.getOrDefault(card, 0) + 1);
        }

        int keziCount = 0;
        int pairCount = 0;

        // 遍历 cardCountMap，统计刻子和对子的数量
        for (int count : cardCountMap.values()) {
            if (count >= 3) {
                keziCount++;
            } else if (count == 2) {
                pairCount++;
            }
        }

        // 判断是否有3个刻子和2个对子
        return keziCount >= 3 && pairCount >= 2;
    }


    /**
     * True when any single suit (card / 100) reaches ten cards across hand and pong cards
     * together; other suits may also be present. Example: eight 1xx hand cards plus three 1xx pong
     * cards gives 11 for suit 1, so the result is true.
     */
    public boolean isAllSameSuit(List<Integer> handCards, List<Integer> pengCard) {
        // 初始化每个花色的数量
        Map<Integer, Integer> suitCountMap = new HashMap<>();
        // 合并手牌和碰牌
        List<Integer> allCards = new ArrayList<>();
        allCards.addAll(handCards);
        allCards.addAll(pengCard);

        // 遍历合并后的牌列表，统计每个花色的数量
        for (Integer card : allCards) {
            int suit = card / 100;
            suitCountMap.put(suit, suitCountMap.getOrDefault(suit, 0) + 1);
        }

        // 遍历统计结果，判断是否有花色的数量大于等于10
        for (Map.Entry<Integer, Integer> entry : suitCountMap.entrySet()) {
            int suit = entry.getKey();
            int count = entry.getValue();

            if (count >= 10) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sorting by suit and then rank places equal cards next to each other. Each adjacent equal
     * pair counts once and both cards are skipped, so a card held three times gives one pair and
     * four times gives two. Example: 101,101,101,101,102 matches at positions 0-1 and 2-3, giving
     * 2.
     */
    public int countPairs(List<Integer> handCards) {
        // 复制手牌列表，避免修改原始数据
        List<Integer> sortedCards = new ArrayList<>(handCards);

        // 对牌进行排序，先按花色排序，再按牌面排序
        sortedCards.sort((card1, card2) -> {
            int suit1 = card1 / 100;
            int suit2 = card2 / 100;

            int rank1 = card1 % 100;
            int rank2 = card2 % 100;

            if (suit1 != suit2) {
                return suit1 - suit2;
            }

            return rank1 - rank2;
        });

        int pairCount = 0;

        // 遍历排序后的牌列表，统计对子数量
        for (int i = 0; i < sortedCards.size() - 1; i++) {
            if (sortedCards.get(i).equals(sortedCards.get(i + 1))) {
                pairCount++;
                i++; // 跳过下一个重复的牌
            }
        }

        return pairCount;
    }

    /**
     * Returns the first card, in list order, that occurs exactly once. If every card repeats, it
     * returns the first element, and an empty list makes get(0) throw IndexOutOfBoundsException.
     * Example: 105,103,105,107 returns 103.
     */
    private Integer findIsolatedCardInFei6(List<Integer> feiCandidates) {
        // 首先，统计每张牌的出现次数
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : feiCandidates) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }

        // 然后，遍历feiCandidates，找到第一张只出现一次的牌
        for (int card : feiCandidates) {
            if (countMap.get(card) == 1) {
                return card;
            }
        }

        // 如果没有找到只出现一次的牌，就返回列表第一个元素
        return feiCandidates.get(0);
    }

}
