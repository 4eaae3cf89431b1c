/*
 * Recommends which card to discard from a Changsha mahjong hand and reports what the resulting
 * hand is waiting on. findBestDiscard tries each distinct card in turn. For each one,
 * evaluateDiscardWithState copies the state minus that card and adds up heuristic bonuses and
 * penalties: suit concentration, neighbour ("door") shape, runs, pairs and triplets, isolation,
 * and a large bonus when the hand becomes ready (ting). The ready check enumerates candidate
 * winning cards. It accepts one only if the hand plus that card splits into a 2/5/8 pair and
 * triplets or runs, and it caches results per call. A higher score means a better card to throw
 * away.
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
 * An instance carries state between calls: two caches that findBestDiscard empties on entry, and
 * two public flags that it sets.
 */
public class ai {


    /**
     * Set to true, together with isTingpai, when the chosen discard leaves a ready hand.
     */
    public boolean isTinAi       = false;
    public boolean isTingpai     = false;
    // 游戏常量定义
    private static final Set<Integer> JIANG_PAIS = Collections.unmodifiableSet(
            new HashSet<Integer>() {{
                // These values are the only ones canHuWith258 accepts as the pair. They are
                // matched against getCardValue (card % 10), so they apply in every suit, and
                // several evaluators also use them to adjust scores.
                add(2);  // 二
                add(5);  // 五
                add(8);  // 八
            }}
    );

    // 简化门子类型
    private static final int DOOR_NONE = 0;      // 无门子
    /**
     * Codes returned by getDoorType and priced by evaluateDoorType. getDoorType tests them in the
     * order pair, edge, adjacent, gap, none, and the first match wins.
     */
    private static final int DOOR_BIAN = 1;      // 边张
    private static final int DOOR_GE = 2;        // 隔张
    private static final int DOOR_XIANGLIN = 3;  // 相邻
    private static final int DOOR_DUIZI = 4;     // 对子

    // 缓存
    private Map<String, Double> scoreCache = new HashMap<>();
    /**
     * Maps a getStateKey string to its list of winning cards. The stored list object is the same
     * one handed back to callers.
     */
    private Map<String, List<Integer>> tingCache = new HashMap<>();

    // ==================== 测试方法 ====================
    public static void main(String[] args) {
        System.out.println("=== 长沙麻将测试（含碰杠吃牌） ===");

        // The local variable has the same name as the class, so inside main, "ai" refers to this
        // instance.
        ai ai = new ai();

        // 测试1：普通14张牌
        System.out.println("\n=== 测试1：普通14张牌 ===");
        PlayerState state1 = new PlayerState();
        // Cards are coded as suit*100 + value, so 209 is 9筒 and 108 is 8万. With 14 cards and no
        // melds, every candidate discard leaves the 13 cards that checkTingCardsWithState expects.
        state1.handCards = Arrays.asList(209, 209, 208, 207, 206, 205, 203, 202, 202, 202, 108, 105, 104, 103);

        int discard1 = ai.findBestDiscard(state1);
        System.out.println("推荐出牌: " + ai.formatCard(discard1));

    }

