/*
 * Picks a card to discard from a Changsha mahjong hand by trying each distinct card in turn,
 * scoring the hand left behind, and returning the card with the highest score. findBestDiscard
 * copies the player state for each candidate through simulateDiscard, then
 * evaluateDiscardWithState adds heuristic terms for pairs, suit spread, shape, waiting status, the
 * discarded card itself and exposed groups. Waiting cards are found by checking a candidate set of
 * cards with a recursive search for one 2/5/8 pair plus triplets and runs. Two per-instance
 * caches, keyed by a canonical string of the state, are emptied at the start of every
 * findBestDiscard call.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 长沙麻将单局AI
 *
 * 核心特点：
 * 1. 支持碰牌、杠牌、吃牌组的保留
 * 2. 动态手牌数计算（根据面子数量）
 * 3. 特殊胡牌条件：只能用258将牌胡牌
 * 4. 完整的评分系统：含碰杠吃组加分
 */
public class ChangshaMahjongAI {

    /**
     * Face values (card % 10) allowed as the winning pair, checked in every numbered suit, so 202
     * and 308 both qualify.
     */
    private static final Set<Integer> JIANG_PAIS;

    static {
        Set<Integer> jiangSet = new HashSet<>();
        jiangSet.add(2);  // 2万、2筒、2条
        jiangSet.add(5);  // 5万、5筒、5条
        jiangSet.add(8);  // 8万、8筒、8条
        // Wrapped as unmodifiable so the shared static set cannot be changed after class loading.
        JIANG_PAIS = Collections.unmodifiableSet(jiangSet);
    }

    /**
     * Total score for a post-discard state, keyed by getStateKey; it also includes the safety term
     * of the card that produced that state.
     */
    private Map<String, Double> scoreCache = new HashMap<>();
    /**
     * Waiting cards per state key; an empty list is cached too, so a state that is the wrong size
     * is rejected once.
     */
    private Map<String, List<Integer>> tingCache = new HashMap<>();

    /**
     * Mutable holder with public fields: loose hand cards plus exposed groups; scoring counts
     * every group as three cards.
     */
    public static class PlayerState {
        public List<Integer> handCards; // 手牌（不含碰杠组）
        public List<List<Integer>> pongGroups; // 碰牌组列表
        public List<List<Integer>> gangGroups; // 杠牌组列表
        public List<List<Integer>> chiGroups; // 吃牌组列表
        public boolean isZhuang;

        public PlayerState() {
            handCards = new ArrayList<>();
            pongGroups = new ArrayList<>();
            gangGroups = new ArrayList<>();
            chiGroups = new ArrayList<>();
            isZhuang = false;
        }

        /**
         * The passed list is copied, so later edits to the caller's list do not change the stored
         * group.
         */
        public void addPongGroup(List<Integer> pongCards) {
            pongGroups.add(new ArrayList<>(pongCards));
        }

        public void addGangGroup(List<Integer> gangCards) {
            gangGroups.add(new ArrayList<>(gangCards));
        }

        public void addChiGroup(List<Integer> chiCards) {
            chiGroups.add(new ArrayList<>(chiCards));
        }

        public int getPongGroupCount() {
            return pongGroups.size();
        }

        public int getGangGroupCount() {
            return gangGroups.size();
        }

        public int getChiGroupCount() {
            return chiGroups.size();
        }

        public int getTotalGroupCount() {
            return getPongGroupCount() + getGangGroupCount() + getChiGroupCount();
        }
    }

    public static void main(String[] args) {
        System.out.println("=== 长沙麻将AI测试（含碰杠吃牌） ===");

        ChangshaMahjongAI ai = new ChangshaMahjongAI();

        // 测试1：普通手牌（无碰杠）
        System.out.println("\n=== 测试1：普通14张牌 ===");
        PlayerState state1 = new PlayerState();
        // Arrays.asList gives a fixed-size list; this works because candidates are removed only
        // from the copies made in simulateDiscard.
        state1.handCards = Arrays.asList(
                204, 206, 205, // 4筒、6筒、5筒
                205, 203, // 5筒、3筒
                109, 108, 107, // 9万、8万、7万
                107, 106, // 7万、6万
                103, 103, 102, 101 // 3万、3万、2万、1万
        );
        System.out.println("手牌: " + ai.formatCards(state1.handCards));
        // With 14 loose cards and no groups, each candidate leaves 13 cards, matching the 14 - 0 -
        // 1 size that the waiting check expects.
        int discard1 = ai.findBestDiscard(state1);
        System.out.println("推荐出牌: " + ai.formatCard(discard1));

    }

