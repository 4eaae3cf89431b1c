/*
 * Chooses which cards the current seat plays, given its hand, the last play on the table and each
 * seat's history of remaining-card counts, and returns them as an ITArray. An empty result means a
 * pass. The entry method first checks whether the table is empty. An opening lead goes through
 * playAsFirst, which tries a straight, then a trio with two, then the lowest card, then a pair. A
 * response goes through findPossiblePlays, which collects every same-type play above min_card and
 * falls back to bombs, and selectBestPlay then picks one. Several helpers re-sort the list they
 * get in place, so the entry method hands them the copy sortedHand.
 */
package taurus.util;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;

import hunan.HuNanPaoDeKuai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PaoDeKuaiSuanFaTest {

    /**
     * 出牌算法
     */
    public static ITArray paoDeKuaiOutCardSuanFa(List<CardObj> cardInhand, ITObject card_list, Map<Integer, List<Integer>> seatRemainHistory) {
        // Copying before sorting keeps cardInhand in its original order, because later helpers
        // re-sort this copy in place; cardInhand is only read again by findMaxSingleCard.
        List<CardObj> sortedHand = new ArrayList<>(cardInhand);
        Collections.sort(sortedHand);

        // The table counts as empty when card_list is null, lacks the "card_list" key, or holds an
        // empty array; any of these leads to an opening play.
        boolean isFirstTurn = (card_list == null || !card_list.containsKey("card_list")
                || card_list.getTArray("card_list").size() == 0);

        if (isFirstTurn) {
            // 掌控全局：率先出牌
            List<CardObj> playCards = playAsFirst(sortedHand);
            return CardUtil.toTArray(playCards);
        } else {
            ITArray opponentCardsArray = card_list.getTArray("card_list");
            List<CardObj> opponentCards = CardUtil.toList(opponentCardsArray);
            // On this branch min_card, len and type are all read without a presence check, so a
            // non-empty card_list has to carry all three keys.
            int minCard = card_list.getInt("min_card");
            int len = card_list.getInt("len");
            int type = card_list.getInt("type");

            int seat = HuNanPaoDeKuai.seat;
            // When the current seat equals guangboseat, the previous play is not answered by type:
            // the seat either leads its highest single or opens afresh through playAsFirst, and
            // minCard, len and type are not consulted.
            if (HuNanPaoDeKuai.seat == HuNanPaoDeKuai.guangboseat) {
                //广播--》咬地龙
                // 获取其它座位的seatRemainHistory（最后一轮）
                Map<Integer, Integer> otherSeatsLastRemain = getOtherSeatsLastRemain(seat, seatRemainHistory);
                // 是否存在有一个getRemain=1返回true
                boolean hasAnyEqualOne = otherSeatsLastRemain.values().stream()
                        .anyMatch(value -> value == 1);
                // Any other seat whose latest recorded count is exactly 1 triggers leading the
                // highest single, taken from the unsorted hand.
                if (hasAnyEqualOne) {
                    CardObj maxSingleCard = CardUtil.findMaxSingleCard(cardInhand);
                    return CardUtil.toTArray1(maxSingleCard);
                } else {
                    // 率先出牌
                    List<CardObj> playCards = playAsFirst(sortedHand);
                    return CardUtil.toTArray(playCards);
                }

            } else {
                // 获取其它座位的seatRemainHistory（最后一轮）
                Map<Integer, Integer> otherSeatsLastRemain = getOtherSeatsLastRemain(seat, seatRemainHistory);
                // 是否存在有一个getRemain=1返回true
                boolean hasAnyEqualOne = otherSeatsLastRemain.values().stream()
                        .anyMatch(value -> value == 1);
                // All three conditions must hold: some other seat shows exactly 1, the table play
                // is type 1, and the highest single's cardMod beats minCard; e.g. minCard 10 and a
                // highest single of 14 qualifies. Short-circuiting means findMaxSingleCard runs
                // only when the first two hold.
                if (hasAnyEqualOne && type == 1 && CardUtil.findMaxSingleCard(cardInhand).cardMod > minCard) {
                    // 最大单牌
                    CardObj maxSingleCard = CardUtil.findMaxSingleCard(cardInhand);
                    return CardUtil.toTArray1(maxSingleCard);
                } else {
                    // 跟随出牌
                    List<CardObj> playCards = playInResponse(sortedHand, minCard, len, opponentCards, type);
                    return CardUtil.toTArray(playCards);
                }
            }

        }
    }

    /**
     * Builds a seat-to-count map from the last element of each other seat's list, leaving out the
     * current seat and any empty list. Example: history {1:[16,10,3], 2:[], 3:[5]} with
     * currentSeat 3 gives {1:3}. An empty result makes the caller's anyMatch checks false.
     */
    public static Map<Integer, Integer> getOtherSeatsLastRemain(int currentSeat, Map<Integer, List<Integer>> seatRemainHistory) {
        Map<Integer, Integer> result = new HashMap<>();

        for (Map.Entry<Integer, List<Integer>> entry : seatRemainHistory.entrySet()) {
            int seat = entry.getKey();
            List<Integer> remainList = entry.getValue();

            // 跳过当前座位和空列表
            if (seat != currentSeat && !remainList.isEmpty()) {
                int lastRemain = remainList.get(remainList.size() - 1); // 取最后一轮
                result.put(seat, lastRemain);
            }
        }

        return result;
    }

    /**
     * 跟随策略：同牌型压过，压不过时可用炸弹。
     * @param handCards 手中的牌
     * @param minCard 必须大于这张牌
     * @param len 跟随长度
     * @param opponentCards 对方出的牌
     * @param type 牌型
     */
    private static List<CardObj> playInResponse(List<CardObj> handCards, int minCard, int len, List<CardObj> opponentCards, int type) {
        if (handCards.isEmpty()) {
            return new ArrayList<>();
        }

        List<List<CardObj>> possiblePlays = findPossiblePlays(handCards, minCard, len, type);
        if (possiblePlays.isEmpty()) {
            return new ArrayList<>(); // 要不起
        }

        return selectBestPlay(possiblePlays, type, handCards.size());
    }

    /**
     * 找到可能跟随的出牌集合
     */
    private static List<List<CardObj>> findPossiblePlays(List<CardObj> handCards, int minCard, int len, int type) {
        List<List<CardObj>> result = new ArrayList<>();

        switch (type) {
            case 1:
                result.addAll(findSinglesAbove(handCards, minCard));
                break;
            case 2:
                result.addAll(findPairsAbove(handCards, minCard));
                break;
            case 3:
                result.addAll(findStraightsAbove(handCards, minCard, len));
                break;
            case 4:
                result.addAll(findConsecutivePairsAbove(handCards, minCard, len));
                break;
            case 5:
                result.addAll(findTrioWithOneAbove(handCards, minCard));
                break;
            case 6:
                result.addAll(findTrioWithPairAbove(handCards, minCard));
                break;
            case 8:
                result.addAll(findBombsAbove(handCards, minCard));
                break;
            case 12:
                result.addAll(findFourWithTwoPairsAbove(handCards, minCard));
                break;
        }

        // 炸弹总是可以打断的
        if (result.isEmpty() && type != 8) {
            result.addAll(findBombsAbove(handCards, -1));
        }

        return result;
    }

    /**
     * Each card above minValue becomes its own one-card candidate, so two 9s against minValue 7
     * yield two separate [9] entries.
     */
    private static List<List<CardObj>> findSinglesAbove(List<CardObj> handCards, int minValue) {
        List<List<CardObj>> result = new ArrayList<>();
        for (CardObj card : handCards) {
            if (card.cardMod > minValue) {
                result.add(Arrays.asList(card));
            }
        }
        return result;
    }

    /**
     * Takes the first two cards of every rank holding at least two cards above minValue; a rank of
     * three or four still yields one pair. Candidate order follows HashMap iteration and is
     * re-sorted by selectBestPlay.
     */
    private static List<List<CardObj>> findPairsAbove(List<CardObj> handCards, int minValue) {
        List<List<CardObj>> result = new ArrayList<>();
        Map<Integer, List<CardObj>> valueGroups = groupByValue(handCards);

        for (List<CardObj> cards : valueGroups.values()) {
            if (cards.size() >= 2 && cards.get(0).cardMod > minValue) {
                result.add(Arrays.asList(cards.get(0), cards.get(1)));
            }
        }
        return result;
    }

    /**
     * Cards keep their input order inside each group, so get(0) and get(1) are the earliest cards
     * of that rank in the given list.
     */
    private static Map<Integer, List<CardObj>> groupByValue(List<CardObj> handCards) {
        Map<Integer, List<CardObj>> groups = new HashMap<>();
        for (CardObj card : handCards) {
            groups.computeIfAbsent(card.cardMod, k -> new ArrayList<>()).add(card);
        }
        return groups;
    }

    /**
     * Only ranks up to 14 enter a straight. A window of length consecutive distinct ranks
     * qualifies when its lowest rank exceeds minValue; e.g. ranks 3..9, length 5, minValue 4
     * accept only 5-9, since the windows starting at 3 and 4 fail. If length exceeds the distinct
     * count the loop does not run.
     */
    private static List<List<CardObj>> findStraightsAbove(List<CardObj> handCards, int minValue, int length) {
        List<List<CardObj>> result = new ArrayList<>();
        List<Integer> distinctValues = handCards.stream()
                .map(c -> c.cardMod)
                .filter(value -> value <= 14) // A
                .distinct()
                .sorted()
                .collect(Collectors.toList());

        for (int i = 0; i <= distinctValues.size() - length; i++) {
            if (isConsecutive(distinctValues, i, length) && distinctValues.get(i) > minValue) {
                result.add(buildStraight(handCards, distinctValues.subList(i, i + length)));
            }
        }
        return result;
    }

    /**
     * 率先出牌
     *
     * @param handCards 手中的牌
     */
    private static List<CardObj> playAsFirst(List<CardObj> handCards) {
        if (handCards.isEmpty()) {
            return new ArrayList<>();
        }

        Map<Integer, Integer> valueCount = getValueCount(handCards);
        List<CardObj> play;

        // 1. 优先出顺子 → 尝试出三带一 → 出小单牌 → 出对子
        play = tryPlayStraight(handCards);
        if (!play.isEmpty()) {
            return play;
        }

        play = tryPlayTrioWithOne(handCards, valueCount);
        if (!play.isEmpty()) {
            return play;
        }

        play = tryPlaySingle(handCards, valueCount);
        if (!play.isEmpty()) {
            return play;
        }

        play = tryPlayPair(handCards, valueCount);
        if (!play.isEmpty()) {
            return play;
        }

        // Last resort: the first card of the hand as it stands after the in-place sorts above.
        return Arrays.asList(handCards.get(0));
    }

    /**
     * Counts cards per cardMod; e.g. 3,3,5 gives {3:2, 5:1}.
     */
    private static Map<Integer, Integer> getValueCount(List<CardObj> cards) {
        Map<Integer, Integer> countMap = new HashMap<>();
        for (CardObj card : cards) {
            countMap.put(card.cardMod, countMap.getOrDefault(card.cardMod, 0) + 1);
        }
        return countMap;
    }

    /**
     * Singles are collected first and one card per multi-card rank second, but the final sort by
     * cardMod means the lowest rank in hand wins whether or not it belongs to a pair. Example:
     * hand 3,3,5,7 gives options 5,7 then 3, sorted to 3,5,7, so one 3 is led. Sorts handCards in
     * place.
     */
    private static List<CardObj> tryPlaySingle(List<CardObj> handCards, Map<Integer, Integer> valueCount) {
        handCards.sort(Comparator.comparingInt(c -> c.cardMod));
        List<CardObj> allOptions = new ArrayList<>();

        // 先收集所有单牌选项（出现次数为1）
        for (CardObj card : handCards) {
            if (valueCount.get(card.cardMod) == 1) {
                allOptions.add(card);
            }
        }

        // 然后收集所有对子中的第一张牌（出现次数>=2），避免重复添加
        for (CardObj card : handCards) {
            // The anyMatch scan keeps only the first card seen of each multi-card rank.
            if (valueCount.get(card.cardMod) >= 2) {
                // 检查是否已经在allOptions中存在相同点数的牌
                boolean alreadyExists = allOptions.stream()
                        .anyMatch(c -> c.cardMod == card.cardMod);
                if (!alreadyExists) {
                    allOptions.add(card);
                }
            }
        }

        // 按cardMod排序，选择最小的
        allOptions.sort(Comparator.comparingInt(c -> c.cardMod));

        if (!allOptions.isEmpty()) {
            CardObj bestChoice = allOptions.get(0);
            boolean isFromPair = valueCount.get(bestChoice.cardMod) > 1;
            return Arrays.asList(bestChoice);
        }

        // 如果没找到，返回第一张牌
        return Arrays.asList(handCards.get(0));
    }

    /**
     * Returns the first two cards of the first rank, in hand order, that appears at least twice;
     * after the ascending sort in tryPlaySingle that is the lowest pair.
     */
    private static List<CardObj> tryPlayPair(List<CardObj> handCards, Map<Integer, Integer> valueCount) {
        for (CardObj card : handCards) {
            if (valueCount.get(card.cardMod) >= 2) {
                return handCards.stream()
                        .filter(c -> c.cardMod == card.cardMod)
                        .limit(2)
                        .collect(Collectors.toList());
            }
        }
        return new ArrayList<>();
    }

    /**
     * Uses distinct ranks from 3 to 14 and needs at least five. Lengths run from longest down to 5
     * and, within a length, from the lowest start, so the first hit is the longest run, lowest
     * among equals. Example: ranks 3,4,5,6,7,9,10 fail at lengths 7 and 6, then take 3-7.
     */
    private static List<CardObj> tryPlayStraight(List<CardObj> handCards) {
        final  int MIN_STRAIGHT_VALUE = 3;  // 3
        final  int MAX_STRAIGHT_VALUE = 14; // A
        List<Integer> distinctValues = handCards.stream()
                .map(c -> c.cardMod)
                .filter(value -> value >= MIN_STRAIGHT_VALUE && value <= MAX_STRAIGHT_VALUE)
                .distinct()
                .sorted()
                .collect(Collectors.toList());

        if (distinctValues.size() < 5) {
            return new ArrayList<>();
        }
        // 从最大可能的顺子长度开始尝试
        int maxPossibleLength = Math.min(distinctValues.size(), 12); // 最多单顺12张
        
        for (int length = maxPossibleLength; length >= 5; length--) {
            for (int i = 0; i <= distinctValues.size() - length; i++) {
                // 检查是否能形成连续顺子
                if (isConsecutive(distinctValues, i, length)) {
                    // 找到最长的顺子
                    List<Integer> straightValues = distinctValues.subList(i, i + length);
                    List<CardObj> straight = buildStraight(handCards, straightValues);                    
                    return straight;
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Scans the hand in ascending rank, so the lowest rank holding three or more cards is tried
     * first. A result is three of that rank plus two side cards, five in all; if side cards fall
     * short the scan moves on to later cards.
     */
    private static List<CardObj> tryPlayTrioWithOne(List<CardObj> handCards, Map<Integer, Integer> valueCount) {
        // 按点数排序
        handCards.sort(Comparator.comparingInt(c -> c.cardMod));

        for (CardObj card : handCards) {
            if (valueCount.getOrDefault(card.cardMod, 0) >= 3) {
                List<CardObj> trio = handCards.stream()
                        .filter(c -> c.cardMod == card.cardMod)
                        .limit(3)
                        .collect(Collectors.toList());

                // 选择最优的带牌组合
                List<CardObj> sideCards = findBestSideCardsForTrio(handCards, card.cardMod, valueCount);

                // Fewer than two side cards means the trio cannot be completed, e.g. hand 5,5,5,8
                // where only the 8 remains.
                if (sideCards.size() >= 2) {
                    List<CardObj> result = new ArrayList<>(trio);
                    result.addAll(sideCards.subList(0, 2));
                    return result;
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Candidates are all cards not of the trio's rank. Preference goes to the two lowest true
     * singles, then the lowest pair, then the first candidates in hand order. Example: hand
     * 4,6,6,6,9,9,12 gives singles 4 and 12; hand 4,6,6,6,9,9 has one single, so the pair 9,9 is
     * chosen instead.
     */
    private static List<CardObj> findBestSideCardsForTrio(List<CardObj> handCards, int trioValue, Map<Integer, Integer> valueCount) {
        // 获取所有非三条牌
        List<CardObj> candidateCards = new ArrayList<>();
        for (CardObj card : handCards) {
            if (card.cardMod != trioValue) {
                candidateCards.add(card);
            }
        }

        // 优先级1：两张单牌
        List<CardObj> singleCards = findSingleCards(candidateCards, valueCount);
        if (singleCards.size() >= 2) {
            return singleCards.subList(0, Math.min(2, singleCards.size()));
        }

        // 优先级2：最小的对子
        List<CardObj> bestChoice = new ArrayList<>();
        List<CardObj> pairCards = findSmallestPair(candidateCards, valueCount);
        
        if (!pairCards.isEmpty()) {
            if (pairCards.size() >= 2) {
                return pairCards.subList(0, 2); // 正好是一对
            } else {
                bestChoice.add(pairCards.get(0)); // 一单
            }
        }

        // 不足两张时用剩余的牌补足
        for (CardObj card : candidateCards) {
            if (bestChoice.size() < 2 && !bestChoice.contains(card)) {
                bestChoice.add(card);
            }
        }

        return bestChoice;
    }

    /**
     * A card counts as single only if its rank occurs once in the whole hand according to
     * valueCount, not merely once in cards.
     */
    private static List<CardObj> findSingleCards(List<CardObj> cards, Map<Integer, Integer> valueCount) {
        List<CardObj> singleCards = new ArrayList<>();
        for (CardObj card : cards) {
            if (valueCount.getOrDefault(card.cardMod, 0) == 1) {
                singleCards.add(card);
            }
        }
        // 按点数从小到大排序（保留大单牌）
        singleCards.sort(Comparator.comparingInt(c -> c.cardMod));
        return singleCards;
    }

    /**
     * Keeps the first pair found and replaces it whenever a later pair has a lower rank, ending
     * with the first two cards of the lowest rank seen at least twice, or an empty list.
     */
    private static List<CardObj> findSmallestPair(List<CardObj> cards, Map<Integer, Integer> valueCount) {
        List<CardObj> pairCards = new ArrayList<>();
        for (CardObj card : cards) {
            if (valueCount.getOrDefault(card.cardMod, 0) >= 2) {
                List<CardObj> pair = cards.stream()
                        .filter(c -> c.cardMod == card.cardMod)
                        .limit(2)
                        .collect(Collectors.toList());
                
                // 选择最小的对子（避免拆大对子）
                if (pairCards.isEmpty() || 
                    (pair.size() >= 2 && pair.get(0).cardMod < pairCards.get(0).cardMod)) {
                    pairCards = pair;
                }
            }
        }
        return pairCards;
    }

    // 辅助方法：检查连续性
    private static boolean isConsecutive(List<Integer> values, int start, int length) {
        for (int i = start; i < start + length - 1; i++) {
            if (values.get(i + 1) - values.get(i) != 1) {
                return false;
            }
        }
        return true;
    }

    // 辅助方法：构建顺子
    private static List<CardObj> buildStraight(List<CardObj> handCards, List<Integer> values) {
        List<CardObj> straight = new ArrayList<>();
        for (int value : values) {
            for (CardObj card : handCards) {
                if (card.cardMod == value) {
                    straight.add(card);
                    break;
                }
            }
        }

        return straight;
    }

    /**
     * First orders candidates by their highest cardMod, so the cheapest play that still beats the
     * table comes first. With five or fewer cards in hand, a second stable sort by card count puts
     * the largest candidate first while keeping the lower-max order among equal sizes; e.g. sizes
     * 2 and 4 with maxima 5 and 8 end with the size-4 play chosen.
     */
    private static List<CardObj> selectBestPlay(List<List<CardObj>> possiblePlays, int type, int handSize) {
        if (possiblePlays.isEmpty()) {
            return new ArrayList<>();
        }

        // 按最大点数排序，选择最小的能跟随的牌
        possiblePlays.sort((a, b) -> {
            int maxA = a.stream().mapToInt(c -> c.cardMod).max().orElse(0);
            int maxB = b.stream().mapToInt(c -> c.cardMod).max().orElse(0);
            return Integer.compare(maxA, maxB);
        });

        // 如果是最后几张牌，优先出张数多的牌型
        if (handSize <= 5) {
            possiblePlays.sort((a, b) -> Integer.compare(b.size(), a.size()));
            return possiblePlays.get(0);
        }

        return possiblePlays.get(0);
    }


    /**
     * Sorts ranks that hold two or more cards; each window of pairCount consecutive ranks whose
     * lowest rank exceeds minValue yields two cards from every rank in it. No upper rank limit
     * applies here. Example: pair ranks 4,5,6,9, pairCount 2, minValue 4 give only 5-6. pairCount
     * below 2 returns nothing. Sorts handCards in place.
     */
    private static List<List<CardObj>> findConsecutivePairsAbove(List<CardObj> handCards, int minValue, int pairCount) {
        List<List<CardObj>> result = new ArrayList<>();
        if (handCards.isEmpty() || pairCount < 2) {
            return result;
        }

        // 按点数排序
        handCards.sort((a, b) -> Integer.compare(a.cardMod, b.cardMod));

        // 按点数分组
        Map<Integer, List<CardObj>> valueGroups = new HashMap<>();
        for (CardObj card : handCards) {
            valueGroups.computeIfAbsent(card.cardMod, k -> new ArrayList<>()).add(card);
        }

        // 提取所有可以形成对子的点数
        List<Integer> pairValues = new ArrayList<>();
        for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
            if (entry.getValue().size() >= 2) {
                pairValues.add(entry.getKey());
            }
        }

        if (pairValues.size() < pairCount) {
            return result;
        }

        // 排序对子点数
        Collections.sort(pairValues);

        // 遍历所有可能的连对组合
        for (int i = 0; i <= pairValues.size() - pairCount; i++) {
            boolean isConsecutive = true;

            // 检查是否连续
            for (int j = i; j < i + pairCount - 1; j++) {
                if (pairValues.get(j + 1) - pairValues.get(j) != 1) {
                    isConsecutive = false;
                    break;
                }
            }

            if (isConsecutive && pairValues.get(i) > minValue) {
                // 构建连对组合
                List<CardObj> consecutivePairs = new ArrayList<>();
                for (int k = i; k < i + pairCount; k++) {
                    int value = pairValues.get(k);
                    // subList is a view of the group list; addAll copies its two cards into the
                    // new play.
                    List<CardObj> pair = valueGroups.get(value).subList(0, 2);
                    consecutivePairs.addAll(pair);
                }
                result.add(consecutivePairs);
            }
        }

        return result;
    }

    /**
     * For each rank holding three or more cards above minValue, lowest first, every card of any
     * other rank may be attached, and findTrioCombinations adds one five-card candidate per
     * distinct pair of attachment ranks. A trio with fewer than two other cards is skipped.
     */
    private static List<List<CardObj>> findTrioWithOneAbove(List<CardObj> handCards, int minValue) {
        List<List<CardObj>> result = new ArrayList<>();

        Map<Integer, List<CardObj>> valueGroups = groupByValue(handCards);

        // 找出所有可以组成三条的点数
        List<Integer> trioValues = new ArrayList<>();
        for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
            if (entry.getValue().size() >= 3 && entry.getKey() > minValue) {
                trioValues.add(entry.getKey());
            }
        }

        // 排序三条点数，优先从小到大
        Collections.sort(trioValues);

        for (int trioValue : trioValues) {
            List<CardObj> trio = valueGroups.get(trioValue).subList(0, 3);

            // 获取所有可以用来带的牌（包括对子和炸弹）
            List<CardObj> availableCards = new ArrayList<>();

            for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
                if (entry.getKey() != trioValue) { // 排除三条点数的牌
                    availableCards.addAll(entry.getValue());
                }
            }

            if (availableCards.size() < 2) {
                continue;
            }
            findTrioCombinations(result, trio, availableCards);
        }

        return result;
    }

    /**
     * Pairs every two positions i<j in the sorted available cards, skipping pairs whose card
     * fields are equal, and the low-high rank key keeps one candidate per rank pair. Example:
     * available 8,8,9 yield 8-8 and 8-9, and the second 8 with 9 repeats 8-9 and is dropped. The
     * key set is new on each call, so different trios can share attachments.
     */
    private static void findTrioCombinations(List<List<CardObj>> result,
                                             List<CardObj> trio,
                                             List<CardObj> availableCards) {
        // 排序可用牌，优先选择最小的
        availableCards.sort(CardObj::compareTo);

        Set<String> combinationSet = new HashSet<>(); // 避免重复组合

        for (int i = 0; i < availableCards.size() - 1; i++) {
            CardObj card1 = availableCards.get(i);
            for (int j = i + 1; j < availableCards.size(); j++) {
                CardObj card2 = availableCards.get(j);

                // 跳过同一张牌
                if (card1.card != card2.card) {
                    String comboKey;
                    if (card1.cardMod <= card2.cardMod) {
                        comboKey = card1.cardMod + "-" + card2.cardMod;
                    } else {
                        comboKey = card2.cardMod + "-" + card1.cardMod;
                    }

                    if (!combinationSet.contains(comboKey)) {
                        combinationSet.add(comboKey);
                        List<CardObj> play = new ArrayList<>(trio);
                        play.add(card1);
                        play.add(card2);
                        result.add(play);
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list for any input, so a type 6 play is answered only through the bomb
     * fallback.
     */
    private static List<List<CardObj>> findTrioWithPairAbove(List<CardObj> handCards, int minValue) {
        List<List<CardObj>> result = new ArrayList<>();
        return result;
    }

    /**
     * Every rank holding at least four cards and above minValue becomes one candidate containing
     * all cards of that rank; with minValue -1 any such rank qualifies. Sorts handCards in place.
     */
    private static List<List<CardObj>> findBombsAbove(List<CardObj> handCards, int minValue) {
        List<List<CardObj>> result = new ArrayList<>();

        // 按点数排序
        handCards.sort(Comparator.comparingInt(c -> c.cardMod));
        // 统计每个点数的牌
        Map<Integer, List<CardObj>> valueGroups = new HashMap<>();
        for (CardObj card : handCards) {
            valueGroups.computeIfAbsent(card.cardMod, k -> new ArrayList<>()).add(card);
        }
        // 收集所有大于minValue的炸弹
        for (Map.Entry<Integer, List<CardObj>> entry : valueGroups.entrySet()) {
            int cardValue = entry.getKey();
            List<CardObj> cards = entry.getValue();

            if (cards.size() >= 4 && cardValue > minValue) {
                result.add(cards);
            }
        }

        return result;
    }

    /**
     * Returns an empty list whatever the input.
     */
    private static List<List<CardObj>> findFourWithTwoSinglesAbove(List<CardObj> handCards, int minValue) {
        List<List<CardObj>> result = new ArrayList<>();
        return result;
    }

    /**
     * Returns an empty list for any input, leaving a type 12 play to the bomb fallback.
     */
    private static List<List<CardObj>> findFourWithTwoPairsAbove(List<CardObj> handCards, int minValue) {
        List<List<CardObj>> result = new ArrayList<>();
        return result;
    }
}