    // 主方法：找到最佳出牌
    public int findBestDiscard(PlayerState state) {
        System.out.println("\n=== 长沙麻将AI出牌分析 ===");
        System.out.println("手牌(" + state.handCards.size() + "张): " + formatCards(state.handCards));
        System.out.println("碰牌组数: " + state.getPongGroupCount() +
                "，杠牌组数: " + state.getGangGroupCount() +
                "，吃牌组数: " + state.getChiGroupCount());

        // Emptying both caches here means no entry outlives a single analysis.
        scoreCache.clear();
        tingCache.clear();

        long startTime = System.currentTimeMillis();

        Map<Integer, DiscardResult> results = new HashMap<>();
        // Duplicate cards are evaluated only once. Iteration order of a HashSet is unspecified, so
        // when two candidates have equal scores, map order decides which one wins.
        Set<Integer> uniqueCards = new HashSet<>(state.handCards);

        // 如果只剩一张牌，必须出
        if (state.handCards.size() == 1) {
            int onlyCard = state.handCards.get(0);
            System.out.println("只剩一张牌，必须出: " + formatCard(onlyCard));
            return onlyCard;
        }

        for (int card : uniqueCards) {
            simulateDiscard(state, card);
            DiscardResult result = evaluateDiscardWithState(card, state);
            results.put(card, result);

            System.out.printf("打出 %s: 评分=%.3f (听牌=%d张)%n",
                    formatCard(card), result.score, result.tingCards.size());
        }

        int bestCard = -1;
        double bestScore = Double.NEGATIVE_INFINITY;

        // Selection has two tiers. First, keep only the discards with the largest number of
        // winning cards. Then pick the highest score among them. For example, a discard with 3
        // winning cards and score 250 beats one with 2 winning cards and score 300.
        int maxTingCount = 0;
        for (DiscardResult result : results.values()) {
            if (result.tingCards.size() > maxTingCount) {
                maxTingCount = result.tingCards.size();
            }
        }

        if (maxTingCount > 0) {
            for (Map.Entry<Integer, DiscardResult> entry : results.entrySet()) {
                if (entry.getValue().tingCards.size() == maxTingCount &&
                        entry.getValue().score > bestScore) {
                    bestScore = entry.getValue().score;
                    bestCard = entry.getKey();
                }
            }
        } else {
            for (Map.Entry<Integer, DiscardResult> entry : results.entrySet()) {
                if (entry.getValue().score > bestScore) {
                    bestScore = entry.getValue().score;
                    bestCard = entry.getKey();
                }
            }
        }

        long endTime = System.currentTimeMillis();
        System.out.printf("分析耗时: %dms%n", (endTime - startTime));

        // bestCard stays -1 only when no candidate was scored, for example when the hand is empty.
        if (bestCard != -1) {
            DiscardResult bestResult = results.get(bestCard);
            System.out.println("\n🎯 AI推荐出牌: " + formatCard(bestCard));

            if (!bestResult.tingCards.isEmpty()) {

                // Both flags are raised only on this ready path. Nothing in this class sets them
                // back to false.
                isTinAi = true;
                isTingpai = true;

                System.out.println("✅ 听牌，可听 " + bestResult.tingCards.size() + " 张牌:");
                System.out.println("----牌组----" + bestResult.tingCards);
                if (bestResult.tingCards.size() > 0){
                    // 存储
                    ChangShaSuanFaTest.tinCards.clear();
                    // Clearing first makes the static tinCards list of ChangShaSuanFaTest hold
                    // exactly the winning cards of the chosen discard, replacing earlier contents.
                    // addAll copies the elements rather than the cached list.
                    ChangShaSuanFaTest.tinCards.addAll(bestResult.tingCards);
                }

                List<String> tingCardsFormatted = bestResult.tingCards.stream()
                        .map(this::formatCard)
                        .collect(Collectors.toList());
                System.out.println("    " + String.join(" ", tingCardsFormatted));
            }

            System.out.println("综合评分: " + String.format("%.3f", bestResult.score));
        }

        return bestCard;
    }

    // 模拟出牌
    private PlayerState simulateDiscard(PlayerState originalState, int discardCard) {
        // Each list is copied, so the caller's hand and meld groups are never modified.
        PlayerState newState = new PlayerState();
        newState.handCards = new ArrayList<>(originalState.handCards);
        // Integer.valueOf makes this remove one occurrence of the card value. Passing the int
        // directly would remove by index instead. With two copies of 202 in the hand, one copy
        // remains.
        newState.handCards.remove(Integer.valueOf(discardCard));

        for (List<Integer> group : originalState.pongGroups) {
            newState.pongGroups.add(new ArrayList<>(group));
        }
        for (List<Integer> group : originalState.gangGroups) {
            newState.gangGroups.add(new ArrayList<>(group));
        }
        for (List<Integer> group : originalState.chiGroups) {
            newState.chiGroups.add(new ArrayList<>(group));
        }

        // Only the dealer flag is carried over besides the cards and groups.
        newState.isZhuang = originalState.isZhuang;
        return newState;
    }