    /**
     * 核心方法：选择最佳出牌
     */
    public int findBestDiscard(PlayerState state) {
        System.out.println("\n=== 长沙麻将AI出牌分析 ===");
        System.out.println("手牌(" + state.handCards.size() + "张): " + formatCards(state.handCards));

        // 显示碰杠吃组信息
        int pongGroups = state.getPongGroupCount();
        int gangGroups = state.getGangGroupCount();
        int chiGroups = state.getChiGroupCount();

        if (pongGroups > 0) {
            System.out.println("碰牌组数: " + pongGroups);
        }
        if (gangGroups > 0) {
            System.out.println("杠牌组数: " + gangGroups);
        }
        if (chiGroups > 0) {
            System.out.println("吃牌组数: " + chiGroups);
        }

        // 清理缓存
        scoreCache.clear();
        // Both caches are cleared per call, so results from an earlier hand never leak into this
        // analysis.
        tingCache.clear();

        long startTime = System.currentTimeMillis();
        Map<Integer, DiscardResult> results = new HashMap<>();

        // 如果手牌只剩1张，直接返回
        Set<Integer> uniqueCards = new HashSet<>(state.handCards);
        // Single-card shortcut; an empty hand skips the loop below and ends up returning -1.
        if (state.handCards.size() == 1) {
            int onlyCard = state.handCards.get(0);
            System.out.println("只剩一张牌，必须出: " + formatCard(onlyCard));
            return onlyCard;
        }

        // 评估每个可能的出牌
        for (int card : uniqueCards) {
            // Only distinct cards are tried, because removing either copy of a duplicate gives the
            // same remaining hand.
            PlayerState newState = simulateDiscard(state, card);
            DiscardResult result = evaluateDiscardWithState(card, newState);
            results.put(card, result);

            System.out.printf("打出 %s: 评分=%.3f (听牌=%d张)%n",
                    formatCard(card),
                    result.score,
                    result.tingCards.size());
        }

        // 选择评分最高的出牌
        int bestCard = -1;
        double bestScore = Double.NEGATIVE_INFINITY;

        for (Map.Entry<Integer, DiscardResult> entry : results.entrySet()) {
            // Strict comparison keeps the first card reached on ties, which follows HashMap
            // iteration order rather than card order.
            if (entry.getValue().score > bestScore) {
                bestScore = entry.getValue().score;
                bestCard = entry.getKey();
            }
        }

        long endTime = System.currentTimeMillis();
        System.out.printf("分析耗时: %dms%n", (endTime - startTime));

        // 输出最终决策
        if (bestCard != -1) {
            DiscardResult bestResult = results.get(bestCard);
            System.out.println("\n🎯 AI推荐出牌: " + formatCard(bestCard));

            if (!bestResult.tingCards.isEmpty()) {
                System.out.println("✅ 听牌，可听 " + bestResult.tingCards.size() + " 张牌:");
                // Sorting happens on the display strings, so the list is ordered by text such as
                // "2万" before "5筒", not by card code.
                List<String> tingCardsFormatted = bestResult.tingCards.stream()
                        .map(this::formatCard)
                        .sorted()
                        .collect(Collectors.toList());
                System.out.println("    " + String.join(" ", tingCardsFormatted));
            }

            System.out.println("综合评分: " + String.format("%.3f", bestResult.score));
        }

        // Returns -1 only when no candidate was evaluated, that is, for an empty hand.
        return bestCard;
    }