    // 评估出牌得分（基于状态）
    private DiscardResult evaluateDiscardWithState(int discardedCard, PlayerState originalState) {
        // Scoring is a plain sum. Positive terms make the card more attractive to throw away, and
        // negative terms argue for keeping it. Some checks look at the hand after removal, others
        // at the original hand that still contains the card.
        PlayerState simulatedState = simulateDiscard(originalState, discardedCard);
        List<Integer> hand = simulatedState.handCards;

        double totalScore = 0;

        // === 第一部分：基础分 ===
        totalScore += 10;

        // 花色集中度
        double suitConcentrationScore = evaluateSuitConcentration(discardedCard, hand);
        // The hand passed in already lacks the discarded card, so its own copy is not counted in
        // the suit tally.
        totalScore += suitConcentrationScore;

        // === 第二部分：调试日志 ===
        System.out.println("\n=== 评估 " + formatCard(discardedCard) + " ===");

        // 关键：检查原始手牌
        int originalCount = 0;
        for (int c : originalState.handCards) {
            if (c == discardedCard) originalCount++;
        }
        System.out.println("  [原始] " + formatCard(discardedCard) + " 在原始手牌中有 " + originalCount + " 张");

        // === 第三部分：门子识别 ===
        int doorType = getDoorType(discardedCard, hand, originalState);

        // The door shape is computed on the original hand, so a card held twice is classified as a
        // pair even after one copy is removed.
        double doorScore = evaluateDoorType(doorType, discardedCard);
        totalScore += doorScore;

        System.out.printf("  [门子] 类型=%s, 评分=%.1f%n", getDoorTypeName(doorType), doorScore);

        // === 第四部分：完整顺子检查 ===
        if (isInCompleteSequence(discardedCard, originalState.handCards)) {
            System.out.println("  [顺子] " + formatCard(discardedCard) + " 在完整顺子中");

            // A card inside a run whose copies exceed one can be spared, so it gets +30. A lone
            // copy that completes a run costs -15.
            if (originalCount > 1) {
                // 有多张，在顺子中是冗余的，奖励打出
                System.out.println("  [冗余] " + formatCard(discardedCard) + " 在顺子中且有多张，加30分鼓励打出");
                totalScore += 30;
            } else {
                // 只有一张，在顺子中应该保留
                System.out.println("  [保留] " + formatCard(discardedCard) + " 是顺子中的唯一一张，扣15分");
                totalScore -= 15;
            }
        }

        // === 第五部分：对子/刻子处理 ===
        double pairScore = evaluatePairsAndPongsFinal(discardedCard, originalState);
        totalScore += pairScore;

        // === 第六部分：孤张处理 ===
        if (isAbsolutelyLonelyFinal(discardedCard, hand)) {
            totalScore += 15;
            System.out.println("  [孤张] " + formatCard(discardedCard) + " 是绝对孤张，加15分");
        }

        // === 第七部分：简单结构 ===
        double structureScore = evaluateSimpleStructure(discardedCard, hand);
        // Worked example through this step: discarding 108 from the demo hand gives 10 base, +20
        // suit (three 万 remain), +20 no door on an 8, 0 for a single, +15 isolated (nearest 万 is
        // 105), and -3 for a 2/5/8. The total before the ready check is 62.
        totalScore += structureScore;

        // === 第八部分：听牌检查 ===
        List<Integer> tingCards = checkTingCardsWithState(simulatedState);
        if (!tingCards.isEmpty()) {
            // The ready bonus is 100, plus 50 per winning card, plus 20 per winning card of value
            // 2, 5 or 8. Waiting on 102 and 103 gives 100 + 100 + 20 = 220.
            totalScore += 100;
            totalScore += tingCards.size() * 50;

            for (int tingCard : tingCards) {
                int value = getCardValue(tingCard);
                if (JIANG_PAIS.contains(value)) {
                    totalScore += 20;
                }
            }
        }

        System.out.printf("  [总分] %.1f%n", totalScore);
        // The search depth is always passed as 0 here.
        return new DiscardResult(totalScore, tingCards, 0);
    }

    // 花色集中度评估
    private double evaluateSuitConcentration(int card, List<Integer> hand) {
        // Counts cards of the same suit code left in the hand. Three or fewer gives +20, eight or
        // more gives -15, and four to seven gives 0. Codes above 3 are tallied by the same
        // division.
        int type = getCardType(card);

        int suitCount = 0;
        for (int c : hand) {
            if (getCardType(c) == type) {
                suitCount++;
            }
        }

        double score = 0;
        if (suitCount <= 3) score += 20;
        else if (suitCount >= 8) score -= 15;

        return score;
    }

    // 门子识别
    private int getDoorType(int card, List<Integer> hand, PlayerState state) {
        int type = getCardType(card);
        int value = getCardValue(card);

        // Any code above 3 has no neighbours, so it never forms a door.
        if (type > 3) return DOOR_NONE;

        // 统计原始手牌中这张牌的数量，用于检测对子
        int originalCount = 0;
        for (int c : state.handCards) {
            if (c == card) originalCount++;
        }

        // 优先检测对子（原始手牌中至少有2张）
        if (originalCount >= 2) {
            // Any card held at least twice is treated as a pair before any neighbour test runs.
            return DOOR_DUIZI;
        }

        // 检测边张
        if (value == 1 || value == 9) {
            // Adding or subtracting 1 from the full code stays in the same suit because the value
            // sits in the lowest digit, so 101 is compared with 102.
            int adjacent = (value == 1) ? card + 1 : card - 1;
            if (state.handCards.contains(adjacent)) {
                return DOOR_BIAN;
            }
        }

        // 检测相邻
        for (int other : state.handCards) {
            if (getCardType(other) == type) {
                int otherValue = getCardValue(other);
                int diff = Math.abs(otherValue - value);
                if (diff == 1) {
                    if ((value == 1 && otherValue == 2) ||
                            (value == 2 && otherValue == 1) ||
                            (value == 8 && otherValue == 9) ||
                            (value == 9 && otherValue == 8)) {
                        return DOOR_BIAN;
                    }
                    return DOOR_XIANGLIN;
                }
            }
        }

        // 检测隔张
        for (int other : state.handCards) {
            if (getCardType(other) == type) {
                int otherValue = getCardValue(other);
                int diff = Math.abs(otherValue - value);
                if (diff == 2) {
                    return DOOR_GE;
                }
            }
        }

        return DOOR_NONE;
    }

    private String getDoorTypeName(int doorType) {
        switch (doorType) {
            case DOOR_BIAN: return "边张门子";
            case DOOR_GE: return "隔张门子";
            case DOOR_XIANGLIN: return "相邻门子";
            case DOOR_DUIZI: return "对子";
            case DOOR_NONE: return "无门子";
            default: return "未知";
        }
    }