    /**
     * 模拟出牌
     */
    private PlayerState simulateDiscard(PlayerState originalState, int discardCard) {
        // Builds a deep copy so each candidate works on its own lists and the caller's state is
        // never modified.
        PlayerState newState = new PlayerState();
        newState.handCards = new ArrayList<>(originalState.handCards);
        // Integer.valueOf makes this remove one copy by value; passing the int directly would call
        // remove(int index) instead.
        newState.handCards.remove(Integer.valueOf(discardCard));

        // 复制碰杠吃组
        for (List<Integer> group : originalState.pongGroups) {
            newState.pongGroups.add(new ArrayList<>(group));
        }
        for (List<Integer> group : originalState.gangGroups) {
            newState.gangGroups.add(new ArrayList<>(group));
        }
        for (List<Integer> group : originalState.chiGroups) {
            newState.chiGroups.add(new ArrayList<>(group));
        }

        newState.isZhuang = originalState.isZhuang;
        return newState;
    }

    /**
     * 评估出牌（包含碰杠吃组）
     */
    private DiscardResult evaluateDiscardWithState(int discardedCard, PlayerState state) {
        // 生成状态键
        String stateKey = getStateKey(state);

        // 检查缓存
        if (scoreCache.containsKey(stateKey)) {
            // On a score cache hit the waiting list is still needed for the result; it normally
            // comes straight from tingCache.
            List<Integer> tingCards = checkTingCardsWithState(state);
            // Search depth is always passed as 0 here and below.
            return new DiscardResult(scoreCache.get(stateKey), tingCards, 0);
        }

        double totalScore = 0.0;

        // 各种评分因素
        totalScore += evaluatePairRetention(state.handCards);
        totalScore += evaluateSuitDistribution(state.handCards);
        totalScore += evaluateHandStructure(state.handCards);

        // 检查听牌（包含碰杠吃组）
        List<Integer> tingCards = checkTingCardsWithState(state);
        if (!tingCards.isEmpty()) {
            // A flat bonus for having at least one waiting card, independent of how many cards are
            // waited on.
            totalScore += 50.0; // 听牌基础加分
        }

        // Depends only on the discarded card, not on the remaining hand.
        totalScore += evaluateSafety(discardedCard);
        // Exposed groups do not change between candidates, so this term adds the same amount to
        // every candidate.
        totalScore += evaluateGroupBonus(state); // 碰杠吃组加分

        // 缓存结果
        scoreCache.put(stateKey, totalScore);

        return new DiscardResult(totalScore, tingCards, 0);
    }