    // 评估门子
    private double evaluateDoorType(int doorType, int card) {
        double score = 0;
        int value = getCardValue(card);
        int type = getCardType(card);

        // Gap doors cost less to break on outer values: 2 or 8 gives +5, 3 or 7 gives +8, and
        // other values give +10. Unconnected cards get +20, or +30 when the value is 1 or 9. Pairs
        // mostly score negative to keep them, and a pair of 2/5/8 gets -20 because it can serve as
        // the winning pair.
        switch (doorType) {
            case DOOR_BIAN:
                score += 25;
                break;

            case DOOR_GE:
                if (value == 2 || value == 8) {
                    score += 5;
                } else if (value == 3 || value == 7) {
                    score += 8;
                } else {
                    score += 10;
                }
                break;

            case DOOR_XIANGLIN:
                score -= 15;
                break;

            case DOOR_NONE:
                if (JIANG_PAIS.contains(value)) {
                    score += 20;
                } else if (value == 1 || value == 9) {
                    score += 30;
                } else {
                    score += 20;
                }
                break;

            case DOOR_DUIZI:
                if (JIANG_PAIS.contains(value)) {
                    score -= 20;
                } else if (value == 1 || value == 9) {
                    score += 10;
                } else if (value == 9 && type == 1) {
                    score -= 15;
                } else {
                    score -= 10;
                }
                break;
        }

        return score;
    }

    // 完整顺子检查
    private boolean isInCompleteSequence(int card, List<Integer> hand) {
        int type = getCardType(card);
        int value = getCardValue(card);

        if (type > 3) return false;

        // Tests whether the card completes a run with two other cards from the given hand, at the
        // low, middle or high position. For example, 205 with 206 and 207 in the demo hand returns
        // true.
        int cardCount = Collections.frequency(hand, card);
        if (cardCount > 0) {
            if (value == 1) {
                int card2 = card + 1;
                int card3 = card + 2;
                return hand.contains(card2) && hand.contains(card3);
            }

            if (value == 9) {
                int card7 = card - 2;
                int card8 = card - 1;
                return hand.contains(card7) && hand.contains(card8);
            }

            if (value >= 2 && value <= 8) {
                int prev1 = card - 1;
                int prev2 = card - 2;
                if (value >= 3 && hand.contains(prev1) && hand.contains(prev2)) {
                    return true;
                }

                int next1 = card + 1;
                int next2 = card + 2;
                if (value <= 7 && hand.contains(next1) && hand.contains(next2)) {
                    return true;
                }

                int prev = card - 1;
                int next = card + 1;
                if (hand.contains(prev) && hand.contains(next)) {
                    return true;
                }
            }
        }

        return false;
    }

    // 简单结构评估
    private double evaluateSimpleStructure(int card, List<Integer> hand) {
        // A small keep-bias: -3 for values 2, 5 or 8 and -2 for terminals 1 and 9. Codes above 3
        // get 0.
        double score = 0;
        int type = getCardType(card);
        int value = getCardValue(card);

        if (type > 3) return 0;

        if (JIANG_PAIS.contains(value)) {
            score -= 3;
        }

        if (value == 1 || value == 9) {
            score -= 2;
        }

        return score;
    }

    // 顺子中间检查
    private boolean isInSequenceMiddle(int card, List<Integer> hand) {
        int type = getCardType(card);

        if (type > 3) return false;

        int prevCard = card - 1;
        int nextCard = card + 1;
        return hand.contains(prevCard) && hand.contains(nextCard);
    }

    // 最终版对子刻子评估
    private double evaluatePairsAndPongsFinal(int card, PlayerState state) {
        // 关键：必须统计原始手牌中的数量！
        int originalCount = 0;
        // Counts use the original hand because the simulated hand has already lost one copy. A
        // triplet such as the demo's three 202 would otherwise look like a pair.
        for (int c : state.handCards) {
            if (c == card) originalCount++;
        }

        System.out.println("  [数量] " + formatCard(card) + " 在原始手牌中有 " + originalCount + " 张");

        // 如果是刻子（3张或更多），扣分以保留
        if (originalCount >= 3) {
            System.out.println("  [刻子] " + formatCard(card) + " 是刻子，扣50分");
            return -50;
        }

        // 如果是原始对子（2张）
        if (originalCount == 2) {
            int value = getCardValue(card);

            // 边张对子，鼓励打出
            if (value == 1 || value == 9) {
                System.out.println("  [边张对子] " + formatCard(card) + " 是边张对子，加60分鼓励打出");
                return 60;
            }

            // 检查：这对子是否在顺子中且多余？
            // 关键：使用原始手牌检查，而不是被修改过的hand！
            if (isRedundantPairInSequence(card, state.handCards)) {
                System.out.println("  [冗余] " + formatCard(card) + " 是顺子中的冗余对子，加40分鼓励打出");
                return 40;  // 给高分，鼓励打出
            }

            // 258将对子
            if (JIANG_PAIS.contains(value)) {
                System.out.println("  [258将] " + formatCard(card) + " 是258将对子，扣30分");
                return -30;
            }

            // 普通对子
            System.out.println("  [对子] " + formatCard(card) + " 是普通对子，扣10分");
            return -10;
        }

        // 单张
        System.out.println("  [单张] " + formatCard(card) + " 是单张");
        return 0;
    }

    // 检查这对子是否在顺子中且多余
    private boolean isRedundantPairInSequence(int card, List<Integer> originalHand) {
        int type = getCardType(card);
        int value = getCardValue(card);

        // 只有万、条、饼可以有顺子
        if (type > 3) return false;

        // 统计原始手牌中这张牌的数量
        int count = Collections.frequency(originalHand, card);
        // Only held pairs qualify. A single copy can never be spare within a run.
        if (count < 2) return false;

        System.out.println("  [检查冗余] " + formatCard(card) + " 是" + count + "张的对子");

        if (value == 1) {
            int card2 = card + 1;
            int card3 = card + 2;
            if (originalHand.contains(card2) && originalHand.contains(card3)) {
                System.out.println("  [边张冗余] " + formatCard(card) + " 是1万且在1-2-3顺子中，应该优先打出");
                return true;
            }
        } else if (value == 9) {
            int card7 = card - 2;
            int card8 = card - 1;
            if (originalHand.contains(card7) && originalHand.contains(card8)) {
                System.out.println("  [边张冗余] " + formatCard(card) + " 是9万且在7-8-9顺子中，应该优先打出");
                return true;
            }
        }

        // 检查1-2-3组合
        if (value == 3) {
            int card1 = card - 2;
            int card2 = card - 1;
            boolean has1 = originalHand.contains(card1);
            boolean has2 = originalHand.contains(card2);

            System.out.println("  [顺子检查] 1万=" + has1 + ", 2万=" + has2);

            if (has1 && has2) {
                System.out.println("  [确定冗余] " + formatCard(card) + " 在1-2-3顺子中是多余的");
                return true;
            }
        }

        // 检查顺子（使用原始手牌）
        // 从1-2-3到7-8-9
        if (value >= 1 && value <= 7) {
            // 检查后面的牌
            int next1 = card + 1;
            int next2 = card + 2;
            if (originalHand.contains(next1) && originalHand.contains(next2)) {
                System.out.println("  [确定冗余] " + formatCard(card) + " 在" + value + "-" +
                        getCardValue(next1) + "-" + getCardValue(next2) + "顺子中是多余的");
                return true;
            }
        }

        // 检查中间位置
        if (value >= 2 && value <= 8) {
            int prev = card - 1;
            int next = card + 1;
            if (originalHand.contains(prev) && originalHand.contains(next)) {
                System.out.println("  [确定冗余] " + formatCard(card) + " 在" +
                        getCardValue(prev) + "-" + value + "-" + getCardValue(next) + "顺子中是多余的");
                return true;
            }
        }

        // 检查前面的牌（3-9）
        if (value >= 3 && value <= 9) {
            int prev1 = card - 1;
            int prev2 = card - 2;
            if (originalHand.contains(prev1) && originalHand.contains(prev2)) {
                System.out.println("  [确定冗余] " + formatCard(card) + " 在" +
                        getCardValue(prev2) + "-" + getCardValue(prev1) + "-" + value + "顺子中是多余的");
                return true;
            }
        }

        return false;
    }
    // 最终孤张检查
    private boolean isAbsolutelyLonelyFinal(int card, List<Integer> hand) {
        int type = getCardType(card);
        int value = getCardValue(card);

        if (type > 3) return false;

        // The discarded card's remaining copies differ by 0, so any card held more than once is
        // never lonely. Only a same-suit gap of three or more to every other card counts, as with
        // 108 against 103 to 105.
        for (int other : hand) {
            if (getCardType(other) == type) {
                int diff = Math.abs(getCardValue(other) - value);
                if (diff <= 2) return false;
            }
        }

        return true;
    }