    /**
     * 评估对子保留（258将牌特殊处理）
     */
    private double evaluatePairRetention(List<Integer> hand) {
        // Example: pairs of 2万 and 3万 give 30 + 10 = 40, and the single-card bonus is skipped;
        // with no 2/5/8 pair, lone 2万, 5筒 and 8条 give 15.
        double score = 0.0;

        // 统计每张牌的数量
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : hand) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }

        // 评估对子（特别是258将牌）
        boolean has258Pair = false;
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            // Counts of three or four still score as one pair here.
            if (entry.getValue() >= 2) {
                int cardValue = getCardValue(entry.getKey());
                if (JIANG_PAIS.contains(cardValue)) {
                    score += 30.0; // 258将牌对子特别有价值
                    has258Pair = true;
                } else {
                    score += 10.0; // 普通对子也有价值
                }
            }
        }

        // 没有258对子时
        if (!has258Pair) {
            // 每张258单牌加分
            for (int card : hand) {
                if (JIANG_PAIS.contains(getCardValue(card))) {
                    score += 5.0;
                }
            }
        }

        return score;
    }

    /**
     * 评估花色分布
     */
    private double evaluateSuitDistribution(List<Integer> hand) {
        // Example: nine 万, three 筒 and one 条 score 20 + 0 - 5 = 15; suits holding three or four
        // cards add nothing.
        double score = 0.0;

        // 统计各花色数量
        Map<Integer, List<Integer>> suitGroups = new HashMap<>();
        for (int card : hand) {
            int suit = getCardType(card);
            suitGroups.putIfAbsent(suit, new ArrayList<>());
            suitGroups.get(suit).add(card);
        }

        for (Map.Entry<Integer, List<Integer>> entry : suitGroups.entrySet()) {
            int suit = entry.getKey();
            int count = entry.getValue().size();

            // Honor suits, with type above 3, are ignored.
            if (suit == 1 || suit == 2 || suit == 3) { // 只考虑数牌
                if (count >= 8) {
                    score += 20.0; // 花色过多，好形潜力
                } else if (count >= 5) {
                    score += 10.0; // 花色适中
                } else if (count == 1) {
                    score -= 5.0; // 该花色只有单张
                } else if (count == 2) {
                    score -= 2.0;
                }
            }
        }

        return score;
    }

    /**
     * 检查听牌（考虑碰杠吃组）
     */
    private List<Integer> checkTingCardsWithState(PlayerState state) {
        String stateKey = getStateKey(state);
        if (tingCache.containsKey(stateKey)) {
            return tingCache.get(stateKey);
        }

        List<Integer> tingCards = new ArrayList<>();

        // 计算动态手牌数
        int pongGroups = state.getPongGroupCount();
        int gangGroups = state.getGangGroupCount();
        int chiGroups = state.getChiGroupCount();
        // A kong is counted as three cards, the same as a pong or chow, so hand size is 13 minus
        // three per group: two groups means 7 loose cards.
        int usedCardsCount = pongGroups * 3 + gangGroups * 3 + chiGroups * 3;
        int expectedHandCount = 14 - usedCardsCount - 1; // 要出一张牌

        // Any other size, such as an undiscarded 14-card hand, yields an empty list that is also
        // cached.
        if (state.handCards.size() != expectedHandCount) {
            tingCache.put(stateKey, tingCards);
            return tingCards;
        }

        // 获取合理的胡牌候选
        Set<Integer> possibleHuCards = getReasonableHuCards(state.handCards);

        // 检查是否可以胡牌
        for (int huCard : possibleHuCards) {
            if (canHuWithState(state, huCard)) {
                tingCards.add(huCard);
            }
        }

        tingCache.put(stateKey, tingCards);
        return tingCards;
    }

    /**
     * 评估手牌结构
     */
    private double evaluateHandStructure(List<Integer> hand) {
        if (hand.isEmpty()) return 0.0;

        double score = 0.0;
        List<Integer> sortedHand = new ArrayList<>(hand);
        Collections.sort(sortedHand);

        // 统计顺子、刻子、搭子
        score += findSequences(hand) * 15.0;  // 顺子

        // Cards may score in several patterns at once: a pair here also counts as a dazi below,
        // and runs are counted separately, so the total is not a partition of the hand.
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : hand) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }

        for (int count : countMap.values()) {
            if (count >= 3) score += 20.0;    // 刻子
            else if (count == 2) score += 8.0; // 对子
        }

        // Each dazi from countDazi is worth 5.
        score += countDazi(hand) * 5.0;       // 搭子

        // 评估孤张
        score += evaluateIsolatedCards(hand);

        return score;
    }

    /**
     * 评估孤张和散张
     */
    private double evaluateIsolatedCards(List<Integer> hand) {
        // Each value is compared with others of the same suit; a card is isolated when no
        // different value lies within two steps.
        double score = 0.0;

        // 统计每个花色出现的点数
        Map<Integer, Set<Integer>> suitValues = new HashMap<>();
        for (int card : hand) {
            int suit = getCardType(card);
            int value = getCardValue(card);
            suitValues.putIfAbsent(suit, new HashSet<>());
            suitValues.get(suit).add(value);
        }

        // 惩罚边张和中张孤张
        for (int card : hand) {
            int suit = getCardType(card);
            int value = getCardValue(card);

            // Honor cards are skipped before the lookup, so their sets are never read.
            if (suit > 3) continue; // 字牌跳过

            // 检查周围是否有牌
            Set<Integer> values = suitValues.get(suit);
            boolean isIsolated = true;

            // 检查前后2张内是否有牌
            for (int neighbor : values) {
                // A gap of two still counts as connected, so 3 and 5 of one suit protect each
                // other.
                if (neighbor != value && Math.abs(neighbor - value) <= 2) {
                    isIsolated = false;
                    break;
                }
            }

            if (isIsolated) {
                // 边张惩罚更小
                if (value == 1 || value == 9) {
                    score -= 3.0;
                }
                // 中张258将牌
                else if (JIANG_PAIS.contains(value)) {
                    score -= 8.0;
                }
                // 普通中张
                else {
                    score -= 5.0;
                }
            }
        }

        return score;
    }

    /**
     * 评估出牌安全度
     */
    private double evaluateSafety(int discardedCard) {
        // Checks run in order: honor, then terminal, then 2/5/8, otherwise a middle card.
        int value = getCardValue(discardedCard);
        int type = getCardType(discardedCard);

        // 字牌
        if (type > 3) {
            return -10.0;
        }

        // 边张（1、9）
        if (value == 1 || value == 9) {
            return -3.0;
        }

        // 258将牌需要谨慎
        if (JIANG_PAIS.contains(value)) {
            // Discarding 5筒 scores -15 against +2 for 4万, a 17-point swing toward keeping 2/5/8
            // cards.
            return -15.0;
        }

        // 普通中张
        return 2.0;
    }

    /**
     * 胡牌检查（考虑碰杠吃组）
     */
    private boolean canHuWithState(PlayerState state, int huCard) {
        // 构建完整的手牌
        int totalHandCards = state.handCards.size() + 1; // 手牌 + 胡牌

        // 加上碰杠吃组的牌数
        int pongCardsCount = state.getPongGroupCount() * 3;
        int gangCardsCount = state.getGangGroupCount() * 3;
        int chiCardsCount = state.getChiGroupCount() * 3;

        // Example: 7 loose cards plus the new card plus two groups makes 8 + 6 = 14; this matches
        // the size check already done in checkTingCardsWithState.
        int totalCards = totalHandCards + pongCardsCount + gangCardsCount + chiCardsCount;

        // 必须达到14张牌才能胡牌
        if (totalCards != 14) {
            return false;
        }

        // 合并手牌
        List<Integer> remainingHand = new ArrayList<>(state.handCards);
        remainingHand.add(huCard);
        Collections.sort(remainingHand);

        // Exposed groups are not passed on; they count toward the 14 cards but are taken as
        // complete melds.
        return canHuWith258(remainingHand);
    }

    /**
     * 258将牌胡牌检查
     */
    private boolean canHuWith258(List<Integer> hand) {
        // 长沙麻将必须用258将牌胡牌
        if (hand.size() != 2 && hand.size() != 5 && hand.size() != 8 &&
                hand.size() != 11 && hand.size() != 14) {
            // Only sizes of the form 3k + 2 can split into one pair and k melds.
            return false;
        }

        // 排序手牌
        List<Integer> sortedHand = new ArrayList<>(hand);
        Collections.sort(sortedHand);

        // 尝试每个258作为将牌
        for (int i = 0; i < sortedHand.size() - 1; i++) {
            if (sortedHand.get(i).equals(sortedHand.get(i + 1))) {
                int cardValue = getCardValue(sortedHand.get(i));

                // 必须是258
                if (JIANG_PAIS.contains(cardValue)) {
                    // 尝试用这个对子作将牌
                    List<Integer> tempHand = new ArrayList<>(sortedHand);
                    // Removing index i twice takes out both copies, since the second copy shifts
                    // into position i.
                    tempHand.remove(i);
                    tempHand.remove(i);

                    // 检查剩余牌能否组成面子
                    if (canFormMelds(tempHand)) {
                        // The first pair that leaves a full meld split wins; the others are not
                        // tried.
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 检查是否能组成面子
     */
    private boolean canFormMelds(List<Integer> hand) {
        // Recursion ends successfully when every card has been placed in a meld.
        if (hand.isEmpty()) return true;

        List<Integer> sorted = new ArrayList<>(hand);
        Collections.sort(sorted);

        // 尝试刻子
        if (sorted.size() >= 3 && sorted.get(0).equals(sorted.get(1)) && sorted.get(1).equals(sorted.get(2))) {
            List<Integer> newHand = new ArrayList<>(sorted);
            newHand.remove(0);
            newHand.remove(0);
            newHand.remove(0);
            if (canFormMelds(newHand)) {
                return true;
            }
        }

        // 尝试顺子
        if (sorted.size() >= 3) {
            int firstCard = sorted.get(0);
            int firstType = getCardType(firstCard);
            int firstValue = getCardValue(firstCard);

            // Value at most 7 keeps card+1 and card+2 inside the same suit; with codes of type*100
            // + value, 108 + 2 would give a code that is not a card.
            if (firstType <= 3 && firstValue <= 7) {
                int secondCard = firstCard + 1;
                int thirdCard = firstCard + 2;

                if (sorted.contains(secondCard) && sorted.contains(thirdCard)) {
                    List<Integer> newHand = new ArrayList<>(sorted);
                    // Removal by value takes out one copy of each run card, leaving duplicates for
                    // later melds.
                    newHand.remove(Integer.valueOf(firstCard));
                    newHand.remove(Integer.valueOf(secondCard));
                    newHand.remove(Integer.valueOf(thirdCard));
                    if (canFormMelds(newHand)) {
                        return true;
                    }
                }
            }
        }

        // The lowest card fits neither a triplet nor a run, so this split fails. Example:
        // [102,103,104,205,205,205] removes the run and then the triplet, leaving an empty list,
        // so it returns true.
        return false;
    }

    /**
     * 计算碰杠吃组加分
     */
    private double evaluateGroupBonus(PlayerState state) {
        // Example: a pong of 5筒 plus one chow gives 5 + 3 + 2 = 10; a kong of 8条 gives 13. Empty
        // groups add nothing.
        double bonus = 0.0;

        // 碰牌组加分
        for (List<Integer> pongGroup : state.pongGroups) {
            if (!pongGroup.isEmpty()) {
                // The group's value is read from its first card.
                int card = pongGroup.get(0);
                int value = getCardValue(card);

                // 碰牌基础分
                bonus += 5.0;

                // 碰258将牌特别有价值
                if (JIANG_PAIS.contains(value)) {
                    bonus += 3.0;
                }
            }
        }

        // 杠牌组加分
        for (List<Integer> gangGroup : state.gangGroups) {
            if (!gangGroup.isEmpty()) {
                int card = gangGroup.get(0);
                int value = getCardValue(card);

                // 杠牌基础分较高
                bonus += 10.0;

                // 杠258将牌特别有价值
                if (JIANG_PAIS.contains(value)) {
                    bonus += 3.0;
                }
            }
        }

        // 吃牌组加分
        for (List<Integer> chiGroup : state.chiGroups) {
            if (!chiGroup.isEmpty()) {
                bonus += 2.0;
            }
        }

        return bonus;
    }

    /**
     * 获取合理的胡牌候选
     */
    private Set<Integer> getReasonableHuCards(List<Integer> hand) {
        // Candidates are every hand card, each suited card's neighbours on both sides, and all
        // nine 2/5/8 cards.
        Set<Integer> possibleCards = new HashSet<>();

        // 添加手牌及其相邻的牌
        for (int card : hand) {
            // Honor cards are added as themselves but get no neighbours.
            possibleCards.add(card);

            int type = getCardType(card);
            int value = getCardValue(card);

            // 只考虑数牌
            if (type <= 3) {
                // 相邻牌（前一张和后一张）
                if (value > 1) {
                    // Rebuilds the neighbour code from type and value, so 203 gives 202 and 204.
                    possibleCards.add(type * 100 + (value - 1));
                }
                if (value < 9) {
                    possibleCards.add(type * 100 + (value + 1));
                }
            }
        }

        // 添加所有258将牌的可能
        for (int type = 1; type <= 3; type++) {
            for (int jiang : JIANG_PAIS) {
                possibleCards.add(type * 100 + jiang);
            }
        }

        // 限制候选数量（随机保留20张）
        if (possibleCards.size() > 20) {
            // After shuffling, an arbitrary 20 are kept, so which cards are tested, and the
            // waiting list, can differ from run to run.
            List<Integer> list = new ArrayList<>(possibleCards);
            Collections.shuffle(list);
            possibleCards = new HashSet<>(list.subList(0, 20));
        }

        return possibleCards;
    }

    /**
     * 生成状态键（用于缓存）
     */
    private String getStateKey(PlayerState state) {
        // Sorting the hand, each group and each group list makes the key independent of card and
        // group order; "|" separates the four parts. Example: hand [103,101] with no groups gives
        // "[101, 103]|[]|[]|[]".
        List<Integer> sortedHand = new ArrayList<>(state.handCards);
        Collections.sort(sortedHand);

        List<String> pongKeys = new ArrayList<>();
        for (List<Integer> group : state.pongGroups) {
            List<Integer> sorted = new ArrayList<>(group);
            Collections.sort(sorted);
            pongKeys.add(sorted.toString());
        }
        Collections.sort(pongKeys);

        List<String> gangKeys = new ArrayList<>();
        for (List<Integer> group : state.gangGroups) {
            List<Integer> sorted = new ArrayList<>(group);
            Collections.sort(sorted);
            gangKeys.add(sorted.toString());
        }
        Collections.sort(gangKeys);

        List<String> chiKeys = new ArrayList<>();
        for (List<Integer> group : state.chiGroups) {
            List<Integer> sorted = new ArrayList<>(group);
            Collections.sort(sorted);
            chiKeys.add(sorted.toString());
        }
        Collections.sort(chiKeys);

        return sortedHand.toString() + "|" + pongKeys.toString() + "|" +
                gangKeys.toString() + "|" + chiKeys.toString();
    }

    // ========== 辅助方法 ==========

    private int findSequences(List<Integer> hand) {
        int count = 0;
        // Greedy count of runs among suited cards, with each card used at most once. Example: 101
        // to 106 yields 101-103, then 104-106, so 2.
        List<Integer> temp = new ArrayList<>(hand);

        // 只考虑数牌
        temp.removeIf(c -> getCardType(c) > 3);
        Collections.sort(temp);

        boolean[] used = new boolean[temp.size()];

        // Only positions that leave at least two cards after them can start a run.
        for (int i = 0; i <= temp.size() - 3; i++) {
            if (!used[i]) {
                int card1 = temp.get(i);
                int card2 = card1 + 1;
                int card3 = card1 + 2;

                // 寻找后两张
                int idx2 = -1, idx3 = -1;
                for (int j = i + 1; j < temp.size(); j++) {
                    if (!used[j]) {
                        // If several unused copies match, the last index found is the one marked
                        // as used.
                        if (temp.get(j) == card2) idx2 = j;
                        if (temp.get(j) == card3) idx3 = j;
                    }
                }

                if (idx2 != -1 && idx3 != -1) {
                    count++;
                    used[i] = true;
                    used[idx2] = true;
                    used[idx3] = true;
                }
            }
        }
        return count;
    }

    /**
     * Counts one for each suited value held at least twice and one more when the next value is
     * present. Example: 4万, 5万, 5万 gives 1 + 1 = 2; gaps such as 4 and 6 are not counted.
     */
    private int countDazi(List<Integer> hand) {
        int count = 0;
        Set<Integer> unique = new HashSet<>(hand);

        for (int card : unique) {
            int type = getCardType(card);
            if (type > 3) continue; // 字牌不算搭子

            // 对子
            if (Collections.frequency(hand, card) >= 2) count++;

            // 两面搭子（如45）
            if (unique.contains(card + 1)) count++;
        }
        return count;
    }

    private int getCardValue(int card) {
        // Face value is the last digit of the code.
        return card % 10;
    }

    private int getCardType(int card) {
        // Hundreds digit: 1 is 万, 2 is 筒, 3 is 条, and anything larger is treated as an honor.
        return card / 100;
    }

    String formatCard(int card) {
        int type = card / 100;
        int value = card % 10;

        switch (type) {
            case 1: return value + "万";
            case 2: return value + "筒";
            case 3: return value + "条";
            // All other types print the same label, without their value.
            default: return "字牌";
        }
    }

    private String formatCards(List<Integer> cards) {
        // Sorts by numeric code, which groups cards by suit and then by value.
        return cards.stream()
                .sorted()
                .map(this::formatCard)
                .collect(Collectors.joining(" "));
    }

    /**
     * 出牌结果
     */
    private static class DiscardResult {
        double score;
        List<Integer> tingCards;
        /**
         * Every construction shown passes 0.
         */
        int searchDepth;

        DiscardResult(double score, List<Integer> tingCards, int searchDepth) {
            this.score = score;
            this.tingCards = tingCards;
            this.searchDepth = searchDepth;
        }
    }
}