    // 检查听牌
    public List<Integer> checkTingCardsWithState(PlayerState state) {
        // The key ignores order in the hand and groups, so equivalent states share one cache
        // entry. The cached list itself is returned.
        String stateKey = getStateKey(state);
        if (tingCache.containsKey(stateKey)) {
            return tingCache.get(stateKey);
        }

        List<Integer> tingCards = new ArrayList<>();

        int pongGroups = state.getPongGroupCount();
        int gangGroups = state.getGangGroupCount();
        int chiGroups = state.getChiGroupCount();

        // A kong is counted as three cards like a pong. With one pong and one chow, the hand after
        // discarding must hold 14 - 6 - 1 = 7 cards. Any other size is cached and returned as not
        // ready.
        int usedCardsCount = pongGroups * 3 + gangGroups * 3 + chiGroups * 3;
        int expectedHandCount = 14 - usedCardsCount - 1;

        if (state.handCards.size() != expectedHandCount) {
            tingCache.put(stateKey, tingCards);
            return tingCards;
        }

        // Only the candidates produced here are ever tested. A winning card outside that set is
        // not reported.
        Set<Integer> possibleHuCards = getReasonableHuCards(state.handCards);

        for (int huCard : possibleHuCards) {
            if (canHuWithState(state, huCard)) {
                tingCards.add(huCard);
            }
        }

        tingCache.put(stateKey, tingCards);
        return tingCards;
    }

    private boolean canHuWithState(PlayerState state, int huCard) {
        int totalHandCards = state.handCards.size() + 1;
        int pongCardsCount = state.getPongGroupCount() * 3;
        int gangCardsCount = state.getGangGroupCount() * 3;
        int chiCardsCount = state.getChiGroupCount() * 3;

        // Adding the candidate card and three cards for each meld must give exactly 14. The
        // sorted, extended hand then goes to the pair-and-meld split.
        int totalCards = totalHandCards + pongCardsCount + gangCardsCount + chiCardsCount;
        if (totalCards != 14) {
            return false;
        }

        List<Integer> remainingHand = new ArrayList<>(state.handCards);
        remainingHand.add(huCard);
        Collections.sort(remainingHand);

        return canHuWith258(remainingHand);
    }

    private boolean canHuWith258(List<Integer> hand) {
        // These sizes are 3k + 2, the only counts that split into one pair plus k groups of three.
        if (hand.size() != 2 && hand.size() != 5 && hand.size() != 8 && hand.size() != 11 && hand.size() != 14) {
            return false;
        }

        List<Integer> sortedHand = new ArrayList<>(hand);
        Collections.sort(sortedHand);

        // Tries every adjacent equal pair of value 2, 5 or 8 as the winning pair. After removing
        // at index i, the second copy shifts into i, so two removes at i drop both. For example,
        // [202, 202] leaves an empty hand, which is accepted.
        for (int i = 0; i < sortedHand.size() - 1; i++) {
            if (sortedHand.get(i).equals(sortedHand.get(i + 1))) {
                int cardValue = getCardValue(sortedHand.get(i));
                if (JIANG_PAIS.contains(cardValue)) {
                    List<Integer> tempHand = new ArrayList<>(sortedHand);
                    tempHand.remove(i);
                    tempHand.remove(i);

                    if (canFormMelds(tempHand)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean canFormMelds(List<Integer> hand) {
        // The recursion bottoms out when all cards are used.
        if (hand.isEmpty()) return true;

        List<Integer> sorted = new ArrayList<>(hand);
        Collections.sort(sorted);

        // The smallest card must start a triplet or a run, because nothing smaller is left to put
        // it in the middle of a run. The triplet is tried first, and if the rest fails, the run is
        // tried. For example, [103, 104, 105, 202, 202, 202] removes the run and then the triplet,
        // reaching empty.
        if (sorted.size() >= 3 && sorted.get(0).equals(sorted.get(1)) && sorted.get(1).equals(sorted.get(2))) {
            List<Integer> newHand = new ArrayList<>(sorted);
            newHand.remove(0);
            newHand.remove(0);
            newHand.remove(0);
            if (canFormMelds(newHand)) {
                return true;
            }
        }

        if (sorted.size() >= 3) {
            int first = sorted.get(0);
            int type = getCardType(first);
            // Codes above 3 can only form triplets.
            if (type <= 3) {
                int second = first + 1;
                int third = first + 2;
                if (sorted.contains(second) && sorted.contains(third)) {
                    List<Integer> newHand = new ArrayList<>(sorted);
                    // Removing by Integer value takes out one copy of each card, even when several
                    // copies are present.
                    newHand.remove(Integer.valueOf(first));
                    newHand.remove(Integer.valueOf(second));
                    newHand.remove(Integer.valueOf(third));
                    if (canFormMelds(newHand)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private Set<Integer> getReasonableHuCards(List<Integer> hand) {
        Set<Integer> possibleCards = new HashSet<>();

        // Candidates are each held card and its same-suit neighbours, skipping value 0 or 10.
        // Codes above 3 add only themselves.
        for (int card : hand) {
            possibleCards.add(card);

            int type = getCardType(card);
            if (type <= 3) {
                int value = getCardValue(card);
                if (value > 1) possibleCards.add(card - 1);
                if (value < 9) possibleCards.add(card + 1);
            }
        }

        // Adds 2, 5 and 8 in all three suits, since these can complete the winning pair.
        for (int type = 1; type <= 3; type++) {
            for (int jiang : JIANG_PAIS) {
                possibleCards.add(type * 100 + jiang);
            }
        }

        // With more than 15 candidates, Collections.shuffle picks a random 15. Which cards get
        // tested can therefore differ between runs on the same hand.
        if (possibleCards.size() > 15) {
            List<Integer> list = new ArrayList<>(possibleCards);
            Collections.shuffle(list);
            possibleCards = new HashSet<>(list.subList(0, 15));
        }

        return possibleCards;
    }

    /**
     * Builds a key from the sorted hand and the sorted, stringified groups joined with "|". A bare
     * hand of 104 and 103 with no melds gives "[103, 104]|[]|[]|[]".
     */
    private String getStateKey(PlayerState state) {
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

    // 辅助方法
    private int getCardValue(int card) { return card % 10; }
    /**
     * The suit is the hundreds part and the value is the last digit, so 209 gives type 2 and value
     * 9. formatCard names types 1 to 3, and higher types are treated as cards with no runs.
     */
    private int getCardType(int card) { return card / 100; }

    /**
     * Anything with a type other than 1, 2 or 3 prints as 字牌 without its value.
     */
    String formatCard(int card) {
        int type = card / 100;
        int value = card % 10;
        switch (type) {
            case 1: return value + "万";
            case 2: return value + "筒";
            case 3: return value + "条";
            default: return "字牌";
        }
    }

    private String formatCards(List<Integer> cards) {
        return cards.stream().map(this::formatCard).collect(Collectors.joining(" "));
    }

    /**
     * Holds one candidate's total score and its winning cards. The winning-cards list is the same
     * object held in tingCache.
     */
    private static class DiscardResult {
        double score;
        List<Integer> tingCards;
        int searchDepth;

        DiscardResult(double score, List<Integer> tingCards, int searchDepth) {
            this.score = score;
            this.tingCards = tingCards;
            this.searchDepth = searchDepth;
        }
    }
}
