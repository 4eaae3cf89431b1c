/*
 * Picks a discard for a mahjong-style hand stored as ints, reading the hundreds part as the suit
 * and the remainder as the rank, with HONG_ZHONG counted apart from the suited cards.
 * outCardSuanFa drives the flow: analyzeHand greedily splits the hand into sequences, triplets,
 * pairs and isolated cards and derives a shanten count and a set of waits. Game phase, strategy
 * and special pattern then feed a per-card priority map, and selectCardToDiscard walks a fixed
 * order of rules. findDiscardToTing reruns analyzeHand on every hand with one card removed, so one
 * decision runs the analysis many times. The only state kept between calls is the public field
 * drawnCards, which outCardSuanFa and analyzeDrawCard read as the drawn card, while shouldPong,
 * analyzeTingPaiStatus and both verifySingleCardCanWin overloads reuse the analysis or test whole
 * hands by backtracking.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Every HandAnalysis is built fresh inside a call, so separate calls on one instance interact only
 * through drawnCards; logInfo has an empty body, so all the message strings built below are
 * discarded.
 */
public class HongZhongSuanFaTest {
    /**
     * analyzeHand counts this value into hongZhongCount instead of cardCounts and cardsBySuit, and
     * no branch of selectCardToDiscard returns it.
     */
    private static final int HONG_ZHONG = 412; // 红中
    /**
     * outCardSuanFa and analyzeDrawCard read this field in place of their card arguments, so it
     * must be assigned before they run; selectCardToDiscard treats 0 as no drawn card.
     */
    public int drawnCards;


    /**
     * determineGamePhase derives this from hand size alone; LATE raises the potential weight in
     * calculateDiscardPriority and lowers the HONG_ZHONG score.
     */
    private enum GamePhase {
        EARLY, MIDDLE, LATE // 前期、中期、后期
    }

    /**
     * determineStrategy picks this from the ting flag, the shanten count and the phase;
     * adjustValueByStrategy and the DEFEND rule in sortCandidateCards read it.
     */
    private enum StrategyType {
        ATTACK, // 进攻策略：优先形成有效牌组
        BALANCED, // 平衡策略：兼顾防守与进攻
        DEFEND // 防守策略：减少风险，保留安全牌
    }

    /**
     * analyzeSpecialPatternPotential returns the first value whose test matches, in a fixed order;
     * adjustValueBySpecialPattern and calculateHongZhongValue shift scores by it.
     */
    private enum SpecialPattern {
        NONE, // 无特殊牌型潜力
        QING_YI_SE, // 清一色潜力
        DUAN_YAO_JIU, // 断幺九潜力
        QUAN_YAO_JIU, // 全幺九潜力
        LONG_QI_DUI, // 龙七对潜力
        HONG_ZHONG_MANY // 多红中牌型
    }

    // 主算法：判断出哪张牌
    public String outCardSuanFa(List<Integer> cardInhand, int card) {
        // Works on a sorted copy, so the caller's list is not changed and each suit list built
        // later is in ascending order.
        List<Integer> handCards = new ArrayList<>(cardInhand);
        handCards.sort(Integer::compareTo);
        logInfo("排序后机器人手牌: " + handCards);
        // Runs the full draw analysis, including its own findDiscardToTing pass, on the unsorted
        // input; its ting verdict is used only at the end to decide whether the drawn card itself
        // is returned.
        boolean isTingAfterDraw = analyzeDrawCard(cardInhand, drawnCards);

        // 分析当前手牌
        HandAnalysis analysis = analyzeHand(handCards);
        // analyzeHand leaves lastDrawnCard at 0, so it is set here before selectCardToDiscard and
        // the comparator in sortCandidateCards use it to protect the new card.
        analysis.lastDrawnCard = drawnCards;

        // 确定当前牌局阶段
        GamePhase currentPhase = determineGamePhase(handCards);
        logInfo("当前牌局阶段: " + currentPhase);

        // 确定当前策略类型
        StrategyType strategy = determineStrategy(analysis, currentPhase);

        logInfo("采用策略: " + strategy);

        // 分析特殊牌型潜力
        SpecialPattern specialPattern = analyzeSpecialPatternPotential(analysis);
        logInfo("特殊牌型潜力: " + specialPattern);

        // 红中使用统一评估
        analyzeHongZhongUsage(analysis);


        // 计算每张牌的优先级
        Map<Integer, Integer> discardPriority = calculateDiscardPriority(handCards, analysis, currentPhase, strategy, specialPattern);
        // Calls analyzeHand once for each distinct non-HONG_ZHONG value with one copy removed; a
        // non-empty map sends selectCardToDiscard straight to its ting-candidate rule.
        Map<Integer, Set<Integer>> discardToTingOptions = findDiscardToTing(handCards);


        // 找出要打出的牌
        int cardToDiscard = selectCardToDiscard(handCards, discardPriority, analysis, currentPhase, strategy, discardToTingOptions);
        logInfo("最终打出牌: " + cardToDiscard);

        // When the post-draw hand was judged ting, the drawn card wins over the selected one
        // unless it is HONG_ZHONG; with drawnCards still 0 this returns "0".
        if (isTingAfterDraw && drawnCards != HONG_ZHONG) {
            return String.valueOf(drawnCards);
        }
        return String.valueOf(cardToDiscard);
    }

    // 手牌分析类
    private static class HandAnalysis {
        int hongZhongCount = 0; // 红中数量
        /**
         * Keys are full card values; HONG_ZHONG never appears here because analyzeHand counts it
         * separately.
         */
        Map<Integer, Integer> cardCounts = new HashMap<>(); // 每种牌的数量
        List<List<Integer>> completedMelds = new ArrayList<>(); // 已组成的面子
        List<Integer> pairs = new ArrayList<>(); // 已组成的对子
        List<Integer> isolatedCards = new ArrayList<>(); // 孤张牌
        /**
         * Always read with getOrDefault(card, 0), so a card with no entry adds 0 to every score
         * built from it.
         */
        Map<Integer, Integer> cardUsefulness = new HashMap<>(); // 每张牌的有用程度（越高越有用）
        Map<Integer, List<Integer>> cardsBySuit = new HashMap<>(); // 按花色分组的牌
        List<String> hongZhongSuggestions = new ArrayList<>(); // 红中利用建议
        boolean isTingPai = false; // 是否听牌
        /**
         * Waits stored as full card values; being a HashSet, repeated additions of the same wait
         * from different passes collapse into one.
         */
        Set<Integer> tingCards = new HashSet<>(); // 听的牌
        int meldCount = 0; // 面子数量（顺子和刻子）
        /**
         * Starts at Integer.MAX_VALUE, so any check that runs before calculateShantenCount treats
         * the hand as far from ting.
         */
        int shantenCount = Integer.MAX_VALUE; // 向听数，越小越好
        int pairCount = 0; // 对子数量
        boolean hasLongQiDuiPotential = false; // 是否有龙七对潜力

        /**
         * Holds card values, not individual copies: if one 104 sits in a sequence and another in a
         * pair, 104 is in both sets.
         */
        Set<Integer> usedInMelds = new HashSet<>(); // 已用于面子的牌
        Set<Integer> usedInPairs = new HashSet<>(); // 已用于对子的牌
        /**
         * analyzeHand leaves this list empty; separateAndAnalyzeHand assigns it on its own
         * analysis object.
         */
        List<Integer> remainingCards = new ArrayList<>(); // 剩余牌（未组成顺子或刻子）

        /**
         * Size of the batch added by the most recent HONG_ZHONG pass that added anything; it is
         * overwritten, not summed.
         */
        int hongZhongContributedTingCards = 0;

        /**
         * 0 means no drawn card recorded; callers set it after analyzeHand returns.
         */
        int lastDrawnCard = 0; // 最后一张摸入的牌
    }

    // 分析手牌
    private HandAnalysis analyzeHand(List<Integer> handCards) {
        HandAnalysis analysis = new HandAnalysis();

        // 第1步：统计牌数并分组
        for (int card : handCards) {
            // HONG_ZHONG cards are only counted, so pattern and wait detection below see suited
            // cards only.
            if (card == HONG_ZHONG) {
                analysis.hongZhongCount++;
                continue;
            }

            // Example: 207 goes into suit 2 with rank 7; cards keep the input order inside each
            // suit list.
            int suit = card / 100;
            analysis.cardCounts.put(card, analysis.cardCounts.getOrDefault(card, 0) + 1);
            analysis.cardsBySuit.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
        }

        // 第2步：分析面子和对子
        analyzeCardPatterns(analysis);

        // 第3步：执行听牌检测
        checkTingPai(analysis);
        // The checkTingPai call just before runs while shantenCount is still Integer.MAX_VALUE, so
        // it clears tingCards and exits with isTingPai false; findTingCards, the backup pass and
        // the HONG_ZHONG pass then fill tingCards from raw counts, and of their work only
        // hongZhongContributedTingCards can outlive the clearing further down.
        findTingCards(analysis);
        performBackupTingAnalysis(analysis);
        analyzeHongZhongImpactOnTingCards(analysis);

        // 第4步：计算关键指标 - 统一向听数判断
        analysis.meldCount = analysis.completedMelds.size();
        analysis.pairCount = analysis.pairs.size();
        calculateShantenCount(analysis);
        // checkTingPaiOptimized clears tingCards on every path, so the sets gathered above are
        // replaced by findTingCardsOptimized results or left empty. checkLongQiDuiPotential runs
        // after it, so hasLongQiDuiPotential is still false inside that call, and the later call
        // can set isTingPai true while tingCards stays empty.
        checkTingPaiOptimized(analysis);

        // 第5步：记录最终状态
        checkLongQiDuiPotential(analysis);

        return analysis;
    }

    // 红中使用分析
    private void analyzeHongZhongUsage(HandAnalysis analysis) {
        // The method only adds suggestion strings, so a hand without HONG_ZHONG gets none.
        if (analysis.hongZhongCount == 0)
            return;

        // 1. 分析红中开杠可能
        if (analysis.hongZhongCount >= 3) {
            analysis.hongZhongSuggestions.add("红中可开杠，增加番数");
        }

        // 2. 分析红中补对子/刻子机会
        for (Map.Entry<Integer, List<Integer>> entry : analysis.cardsBySuit.entrySet()) {
            // Copied because analyzeSequenceWithHongZhong sorts the list it receives in place.
            List<Integer> suitCards = new ArrayList<>(entry.getValue());
            suitCards.sort(Integer::compareTo);

            // 统计每种牌的数量
            Map<Integer, Integer> countMap = new HashMap<>();
            for (int card : suitCards) {
                countMap.put(card, countMap.getOrDefault(card, 0) + 1);
            }

            // 查找可通过红中补建刻子的对子
            for (Map.Entry<Integer, Integer> cardEntry : countMap.entrySet()) {
                int card = cardEntry.getKey();
                int count = cardEntry.getValue();

                // A pair needs one HONG_ZHONG to become a triplet and a single needs two; values
                // held three or more times get no suggestion.
                if (count == 2 && analysis.hongZhongCount >= 1) {
                    analysis.hongZhongSuggestions.add("红中补刻子: " + card);
                } else if (count == 1 && analysis.hongZhongCount >= 2) {
                    analysis.hongZhongSuggestions.add("红中补刻子: " + card + "(需2红中)");
                }
            }

            // 3. 分析红中补顺子机会
            analyzeSequenceWithHongZhong(suitCards, analysis);
        }

        // 4. 分析多红中情况
        if (analysis.hongZhongCount >= 2) {
            analysis.hongZhongSuggestions.add("多红中可灵活变换牌型，根据情况决定用途");
        }
    }

    // 分析红中与顺子的配合
    private void analyzeSequenceWithHongZhong(List<Integer> suitCards, HandAnalysis analysis) {
        // At least two cards are needed to form a neighbouring pair.
        if (suitCards.size() < 2)
            return;

        // Sorts the list it was given; analyzeHongZhongUsage passes a copy, so cardsBySuit is not
        // reordered.
        Collections.sort(suitCards);
        for (int i = 0; i < suitCards.size() - 1; i++) {
            // Only ranks are compared; every card here shares one suit because the caller groups
            // by suit.
            int current = suitCards.get(i) % 100;
            int next = suitCards.get(i + 1) % 100;

            // 检查是否可以用红中补齐顺子
            if (next - current == 2) { // 中间有空
                // Ranks two apart, e.g. 104 and 106, leave a one-card gap; repeated values give a
                // difference of 0 and produce nothing.
                analysis.hongZhongSuggestions.add("红中补顺子缺口: " + suitCards.get(i) + "+红中+" + suitCards.get(i + 1));
            } else if (next - current == 1) { // 相邻但不构成顺子
                // Extending downward needs a rank below current, so a 1-2 pair gets only the
                // upward suggestion.
                if (current > 1) {
                    analysis.hongZhongSuggestions.add("红中向前补顺子: 红中+" + suitCards.get(i) + "+" + suitCards.get(i + 1));
                }
                // Extending upward needs a rank above next, so an 8-9 pair gets only the downward
                // suggestion, while 104-105 gets both.
                if (next < 9) {
                    analysis.hongZhongSuggestions.add("红中向后补顺子: " + suitCards.get(i) + "+" + suitCards.get(i + 1) + "+红中");
                }
            }
        }
    }

    /**
     * 按花色分析顺子、刻子、对子和孤张
     */
    private void analyzeCardPatterns(HandAnalysis analysis) {
        // Both sets belong to the analysis and gather values across all suits. Sequences are taken
        // before triplets and triplets before pairs, so ranks 1,1,1,2,3 give the sequence 1-2-3
        // and the pair 1-1 instead of a triplet; changing this order changes meld, pair and
        // isolated counts for every later step.
        Set<Integer> usedInMelds = analysis.usedInMelds;
        Set<Integer> usedInPairs = analysis.usedInPairs;

        // 对每种花色单独分析
        for (List<Integer> suitCards : new ArrayList<>(analysis.cardsBySuit.values())) {
            // 如果无牌可处理，继续下一种
            if (suitCards == null || suitCards.isEmpty()) {
                continue;
            }

            // 复制当前花色牌列表，避免修改原始列表
            List<Integer> cardsCopy = new ArrayList<>(suitCards);

            // 过滤掉null元素
            cardsCopy.removeIf(Objects::isNull);

            // 排序
            try {
                // Nulls were removed just above, so both this sort and the comparator in the catch
                // see only non-null values.
                Collections.sort(cardsCopy);
            } catch (StackOverflowError e) {
                // 如果排序堆栈溢出，使用显式处理null的比较器
                cardsCopy.sort((a, b) -> {
                    if (a == null && b == null)
                        return 0;
                    if (a == null)
                        return -1;
                    if (b == null)
                        return 1;
                    return Integer.compare(a, b);
                });
            }

            // 第1步：找出顺子，见面即走，优先组面子
            findSequencesOptimized(cardsCopy, analysis, usedInMelds);

            // 第2步：找出刻子，见面即走，优先组面子
            findTripletsOptimized(cardsCopy, analysis, usedInMelds);

            // 第3步：在所有面子组完后，找对子，见面即走
            findPairsOptimized(cardsCopy, analysis, usedInPairs);

            // 第4步：剩余的都是孤张牌
            analysis.isolatedCards.addAll(cardsCopy);
        }
    }

    /**
     * 找出所有的刻子
     * 
     * @param cards        牌列表
     * @param analysis     分析结果对象
     * @param usedInMelds  已用于面子的牌集合
     */
    private void findTripletsOptimized(List<Integer> cards, HandAnalysis analysis, Set<Integer> usedInMelds) {
        // 使用Map存储每张牌的数量
        Map<Integer, Integer> countMap = new HashMap<>();
        // Counts are rebuilt from the list left after sequence removal, so only copies not already
        // used in a sequence are counted.
        for (int card : cards) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }

        // 找出刻子并从牌列表中移除
        List<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();

            // Four copies still yield one triplet; the fourth copy is left for the pair and
            // isolated steps.
            if (count >= 3) {
                analysis.completedMelds.add(Arrays.asList(card, card, card));
                toRemove.add(card);
                toRemove.add(card);
                toRemove.add(card);
                usedInMelds.add(card); // 标记这张牌已用于面子
            }
        }

        // 从cards中移除已组成刻子的牌
        for (int card : toRemove) {
            // remove(Integer.valueOf(card)) deletes one occurrence by value rather than by index,
            // so three calls remove three copies.
            cards.remove(Integer.valueOf(card));
        }
    }

    /**
     * 找出所有的顺子
     * 
     * @param cards        牌列表
     * @param analysis     分析结果对象
     * @param usedInMelds  已用于面子的牌集合
     */
    private void findSequencesOptimized(List<Integer> cards, HandAnalysis analysis, Set<Integer> usedInMelds) {
        // Fewer than three cards cannot hold a sequence; this check also ends the recursion.
        if (cards.size() < 3)
            return;

        // 存储牌的点数
        List<Integer> ranks = new ArrayList<>();
        // The suit comes from the first card, so the list must hold a single suit, as
        // analyzeCardPatterns ensures.
        int suit = cards.get(0) / 100; // 假设同组牌花色相同

        for (int card : cards) {
            ranks.add(card % 100);
        }

        Collections.sort(ranks);

        // 使用Map存储每个点数的数量
        Map<Integer, Integer> rankCount = new HashMap<>();
        // Counting by rank lets repeated copies sit in the list without blocking a match.
        for (int rank : ranks) {
            rankCount.put(rank, rankCount.getOrDefault(rank, 0) + 1);
        }

        // 查找顺子
        for (int start = 1; start <= 7; start++) {
            // Starts run from 1 to 7, so only ranks 1 to 9 can join a sequence and the lowest
            // available run is taken first.
            int mid = start + 1;
            int end = start + 2;

            if (rankCount.getOrDefault(start, 0) > 0 &&
                    rankCount.getOrDefault(mid, 0) > 0 &&
                    rankCount.getOrDefault(end, 0) > 0) {

                int card1 = suit * 100 + start;
                int card2 = suit * 100 + mid;
                int card3 = suit * 100 + end;

                analysis.completedMelds.add(Arrays.asList(card1, card2, card3));

                // 从cards中移除已组成顺子的牌
                cards.remove(Integer.valueOf(card1));
                // One copy of each card is removed: with ranks 3,3,4,4,5,5 the first pass takes
                // 3-4-5 and the recursive call takes the second 3-4-5.
                cards.remove(Integer.valueOf(card2));
                cards.remove(Integer.valueOf(card3));

                // 标记这些牌已用于面子
                usedInMelds.add(card1);
                usedInMelds.add(card2);
                usedInMelds.add(card3);

                // 递归继续寻找顺子
                findSequencesOptimized(cards, analysis, usedInMelds);
                // The recursive call has already handled every card left, so the scan stops
                // instead of continuing with counts that are now stale.
                break;
            }
        }
    }

    /**
     * 找出所有的对子
     * 
     * @param cards        牌列表
     * @param analysis     分析结果对象
     * @param usedInPairs  已用于对子的牌集合
     */
    private void findPairsOptimized(List<Integer> cards, HandAnalysis analysis, Set<Integer> usedInPairs) {
        // 使用Map存储每张牌的数量
        Map<Integer, Integer> countMap = new HashMap<>();
        // Each distinct value gives at most one pair, so a value with three copies left here would
        // give one pair and one isolated card.
        for (int card : cards) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }

        // 找出对子并从牌列表中移除
        List<Integer> toRemove = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();

            if (count >= 2 && !toRemove.contains(card)) {
                analysis.pairs.add(card);
                toRemove.add(card);
                toRemove.add(card);
                usedInPairs.add(card); // 标记这张牌已用于对子
            }
        }

        // 从cards中移除已组成对子的牌
        for (int card : toRemove) {
            cards.remove(Integer.valueOf(card));
        }
    }

    // 收集未用于面子或对子的剩余牌
    private void analyzeRemainingCards(HandAnalysis analysis) {
        // Membership is tested by value, so every copy of a value used in any meld or pair is left
        // out, not just the copies actually used.
        List<Integer> remainingCards = new ArrayList<>();

        // 收集所有未被用于面子或对子的牌
        for (Map.Entry<Integer, List<Integer>> entry : analysis.cardsBySuit.entrySet()) {
            List<Integer> cards = entry.getValue();

            for (int card : cards) {
                // 如果这张牌没有被用于面子或对子，添加到remainingCards
                if (!analysis.usedInMelds.contains(card) && !analysis.usedInPairs.contains(card)) {
                    remainingCards.add(card);
                }
            }
        }

        // 更新remainingCards
        analysis.remainingCards = remainingCards;
    }

    /**
     * Starts from cardUsefulness and adds 70 for a value in usedInMelds and 60 for one in
     * usedInPairs, so a value in both gets 130; higher totals mean a stronger reason to keep the
     * card where priorities are compared.
     */
    private int adjustRemainingCardValue(int card, HandAnalysis analysis) {
        int value = analysis.cardUsefulness.getOrDefault(card, 0);

        // 如果是已组成面子的牌，尽量不打出
        if (analysis.usedInMelds.contains(card)) {
            value += 70;
        }

        // 如果是已组成对子的牌，尽量不打出
        if (analysis.usedInPairs.contains(card)) {
            value += 60;
        }

        return value;
    }

    /**
     * Counts every card including HONG_ZHONG, takes totalCards / 3 as the target meld number and
     * subtracts meldCount, floored at 0. Example: 14 cards with 3 melds give 4 - 3 = 1, and 13
     * cards with 4 melds give 0; pairs and partial sequences never lower the figure.
     */
    private void calculateShantenCount(HandAnalysis analysis) {
        // 统一的向听数计算：基于面子数量
        int totalCards = analysis.hongZhongCount;

        for (List<Integer> suitCards : analysis.cardsBySuit.values()) {
            totalCards += suitCards.size();
        }

        // 公式：向听数 = 手牌总数（含红中）/ 3 - 已有面子数量
        // 这里简化，假设红中可以充当任何面子
        int idealMelds = totalCards / 3;
        analysis.shantenCount = Math.max(0, idealMelds - analysis.meldCount);
    }

    // 辅助方法：简化龙七对检测
    private void checkLongQiDuiPotential(HandAnalysis analysis) {
        // 至少5个对子或至少2张红中时认为有龙七对潜力
        if (analysis.pairCount >= 5 || analysis.hongZhongCount >= 2) {
            // Either five pairs or two HONG_ZHONG set the flag, and the ting overrides below apply
            // only inside this branch.
            analysis.hasLongQiDuiPotential = true;

            // 如果已经有4对以上且有2张红中，设置为听牌状态
            if (analysis.pairCount >= 4 && analysis.hongZhongCount >= 2) {
                // Four pairs with two HONG_ZHONG, or six pairs alone, force isTingPai true without
                // adding anything to tingCards.
                analysis.isTingPai = true;
            }

            // 如果已经有6对以上，设置为听牌状态
            if (analysis.pairCount >= 6) {
                analysis.isTingPai = true;
            }
        }
    }

    /**
     * 检查手牌是否听牌
     */
    private void checkTingPai(HandAnalysis analysis) {
        // Starts from an empty set, so waits found by earlier passes are dropped.
        analysis.tingCards.clear();

        int totalCards = analysis.hongZhongCount;
        for (List<Integer> suitCards : analysis.cardsBySuit.values()) {
            totalCards += suitCards.size();
        }

        // 向听数判断：向听数>1时不可能听牌
        if (analysis.shantenCount > 1) {
            // Any shantenCount above 1, including the initial Integer.MAX_VALUE, ends the check
            // with isTingPai false and tingCards empty.
            analysis.isTingPai = false;
            return;
        }

        // 向听数为0时可能听牌
        boolean standardTing = ((totalCards - 2) % 3 == 0) && analysis.shantenCount == 0;

        // 龙七对单独处理
        boolean sevenPairsTing = analysis.hasLongQiDuiPotential && totalCards >= 12;

        // 红中特殊处理
        if (analysis.hongZhongCount > 0) {
            // The standard test needs (total - 2) divisible by 3, e.g. 14 gives 12, plus
            // shantenCount 0. Reaching this line means shantenCount is at most 1, and
            // canFormTingWithHongZhong returns true in that case, so any hand holding HONG_ZHONG
            // is marked ting here.
            boolean canTingWithHongZhong = canFormTingWithHongZhong(analysis);
            analysis.isTingPai = standardTing || sevenPairsTing || canTingWithHongZhong;
        } else {
            analysis.isTingPai = standardTing || sevenPairsTing;
        }

        // Runs the wait search whatever the flags above say; a non-empty result turns isTingPai on
        // even when every flag was false, but hands under 13 cards find nothing.
        findTingCardsOptimized(analysis);

        // 找到听牌组即视为听牌
        if (!analysis.tingCards.isEmpty()) {
            analysis.isTingPai = true;
        }
    }

    /**
     * 优化的听牌检查方法 - 基于向听数的快速判断
     */
    private void checkTingPaiOptimized(HandAnalysis analysis) {
        // 1. 快速向听数判断 - 避免复杂计算
        if (analysis.shantenCount > 1) {
            // Cleared here as well, so a false flag is never left next to waits from an earlier
            // pass.
            analysis.isTingPai = false;
            analysis.tingCards.clear();
            return;
        }

        // 清空之前的结果
        analysis.tingCards.clear();

        int totalCards = analysis.hongZhongCount;
        for (List<Integer> suitCards : analysis.cardsBySuit.values()) {
            totalCards += suitCards.size();
        }

        // 2. 简化的特殊规则检查
        boolean checkSevenPairs = analysis.hasLongQiDuiPotential && totalCards >= 12;

        // 3. 红中快速预判断
        boolean hasHongZhongTing = false;
        // With shantenCount 0 any HONG_ZHONG counts as a possible ting; with 1 the count-based
        // estimate decides. checkSevenPairs reads hasLongQiDuiPotential, which analyzeHand sets
        // only after this method.
        if (analysis.hongZhongCount > 0) {
            // 简化判断：向听数为0时认为可能听牌
            if (analysis.shantenCount == 0) {
                hasHongZhongTing = true;
            } else if (analysis.shantenCount == 1) {
                hasHongZhongTing = canFormTingWithHongZhongOptimized(analysis, totalCards);
            }
        }

        // 4. 仅在可能听牌时执行详细分析
        boolean needFullAnalysis = hasHongZhongTing || checkSevenPairs || (analysis.shantenCount == 0);

        // needFullAnalysis is always true when shantenCount is 0, so then the verdict rests only
        // on whether findTingCardsOptimized finds any wait, and under 13 cards it finds none.
        if (needFullAnalysis) {
            findTingCardsOptimized(analysis); // 使用优化版本
            analysis.isTingPai = !analysis.tingCards.isEmpty();
        } else {
            analysis.isTingPai = false;
        }
    }

    /**
     * 优化的红中听牌判断
     */
    private boolean canFormTingWithHongZhongOptimized(HandAnalysis analysis, int totalCards) {
        // 简化规则：红中数量>=3直接返回true
        if (analysis.hongZhongCount >= 3) {
            // Three or more HONG_ZHONG return true whatever the melds and pairs.
            return true;
        }

        // 基于红中数量的快速判断
        int maxMeldsFromHongZhong = analysis.hongZhongCount / 3; // 每3个红中可组1面子
        // Below three HONG_ZHONG, hongZhongCount / 3 is 0, so remainingHongZhong equals
        // hongZhongCount and totalPossibleMelds equals meldCount.
        int remainingHongZhong = analysis.hongZhongCount % 3;

        // Example: 3 melds, no pair and 1 HONG_ZHONG give neededMelds 1 plus neededPairs 1, and 2
        // <= 1 + 1, so the result is true; with 2 melds the sum is 3 and the result is false.
        int totalPossibleMelds = analysis.meldCount + maxMeldsFromHongZhong;
        int neededMelds = Math.max(0, 4 - totalPossibleMelds); // 需要4个面子+1对
        int neededPairs = analysis.pairCount > 0 ? 0 : 1;

        // 如果红中+现有面子能满足大部分需求，认为可能听牌
        return neededMelds + neededPairs <= remainingHongZhong + 1;
    }

    /**
     * 简化的红中听牌判断
     */
    private boolean canFormTingWithHongZhong(HandAnalysis analysis) {
        int nonHongZhongCount = 0;
        for (List<Integer> suitCards : analysis.cardsBySuit.values()) {
            nonHongZhongCount += suitCards.size();
        }

        // 简化判断：基于面子数量和对子数量
        int hongZhongAsMelds = analysis.hongZhongCount / 3; // 红中组成的面子
        int remainingHongZhong = analysis.hongZhongCount % 3; // 剩余红中

        // 检查是否能形成标准听牌型
        int totalMeldCount = analysis.meldCount + hongZhongAsMelds;

        // 标准听牌：4个面子 + 1对
        boolean nearTing = false;

        // neededMelds goes negative when more than four melds exist, which only makes the sum
        // smaller. Example: 4 melds, a pair and no spare HONG_ZHONG give 0 + 0 <= 0, so the flag
        // is set.
        int neededMelds = 4 - totalMeldCount;
        int neededPairs = 1 - (analysis.pairCount > 0 ? 1 : 0);

        // 如果剩余红中可以补齐缺口，认为可以听牌
        if (neededMelds + neededPairs <= remainingHongZhong) {
            nearTing = true;
        }

        // 检查是否在1步内听牌
        if (analysis.shantenCount <= 1) {
            // A shantenCount of 0 or 1 returns true regardless of the count test above.
            nearTing = true;
        }

        return nearTing;
    }

    // 辅助方法 - 日志记录（当前不输出）
    private void logInfo(String message) {
    }

    /**
     * 优化版的听牌计算算法
     */
    private void findTingCardsOptimized(HandAnalysis analysis) {
        // 1. 快速判断总牌数
        int totalCards = analysis.hongZhongCount;
        for (List<Integer> suitCards : analysis.cardsBySuit.values()) {
            totalCards += suitCards.size();
        }

        // 牌数少于13张时直接返回
        if (totalCards < 13) {
            // Hands under 13 cards, HONG_ZHONG included, leave tingCards unchanged; a 14-card hand
            // tried with one card removed still qualifies.
            return;
        }

        // 2. 预计算全局映射表 - 避免重复计算
        int expectedSuitCount = analysis.cardsBySuit.size();
        // Rank counts are built once per suit and shared by the suit pass, the HONG_ZHONG pass and
        // the backup pass below.
        Map<Integer, Map<Integer, Integer>> suitToRankCounts = new HashMap<>(expectedSuitCount);

        // 预先构建所有花色和点数的计数映射
        for (Map.Entry<Integer, List<Integer>> suitEntry : analysis.cardsBySuit.entrySet()) {
            int suit = suitEntry.getKey();
            List<Integer> suitCards = suitEntry.getValue();

            if (suitCards.isEmpty())
                continue;

            // 使用单个Map存储当前花色的所有点数
            Map<Integer, Integer> countByRank = new HashMap<>(Math.min(9, suitCards.size()));
            for (int card : suitCards) {
                int rank = card % 100;
                countByRank.put(rank, countByRank.getOrDefault(rank, 0) + 1);
            }
            suitToRankCounts.put(suit, countByRank);
        }

        // 3. 开始常规听牌检查 - 分析每种花色的听牌
        for (Map.Entry<Integer, Map<Integer, Integer>> entry : suitToRankCounts.entrySet()) {
            if (entry.getValue().isEmpty())
                continue;

            // Each suit adds waits on its own, so the result is a union across suits.
            analyzeSuitTingCardsOptimized(entry.getKey(), entry.getValue(), analysis);

            // 如果已经找到足够听牌，可提前退出
            if (analysis.tingCards.size() > 10) {
                // Stops visiting further suits once more than 10 waits are collected; which suits
                // are skipped then depends on HashMap iteration order.
                break;
            }
        }

        // 4. 处理红中影响 - 只在需要时执行
        if (analysis.hongZhongCount > 0 && analysis.tingCards.size() < 5) {
            // The HONG_ZHONG pass runs only while fewer than 5 waits exist, and the backup pass
            // after it only when tingCards is still empty and shantenCount is at most 1.
            analyzeHongZhongImpactOnTingCardsOptimized(analysis, suitToRankCounts);
        }

        // 5. 备选方案：若无常规听牌，执行一次简化的备选分析
        if (analysis.tingCards.isEmpty() && analysis.shantenCount <= 1) {
            // 仅在接近听牌/已听牌时执行备选分析
            performBackupTingAnalysisOptimized(analysis, suitToRankCounts);
        }
    }

    /**
     * 优化的单花色听牌分析
     */
    private void analyzeSuitTingCardsOptimized(int suit, Map<Integer, Integer> countByRank, HandAnalysis analysis) {
        // 使用数组代替多个检查，提升访问速度
        int[] rankCounts = new int[10]; // 索引0不使用，1-9对应点数

        // 快速填充数组
        for (Map.Entry<Integer, Integer> entry : countByRank.entrySet()) {
            // Ranks index the array directly, so a rank above 9 throws
            // ArrayIndexOutOfBoundsException.
            rankCounts[entry.getKey()] = entry.getValue();
        }

        // Example: ranks 4 and 6 add rank 5 as the gap wait.
        for (int i = 1; i <= 7; i++) {
            // 检查中间有空隙的搭子 (如1_3)
            if (rankCounts[i] > 0 && rankCounts[i + 2] > 0) {
                int potentialCard = suit * 100 + (i + 1);
                analysis.tingCards.add(potentialCard);
            }
        }

        // 检查边张 (12_, _89)
        if (rankCounts[1] > 0 && rankCounts[2] > 0) {
            // The edge shapes: 1-2 waits on 3 and 8-9 waits on 7; other adjacent ranks such as 4-5
            // add nothing in this method.
            analysis.tingCards.add(suit * 100 + 3);
        }

        if (rankCounts[8] > 0 && rankCounts[9] > 0) {
            analysis.tingCards.add(suit * 100 + 7);
        }

        // 检查两侧都有牌的中间点数
        for (int i = 3; i <= 7; i++) {
            // This overlaps the gap loop for middles 3 to 7; the set keeps one copy of each wait.
            if (rankCounts[i - 1] > 0 && rankCounts[i + 1] > 0) {
                analysis.tingCards.add(suit * 100 + i);
            }
        }

        // 检查单碰型听牌
        for (int i = 1; i <= 9; i++) {
            // A count of 2 or 3 adds that same rank, e.g. two 305 add 305; counts of 1 or 4 add
            // nothing.
            int count = rankCounts[i];
            if (count == 2 || count == 3) {
                analysis.tingCards.add(suit * 100 + i);
            }
        }
    }

    /**
     * 优化的红中影响分析
     */
    private void analyzeHongZhongImpactOnTingCardsOptimized(
            HandAnalysis analysis,
            Map<Integer, Map<Integer, Integer>> suitToRankCounts) {

        Set<Integer> additionalTingCards = new HashSet<>();
        // Runs only when at least one HONG_ZHONG is held and fewer than five waits were found.
        int hongZhongCount = analysis.hongZhongCount;

        for (Map.Entry<Integer, Map<Integer, Integer>> suitEntry : suitToRankCounts.entrySet()) {
            int suit = suitEntry.getKey();
            Map<Integer, Integer> countByRank = suitEntry.getValue();

            // 将点数计数转换为数组，提高访问速度
            int[] rankCounts = new int[10]; // 索引0不使用，1-9对应点数
            for (Map.Entry<Integer, Integer> entry : countByRank.entrySet()) {
                rankCounts[entry.getKey()] = entry.getValue();
            }

            // 单张 + 红中 = 对子
            if (hongZhongCount >= 1) {
                // Every single card becomes a wait, since the card plus one HONG_ZHONG would make
                // a pair.
                for (int i = 1; i <= 9; i++) {
                    if (rankCounts[i] == 1) {
                        additionalTingCards.add(suit * 100 + i);
                    }
                }

                // 中间带空的情况 (1_3)
                for (int i = 1; i <= 7; i++) {
                    int count1 = rankCounts[i];
                    int count2 = rankCounts[i + 2];
                    // Both counts are at least 1 and hongZhongCount is at least 1 here, so the sum
                    // test always passes and every gap adds its middle rank.
                    if (count1 > 0 && count2 > 0 && count1 + count2 + hongZhongCount >= 3) {
                        additionalTingCards.add(suit * 100 + (i + 1));
                    }
                }

                // 多红中特判 - 借用所有点数的可能性
                if (hongZhongCount >= 2) {
                    // Two or more HONG_ZHONG add all nine ranks of every suit present, so a
                    // two-suit hand gains 18 waits.
                    for (int i = 1; i <= 9; i++) {
                        additionalTingCards.add(suit * 100 + i);
                    }
                }
            }
        }

        // 一次性合并所有结果
        Set<Integer> uniqueAdditionalTingCards = new HashSet<>(additionalTingCards);
        // additionalTingCards is already a set, so the copy only de-duplicates again before the
        // merge.
        analysis.tingCards.addAll(uniqueAdditionalTingCards);

        // 记录红中贡献
        if (!uniqueAdditionalTingCards.isEmpty()) {
            // An empty batch leaves the previous figure in place; otherwise the figure is replaced
            // by this batch's size.
            analysis.hongZhongContributedTingCards = uniqueAdditionalTingCards.size();
        }
    }

    /**
     * 优化的备选方案分析
     */
    private void performBackupTingAnalysisOptimized(
            HandAnalysis analysis,
            Map<Integer, Map<Integer, Integer>> suitToRankCounts) {

        // 使用HashSet存储唯一结果
        Set<Integer> potentialTingCards = new HashSet<>();

        for (Map.Entry<Integer, Map<Integer, Integer>> suitEntry : suitToRankCounts.entrySet()) {
            int suit = suitEntry.getKey();
            Map<Integer, Integer> countByRank = suitEntry.getValue();

            // 将Map转为数组以提升访问性能
            int[] rankCounts = new int[10];
            for (Map.Entry<Integer, Integer> entry : countByRank.entrySet()) {
                rankCounts[entry.getKey()] = entry.getValue();
            }

            // 1. 单张可补成对子
            for (int i = 1; i <= 9; i++) {
                // A single copy can become a pair, so it is listed as a wait.
                if (rankCounts[i] == 1) {
                    potentialTingCards.add(suit * 100 + i);
                }
            }

            // 2. 获取可能的顺子
            for (int i = 1; i <= 7; i++) {
                // Three shapes per start i: i with i+1 wants i+2, i with i+2 wants i+1, i+1 with
                // i+2 wants i. Example: ranks 3 and 4 add 5 at start 3 and 2 at start 2, the
                // two-sided wait the suit pass does not add.
                if (rankCounts[i] > 0 && rankCounts[i + 1] > 0) {
                    potentialTingCards.add(suit * 100 + (i + 2));
                }

                if (rankCounts[i] > 0 && rankCounts[i + 2] > 0) {
                    potentialTingCards.add(suit * 100 + (i + 1));
                }

                if (rankCounts[i + 1] > 0 && rankCounts[i + 2] > 0) {
                    potentialTingCards.add(suit * 100 + i);
                }
            }
        }

        // 汇总所有潜在听牌
        if (!potentialTingCards.isEmpty()) {
            // Merged only when something was found, so tingCards keeps its state otherwise.
            analysis.tingCards.addAll(potentialTingCards);
        }
    }

    // 分析手牌可听的牌
    private void findTingCards(HandAnalysis analysis) {
        // Map-based twin of findTingCardsOptimized without the 13-card floor, the stop after 10
        // waits or the 5-wait limit on the HONG_ZHONG pass.
        for (Map.Entry<Integer, List<Integer>> suitEntry : analysis.cardsBySuit.entrySet()) {
            int suit = suitEntry.getKey();
            List<Integer> suitCards = suitEntry.getValue();

            Map<Integer, Integer> countByRank = new HashMap<>();
            for (int card : suitCards) {
                int rank = card % 100;
                countByRank.put(rank, countByRank.getOrDefault(rank, 0) + 1);
            }

            analyzeSuitTingCards(suit, countByRank, analysis);
        }

        if (analysis.hongZhongCount > 0) {
            analyzeHongZhongImpactOnTingCards(analysis);
        }

        // The backup pass runs only when nothing was found; its shape search needs shantenCount of
        // at most 1, but its last step fills every rank of each present suit.
        if (analysis.tingCards.isEmpty()) {
            performBackupTingAnalysis(analysis);
        }
    }

    // 分析特定花色的听牌
    private void analyzeSuitTingCards(int suit, Map<Integer, Integer> countByRank, HandAnalysis analysis) {
        // 坎张听：如1_3
        for (int i = 1; i <= 7; i++) {
            // Same shapes as analyzeSuitTingCardsOptimized; getOrDefault reads ranks outside 1 to
            // 9 as 0 instead of throwing.
            if (countByRank.getOrDefault(i, 0) > 0 && countByRank.getOrDefault(i + 2, 0) > 0) {
                int potentialCard = suit * 100 + (i + 1);
                analysis.tingCards.add(potentialCard);
            }
        }

        // 边张听：12_ 或 _89
        if (countByRank.getOrDefault(1, 0) > 0 && countByRank.getOrDefault(2, 0) > 0) {
            int potentialCard = suit * 100 + 3;
            analysis.tingCards.add(potentialCard);
        }
        if (countByRank.getOrDefault(8, 0) > 0 && countByRank.getOrDefault(9, 0) > 0) {
            int potentialCard = suit * 100 + 7;
            analysis.tingCards.add(potentialCard);
        }

        // 坎张听：两侧都有牌的中间点数
        for (int i = 3; i <= 7; i++) {
            if (countByRank.getOrDefault(i - 1, 0) > 0 && countByRank.getOrDefault(i + 1, 0) > 0) {
                int potentialCard = suit * 100 + i;
                analysis.tingCards.add(potentialCard);
            }
        }

        // 对子听
        for (int i = 1; i <= 9; i++) {
            // Pairs and triplets are listed as waits by separate loops; together they match the
            // count 2 or 3 test of the array version.
            if (countByRank.getOrDefault(i, 0) == 2) {
                int potentialCard = suit * 100 + i;
                analysis.tingCards.add(potentialCard);
            }
        }

        // 刻子听
        for (int i = 1; i <= 9; i++) {
            if (countByRank.getOrDefault(i, 0) == 3) {
                int potentialCard = suit * 100 + i;
                analysis.tingCards.add(potentialCard);
            }
        }
    }

    // 分析红中对听牌的影响
    private void analyzeHongZhongImpactOnTingCards(HandAnalysis analysis) {
        // 使用HashSet避免重复添加到tingCards
        Set<Integer> additionalTingCards = new HashSet<>();
        // Map-based twin of the optimized HONG_ZHONG pass; analyzeHand reaches it twice, once
        // through findTingCards and once directly, and the set absorbs the repeats.
        int hongZhongCount = analysis.hongZhongCount;

        for (Map.Entry<Integer, List<Integer>> suitEntry : analysis.cardsBySuit.entrySet()) {
            int suit = suitEntry.getKey();
            List<Integer> suitCards = suitEntry.getValue();

            Map<Integer, Integer> countByRank = new HashMap<>();
            for (int card : suitCards) {
                int rank = card % 100;
                countByRank.put(rank, countByRank.getOrDefault(rank, 0) + 1);
            }

            // 单张 + 红中 = 对子
            if (hongZhongCount >= 1) {
                for (int i = 1; i <= 9; i++) {
                    if (countByRank.getOrDefault(i, 0) == 1) {
                        int card = suit * 100 + i;
                        additionalTingCards.add(card);
                    }
                }

                // 中间带空，可由红中补齐
                for (int i = 1; i <= 7; i++) {
                    int count1 = countByRank.getOrDefault(i, 0);
                    int count2 = countByRank.getOrDefault(i + 2, 0);
                    // As in the array version, this sum test always passes once each side is at
                    // least 1 and a HONG_ZHONG is held.
                    if (count1 > 0 && count2 > 0 && (count1 + count2 + hongZhongCount >= 3)) {
                        int middleCard = suit * 100 + (i + 1);
                        additionalTingCards.add(middleCard);
                    }
                }

                // 多红中特判
                if (hongZhongCount >= 2) {
                    // 多红中可任意点成听牌
                    for (int i = 1; i <= 9; i++) {
                        int card = suit * 100 + i;
                        additionalTingCards.add(card);
                    }
                }
            }
        }

        // 一次性添加所有唯一的额外听牌
        Set<Integer> uniqueAdditionalTingCards = new HashSet<>(additionalTingCards);
        analysis.tingCards.addAll(uniqueAdditionalTingCards);

        if (!uniqueAdditionalTingCards.isEmpty()) {
            // Replaces the figure left by an earlier pass rather than adding to it.
            analysis.hongZhongContributedTingCards = uniqueAdditionalTingCards.size();
        }
    }

    // 备选听牌分析方法 - 在主要分析方法失败时调用
    private void performBackupTingAnalysis(HandAnalysis analysis) {
        // 只在向听数为1或0时执行深度分析
        if (analysis.shantenCount <= 1) {
            // analyzeHand calls this before calculateShantenCount, while shantenCount is
            // Integer.MAX_VALUE, so there only the last-resort block can add anything.
            Set<Integer> potentialTingCards = new HashSet<>(); // 使用Set避免重复

            for (Map.Entry<Integer, List<Integer>> suitEntry : analysis.cardsBySuit.entrySet()) {
                int suit = suitEntry.getKey();
                List<Integer> suitCards = suitEntry.getValue();

                // 计算每张牌的数量
                Map<Integer, Integer> countByRank = new HashMap<>();
                for (int card : suitCards) {
                    int rank = card % 100;
                    countByRank.put(rank, countByRank.getOrDefault(rank, 0) + 1);
                }

                // 单张可补成对子
                for (int i = 1; i <= 9; i++) {
                    if (countByRank.getOrDefault(i, 0) == 1) {
                        potentialTingCards.add(suit * 100 + i);
                    }
                }

                // 寻找顺子潜力
                for (int i = 1; i <= 7; i++) {
                    int count1 = countByRank.getOrDefault(i, 0);
                    int count2 = countByRank.getOrDefault(i + 1, 0);
                    int count3 = countByRank.getOrDefault(i + 2, 0);

                    // Same three-way shape test as the optimized backup pass: with ranks 5 and 6
                    // the loop adds 7 at start 5 and 4 at start 4.
                    if (count1 > 0 && count2 > 0) {
                        potentialTingCards.add(suit * 100 + (i + 2)); // 需要i+2点
                    }

                    if (count1 > 0 && count3 > 0) {
                        potentialTingCards.add(suit * 100 + (i + 1)); // 需要i+1点
                    }

                    if (count2 > 0 && count3 > 0) {
                        potentialTingCards.add(suit * 100 + i); // 需要i点
                    }
                }
            }

            // 一次性添加所有潜在听牌
            analysis.tingCards.addAll(potentialTingCards);
        }

        // 如果仍然没有听牌，尝试最后方案
        if (analysis.tingCards.isEmpty()) {
            // Last resort: every rank 1 to 9 of each present suit, e.g. a hand with suits 1 and 2
            // gets 101 to 109 and 201 to 209.
            for (int suit : analysis.cardsBySuit.keySet()) {
                // 添加中张(3-7)
                for (int i = 3; i <= 7; i++) {
                    int potentialCard = suit * 100 + i;
                    analysis.tingCards.add(potentialCard);
                }

                // 添加边张(1-2, 8-9)
                for (int i = 1; i <= 2; i++) {
                    int potentialCard = suit * 100 + i;
                    analysis.tingCards.add(potentialCard);
                }
                for (int i = 8; i <= 9; i++) {
                    int potentialCard = suit * 100 + i;
                    analysis.tingCards.add(potentialCard);
                }
            }
        }
    }

    // 判断当前牌局阶段
    private GamePhase determineGamePhase(List<Integer> handCards) {
        // Only the hand size is used: 13 or more is EARLY, 9 to 12 MIDDLE and 8 or fewer LATE, so
        // a 14-card hand right after a draw is EARLY.
        int remainingCards = handCards.size(); // 剩余牌数

        if (remainingCards >= 13) {
            return GamePhase.EARLY;
        } else if (remainingCards >= 9) {
            return GamePhase.MIDDLE;
        } else {
            return GamePhase.LATE;
        }
    }

    // 确定当前策略类型
    private StrategyType determineStrategy(HandAnalysis analysis, GamePhase phase) {
        // 已听牌直接进攻
        if (analysis.isTingPai) {
            // A ting hand, or one at shanten 0 or 1, attacks in every phase.
            return StrategyType.ATTACK;
        }

        // 接近听牌也进攻
        if (analysis.shantenCount <= 1) {
            return StrategyType.ATTACK;
        }

        // 根据阶段和向听数决定
        if (phase == GamePhase.LATE) {
            return StrategyType.DEFEND;
        } else if (phase == GamePhase.MIDDLE) {
            // MIDDLE splits on shantenCount: 2 gives BALANCED and 3 or more DEFEND; EARLY is
            // BALANCED once the tests above fail.
            return analysis.shantenCount <= 2 ? StrategyType.BALANCED : StrategyType.DEFEND;
        } else {
            return StrategyType.BALANCED;
        }
    }

    // 合并多个特殊牌型分析方法
    private SpecialPattern analyzeSpecialPatternPotential(HandAnalysis analysis) {
        // 按优先级顺序检查各种特殊牌型
        
        // 1. 多红中牌型
        if (analysis.hongZhongCount >= 3) {
            // The first match wins, so three HONG_ZHONG hide every other pattern.
            return SpecialPattern.HONG_ZHONG_MANY;
        }
        
        // 2. 清一色检测
        if (analysis.cardsBySuit.size() == 1 && analysis.hongZhongCount <= 2) {
            // A single suit in cardsBySuit is enough; the HONG_ZHONG bound always holds here,
            // because three or more already returned above.
            return SpecialPattern.QING_YI_SE;
        }
        
        // 3. 么九牌型
        boolean hasYaoJiu = false;
        // Scans for any rank 1 or 9 in any suit and stops at the first.
        for (List<Integer> suitCards : analysis.cardsBySuit.values()) {
            for (int card : suitCards) {
                int rank = card % 100;
                if (rank == 1 || rank == 9) {
                    hasYaoJiu = true;
                    break;
                }
            }
            if (hasYaoJiu) break;
        }
        
        // Also chosen when cardsBySuit is empty, since having no cards means having no rank 1 or
        // 9.
        if (!hasYaoJiu) {
            return SpecialPattern.DUAN_YAO_JIU;
        }
        
        // 4. 龙七对检测 - 已在analyzeHand中设置，直接使用
        if (analysis.hasLongQiDuiPotential) {
            // Relies on the flag that checkLongQiDuiPotential sets at the end of analyzeHand.
            return SpecialPattern.LONG_QI_DUI;
        }
        
        // 默认无特殊牌型潜力
        return SpecialPattern.NONE;
    }

    /**
     * Score weights for calculateTripletPotential, calculateSequencePotential and
     * calculateRankValue; adjustRemainingCardValue writes its 70 and 60 as literals instead.
     */
    private static final int WEIGHT_COMPLETED_MELD = 70; // 已组成面子的牌
    private static final int WEIGHT_PAIR = 60; // 对子
    private static final int WEIGHT_POTENTIAL_TRIPLET = 50; // 潜在刻子
    private static final int WEIGHT_POTENTIAL_PAIR = 40; // 潜在对子
    private static final int WEIGHT_CLOSE_ADJACENT = 60; // 相邻牌
    private static final int WEIGHT_FAR_ADJACENT = 25; // 较远相邻
    private static final int WEIGHT_MIDDLE_RANK = 25; // 中间点数（3-7）
    private static final int PENALTY_EDGE_RANK = 15; // 边张惩罚
    private static final int PENALTY_ISOLATED = 40; // 孤张惩罚

    // 计算刻子潜力分数
    private int calculateTripletPotential(int sameCardCount, int hongZhongCount) {
        // Three copies count as a finished meld.
        if (sameCardCount == 3)
            return WEIGHT_COMPLETED_MELD; // 已成刻子
        // Example: a pair with 2 HONG_ZHONG scores 50 + 30 = 80.
        if (sameCardCount == 2) {
            // 对子，配合红中成刻子可能性高
            return WEIGHT_POTENTIAL_TRIPLET + (hongZhongCount * 15);
        }
        // A single scores only with two or more HONG_ZHONG: 30 + 20 = 50 with two, 0 with one;
        // four or more copies fall through to 0.
        if (sameCardCount == 1) {
            // 单张，有足够红中则有高潜力
            return hongZhongCount >= 2 ? 30 + (hongZhongCount * 10) : 0;
        }
        return 0; // 无潜力
    }

    // 计算顺子潜力分数
    private int calculateSequencePotential(int card, List<Integer> sameSuitCards) {
        int potential = 0;
        int rank = card % 100;
        Set<Integer> ranks = new HashSet<>();

        // A rank set, so repeated copies count once and the card itself counts whenever it is in
        // sameSuitCards.
        for (int c : sameSuitCards) {
            ranks.add(c % 100);
        }

        // 检查是否能组成顺子
        for (int start = Math.max(1, rank - 2); start <= Math.min(7, rank); start++) {
            // Windows run from max(1, rank - 2) to min(7, rank), so rank 5 checks 3-5, 4-6 and
            // 5-7, rank 1 only 1-3 and rank 9 only 7-9, and scores from all windows add up.
            int mid = start + 1;
            int end = start + 2;

            int matchCount = 0;
            if (ranks.contains(start))
                matchCount++;
            if (ranks.contains(mid))
                matchCount++;
            if (ranks.contains(end))
                matchCount++;

            if (matchCount == 3) {
                potential += 60; // 已成顺子
            } else if (matchCount == 2) {
                potential += 35; // 差一张成顺子
            } else if (matchCount == 1) {
                potential += 15; // 需要两张辅助
            }
        }

        // 检查相邻牌潜力
        if (ranks.contains(rank - 1) || ranks.contains(rank + 1)) {
            // Example: card 5 with ranks {4, 5, 6}: window 3-5 matches 2 (35), 4-6 matches 3 (60),
            // 5-7 matches 2 (35), and a neighbour adds 60, for 190.
            potential += WEIGHT_CLOSE_ADJACENT;
        }

        return potential;
    }

    // 计算牌点数的战略价值
    private int calculateRankValue(int rank) {
        // Ranks 3 and 7 score 35, ranks 4 to 6 score 25, and every other rank scores -15.
        int value = 0;

        // 中间点数更有价值
        if (rank >= 3 && rank <= 7) {
            value += WEIGHT_MIDDLE_RANK;

            if (rank == 3 || rank == 7)
                value += 10;
        } else {
            // 边张牌组成顺子概率较低
            value -= PENALTY_EDGE_RANK;
        }

        return value;
    }

    /**
     * Builds one score per distinct value, with repeated copies writing the same result again; in
     * the rules that compare priorities a higher score makes the card less likely to be discarded.
     */
    private Map<Integer, Integer> calculateDiscardPriority(List<Integer> handCards, HandAnalysis analysis,
            GamePhase phase, StrategyType strategy, SpecialPattern specialPattern) {
        Map<Integer, Integer> priority = new HashMap<>();
        // 基础优先级 - 根据不同牌型特点进行调整
        for (int card : handCards) {
            // HONG_ZHONG gets its own score and skips all the card-level adjustments below.
            if (card == HONG_ZHONG) {
                // 红中特殊规则 - 策略和阶段影响很大
                int hongZhongValue = calculateHongZhongValue(analysis, phase, strategy, specialPattern);
                priority.put(card, hongZhongValue);
                continue;
            }

            // 其他牌的基础价值
            int usefulness = analysis.cardUsefulness.getOrDefault(card, 0);
            int discardValue = usefulness;
            // Overwrites the value just read, but adjustRemainingCardValue starts from the same
            // cardUsefulness entry, so nothing is lost.
            discardValue = adjustRemainingCardValue(card, analysis);
            discardValue = adjustValueByStrategy(card, discardValue, analysis, strategy, phase); // 根据当前策略调整
            discardValue = adjustValueBySpecialPattern(card, discardValue, analysis, specialPattern); // 根据特殊牌型调整

            // 计算卡牌潜力
            int potentialScore = calculateCardPotentialScore(card, analysis);

            // 动态阶段潜力权重
            int potentialWeight = phase == GamePhase.LATE ? 8 : 5;
            // Potential is multiplied by 8 in LATE and by 5 otherwise. Example: a rank 5 card in
            // EARLY under BALANCED with NONE pattern, no HONG_ZHONG, no neighbours, four cards in
            // its suit and no wait nearby scores 8 + 8 = 16, times 5 gives 80.
            discardValue += potentialScore * potentialWeight;

            priority.put(card, discardValue);
        }

        return priority;
    }

    // 计算红中打出价值
    private int calculateHongZhongValue(
            HandAnalysis analysis,
            GamePhase phase,
            StrategyType strategy,
            SpecialPattern specialPattern) {

        // Starts high so HONG_ZHONG scores well above typical suited cards.
        int value = 1000; // 基础高值，红中通常不轻易打出

        // Each HONG_ZHONG held lowers the value by 100.
        value -= analysis.hongZhongCount * 100;

        // 阶段因素
        if (phase == GamePhase.LATE) {
            // Example: two HONG_ZHONG in LATE under DEFEND give 1000 - 200 - 200 + 100 = 700
            // before the potential term.
            value -= 200;
        }

        // 特殊牌型
        if (analysis.hongZhongCount >= 3 && specialPattern == SpecialPattern.HONG_ZHONG_MANY) {
            // HONG_ZHONG_MANY is only produced with three or more HONG_ZHONG, so both tests agree.
            value += 300;
        }

        // 策略因素
        if (strategy == StrategyType.DEFEND) {
            value += 100;
        }

        // 潜力评估
        int potentialScore = calculateCardPotentialScore(HONG_ZHONG, analysis);
        // The potential of the HONG_ZHONG value itself, scored by the same helper as suited cards,
        // counts three times.
        value += potentialScore * 3;

        // The result is never below 200.
        return Math.max(value, 200);
    }

    // 根据策略调整牌的价值
    private int adjustValueByStrategy(int card, int value, HandAnalysis analysis, StrategyType strategy,
            GamePhase phase) {
        // 攻防策略影响
        if (strategy == StrategyType.ATTACK) {
            // 进攻策略优先保留有建设性的牌
            if (analysis.pairs.contains(card)) {
                // Under ATTACK a pair card gains 30 and any non-isolated card 20, so a pair card
                // gains 50 in total.
                value += 30; // 对子是胡牌基础，优先保留
            }

            if (!analysis.isolatedCards.contains(card)) {
                value += 20; // 非孤张更容易组成面子
            }
        } else if (strategy == StrategyType.DEFEND) {
            // Under DEFEND isolated cards gain 15 and pair cards lose 10; BALANCED changes nothing
            // in this block.
            if (analysis.isolatedCards.contains(card)) {
                value += 15;
            }

            if (analysis.pairs.contains(card)) {
                value -= 10;
            }
        }

        // 点数价值因素 - 后期中间牌更有价值
        if (phase == GamePhase.LATE) {
            // In LATE ranks 3 to 7 gain 10 whatever the strategy.
            int rank = card % 100;
            if (rank >= 3 && rank <= 7) {
                value += 10;
            }
        }

        return value;
    }

    // 根据特殊牌型调整牌价值
    private int adjustValueBySpecialPattern(int card, int value, HandAnalysis analysis,
            SpecialPattern specialPattern) {
        // HONG_ZHONG_MANY and NONE fall into default and leave the value unchanged.
        int rank = card % 100;

        // 根据特殊牌型潜力调整
        switch (specialPattern) {
            // Every card gains the same 30, so this case does not change the order among cards.
            case QING_YI_SE:
                // 清一色策略 - 整体提高所有牌的价值以保留
                value += 30;
                break;

            // Ranks 1 and 9 lose 50, making them more likely discards where priorities are
            // compared.
            case DUAN_YAO_JIU:
                // 断幺九策略 - 优先打出幺九牌
                if (rank == 1 || rank == 9) {
                    value -= 50;
                }
                break;

            // Pair cards gain 40, so pairs are held longer when the hand leans toward pairs.
            case LONG_QI_DUI:
                // 龙七对策略 - 优先保留成对的牌
                if (analysis.pairs.contains(card)) {
                    value += 40;
                }
                break;

            default:
                // 其他情况不特殊处理
                break;
        }

        return value;
    }

    // 主函数：选择要打出的牌
    private int selectCardToDiscard(
            List<Integer> handCards,
            Map<Integer, Integer> priority,
            HandAnalysis analysis,
            GamePhase phase,
            StrategyType strategy,
            Map<Integer, Set<Integer>> discardToTingOptions) {
        // Rules are tried in order and the first that yields a card wins; every branch leaves
        // HONG_ZHONG out.
        logInfo("选择----" + handCards);
        // 优先级1: 如果有多个可打出后听牌的牌，优先选择对应的听牌组最多的牌
        if (!discardToTingOptions.isEmpty()) {
            List<Integer> tingCandidateCards = new ArrayList<>();
            for (int card : handCards) {
                // handCards can repeat a value, so this list can hold duplicates; the sort handles
                // them.
                if (discardToTingOptions.containsKey(card) && card != HONG_ZHONG) {
                    tingCandidateCards.add(card);
                }
            }

            if (!tingCandidateCards.isEmpty()) {
                // 排序：优先听牌组多，其次相同牌多，再次基础优先级
                int bestCardToDiscard = sortTingCandidateCards(tingCandidateCards, analysis, discardToTingOptions,
                        priority);

                logInfo(
                        "优先选择可听牌的牌: " + bestCardToDiscard + ", 听牌组: " + discardToTingOptions.get(bestCardToDiscard));
                // Returned before the isolated-card rule, so a discard that reaches ting always
                // beats throwing an isolated card.
                return bestCardToDiscard;
            }
        }

        // 优先级1.5: 有孤张时优先从孤张中选择
        if (!analysis.isolatedCards.isEmpty()) {
            // On outCardSuanFa's analysis this list holds every suited card left after sequences,
            // triplets and pairs were removed.
            return sortCandidateCards(analysis.isolatedCards, priority, analysis, strategy, phase,
                    discardToTingOptions);
        }

        // 优先保留当前摸入的牌，打出其他候选牌
        if (analysis.lastDrawnCard != 0 && analysis.lastDrawnCard != HONG_ZHONG) {
            List<Integer> nonDrawnCandidateCards = new ArrayList<>();
            for (int card : handCards) {
                // Leaves out HONG_ZHONG, every copy of the drawn value, and, when the hand is
                // ting, any wait.
                if (card != HONG_ZHONG && card != analysis.lastDrawnCard &&
                        (!analysis.isTingPai || !analysis.tingCards.contains(card))) {
                    nonDrawnCandidateCards.add(card);
                }
            }

            if (!nonDrawnCandidateCards.isEmpty()) {
                // A drawn value with no priority entry counts as 50, as does any missing
                // candidate.
                int drawnCardPriority = priority.getOrDefault(analysis.lastDrawnCard, 50);
                int lowestPriority = Integer.MAX_VALUE;

                for (int card : nonDrawnCandidateCards) {
                    lowestPriority = Math.min(lowestPriority, priority.getOrDefault(card, 50));
                }

                // 其他候选牌的最低优先级未明显高于新摸的牌时，保留新摸的牌
                if (lowestPriority < drawnCardPriority + 10) { // 给新摸的牌一个保护缓冲区
                    // Example: drawn card 80 and lowest other 85: 85 < 90, so the choice is made
                    // among the others; at 95 this rule is skipped. sortCandidateCards then
                    // chooses by shape and rank, not by these priorities.
                    logInfo("优先保留新摸的牌: " + analysis.lastDrawnCard);
                    return sortCandidateCards(nonDrawnCandidateCards, priority, analysis, strategy, phase,
                            discardToTingOptions);
                }
            }
        }

        // 优先级2: 优先打出剩余牌中的不佳牌
        List<Integer> remainingCandidateCards = new ArrayList<>();
        for (int card : handCards) {
            if (card == HONG_ZHONG) // 避免早早打出红中
                continue;

            // 跳过听牌
            if (analysis.isTingPai && analysis.tingCards.contains(card))
                continue;

            // 优先打出剩余牌
            if (analysis.remainingCards.contains(card)) {
                // analyzeHand leaves remainingCards empty, so on outCardSuanFa's analysis this
                // list stays empty unless a caller assigned remainingCards.
                remainingCandidateCards.add(card);
            }
        }

        // 如果有剩余牌可以打出，则优先从中选择
        if (!remainingCandidateCards.isEmpty()) {
            return sortCandidateCards(remainingCandidateCards, priority, analysis, strategy, phase,
                    discardToTingOptions);
        }

        // 如果没有常规候选牌，尝试从所有可选牌中找一张打出
        List<Integer> allCandidateCards = new ArrayList<>();
        for (int card : handCards) {
            if (card == HONG_ZHONG)
                continue;
            if (analysis.isTingPai && analysis.tingCards.contains(card))
                continue;
            allCandidateCards.add(card);
        }
        // Reached when allCandidateCards is empty, meaning every non-HONG_ZHONG card is a wait of
        // a ting hand or no such card exists.
        if (allCandidateCards.isEmpty() && !handCards.isEmpty()) {
            // 从非红中牌中选择数量最多的牌
            List<Integer> fallbackCards = new ArrayList<>();
            for (int card : handCards) {
                if (card != HONG_ZHONG) {
                    fallbackCards.add(card);
                }
            }

            if (!fallbackCards.isEmpty()) {
                int maxCount = 0;
                int cardToDiscard = fallbackCards.get(0);
                for (int card : fallbackCards) {
                    int count = analysis.cardCounts.getOrDefault(card, 0);
                    // The strict comparison keeps the first card met with the highest count; a
                    // HONG_ZHONG value would read 0 from cardCounts, but it is filtered out
                    // anyway.
                    if (count > maxCount) {
                        maxCount = count;
                        cardToDiscard = card;
                    }
                }

                return cardToDiscard;
            }
        }

        return sortCandidateCards(allCandidateCards, priority, analysis, strategy, phase, discardToTingOptions);
    }

    /**
     * 对可听牌的候选牌进行排序，选择最佳的打出牌
     * 1. 优先听牌组多的
     * 2. 相同听牌组中，优先相同牌多的
     * 3. 然后按基础优先级从低到高
     */
    private int sortTingCandidateCards(
            List<Integer> candidates,
            HandAnalysis analysis,
            Map<Integer, Set<Integer>> discardToTingOptions,
            Map<Integer, Integer> priority) {

        // Sorts the caller's list in place; every candidate must be a key of discardToTingOptions,
        // since get(...).size() is called on both sides.
        candidates.sort((a, b) -> {
            // 第一优先级：听牌组多的优先
            int tingGroupComparison = Integer.compare(
                    discardToTingOptions.get(b).size(),
                    discardToTingOptions.get(a).size());
            // Example: 105 reaching 3 waits and 209 reaching 5 put 209 first.
            if (tingGroupComparison != 0)
                return tingGroupComparison;

            // 第二优先级：相同牌多的优先
            int countA = analysis.cardCounts.getOrDefault(a, 0);
            // On equal wait counts the value held in more copies goes first.
            int countB = analysis.cardCounts.getOrDefault(b, 0);
            int countComparison = Integer.compare(countB, countA);
            if (countComparison != 0)
                return countComparison;

            // 第三优先级：基础优先级
            int priorityA = priority.getOrDefault(a, 0);
            // Last tiebreak puts the lower priority first, so the card with the weakest keep score
            // is discarded.
            int priorityB = priority.getOrDefault(b, 0);
            return Integer.compare(priorityA, priorityB);
        });

        return candidates.get(0);
    }

    // 针对候选打出牌的排序逻辑
    private int sortCandidateCards(List<Integer> candidateCards, Map<Integer, Integer> priority, HandAnalysis analysis,
            StrategyType strategy, GamePhase phase, Map<Integer, Set<Integer>> discardToTingOptions) {
        // 过滤掉听牌
        if (analysis.isTingPai) {
            // Waits are filtered out only if something is left; when every candidate is a wait the
            // full list is kept.
            List<Integer> filteredCards = new ArrayList<>();
            for (int card : candidateCards) {
                if (!analysis.tingCards.contains(card)) {
                    filteredCards.add(card);
                }
            }
            if (!filteredCards.isEmpty()) {
                candidateCards = filteredCards;
            }
        }

        // 构建花色到该花色已有牌值的映射，用于快速查找
        Map<Integer, Set<Integer>> suitToValues = new HashMap<>();
        // Ranks are gathered from the candidates only, so neighbours elsewhere in the hand do not
        // count.
        for (int card : candidateCards) {
            int suit = card / 100;
            int value = card % 100;
            suitToValues.computeIfAbsent(suit, k -> new HashSet<>()).add(value);
        }

        // 第1步：识别所有与相邻牌不连接的牌
        List<Integer> nonAdjacentCards = new ArrayList<>();
        // A card is non-adjacent when no candidate of its suit has a rank one below or one above.
        for (int card : candidateCards) {
            int suit = card / 100;
            int value = card % 100;
            Set<Integer> values = suitToValues.get(suit);

            // 相邻：value-1, value+1
            boolean hasLeftAdjacent = values.contains(value - 1);
            boolean hasRightAdjacent = values.contains(value + 1);

            if (!hasLeftAdjacent && !hasRightAdjacent) {
                nonAdjacentCards.add(card);
            }
        }

        // 第2步：在不连接的牌中，进一步筛选与更远的牌不连接的牌
        // 远邻：value-2, value+2
        Map<Integer, Set<Integer>> suitToValues1 = new HashMap<>();
        // The second filter compares each card only against the other non-adjacent cards.
        for (int card : nonAdjacentCards) {
            int suit = card / 100;
            int value = card % 100;
            suitToValues1.computeIfAbsent(suit, k -> new HashSet<>()).add(value);
        }

        List<Integer> nonAdjacentCards1 = new ArrayList<>();
        for (int card : nonAdjacentCards) {
            int suit = card / 100;
            int value = card % 100;
            Set<Integer> values = suitToValues1.get(suit);

            boolean hasLeftCardLong = values.contains(value - 2);
            boolean hasRightCardLong = values.contains(value + 2);

            // Example: candidates 101, 105, 107 and 203 are all non-adjacent; 105 and 107 are two
            // apart and drop out, leaving 101 and 203, and the edge tier returns 101.
            if (!hasLeftCardLong && !hasRightCardLong) {
                nonAdjacentCards1.add(card);
            }
        }

        // If every non-adjacent card has a partner two ranks away, the first filter's list is
        // kept.
        if (!nonAdjacentCards1.isEmpty()) {
            nonAdjacentCards = nonAdjacentCards1;
        }

        // 第3步：按点数从边缘到中间筛选
        // 先处理边缘点数(1,9)，其次处理次边缘点数(2,8)，最后处理中间点数(7,3,6,4,5)
        List<Integer> resultCards = new ArrayList<>();

        // 如果所有牌都与相邻牌连接，则选择靠近边缘的牌
        if (nonAdjacentCards.isEmpty()) {
            // 找出所有边张牌(1或9)
            List<Integer> edgeCards = new ArrayList<>();
            // Reached when every candidate has a neighbour: the first rank 1 or 9 in list order is
            // returned.
            for (int card : candidateCards) {
                int value = card % 100;
                if (value == 1 || value == 9) {
                    edgeCards.add(card);
                }
            }

            if (!edgeCards.isEmpty()) {
                // 如果有边张牌，从边张牌中选择
                nonAdjacentCards = edgeCards;
                return nonAdjacentCards.get(0); // 先找到第一个边张牌
            }

            // Without an edge card the second candidate is returned when there are two or more,
            // otherwise the first, so this branch needs a non-empty list.
            if (candidateCards.size() > 1) {
                // 选择第二个元素
                nonAdjacentCards.add(candidateCards.get(1));
                return nonAdjacentCards.get(0);
            } else {
                nonAdjacentCards.add(candidateCards.get(0));
                return nonAdjacentCards.get(0);
            }
        }

        // 第一层筛选：边缘点数(1,9)
        if (!nonAdjacentCards.isEmpty()) {
            // Tiers run edge ranks 1 and 9, then 2 and 8, then 3 to 7, each returning the first
            // match in list order.
            for (int card : nonAdjacentCards) {
                int value = card % 100;
                if (value == 1 || value == 9) {
                    resultCards.add(card);
                }
            }
            if (!resultCards.isEmpty()) {
                return resultCards.get(0);
            }
        }

        // 第二层筛选：次边缘点数(2,8)
        List<Integer> resultCards1 = new ArrayList<>();
        if (resultCards.isEmpty()) {
            for (int card : nonAdjacentCards) {
                int value = card % 100;
                if (value == 2 || value == 8) {
                    resultCards1.add(card);
                }
            }
            if (!resultCards1.isEmpty()) {
                return resultCards1.get(0);
            }
        }

        // 第三层筛选：中间点数(7,3,6,4,5)
        List<Integer> resultCards2 = new ArrayList<>();
        if (resultCards1.isEmpty()) {
            for (int card : nonAdjacentCards) {
                int value = card % 100;
                if (value == 7 || value == 3 || value == 6 || value == 4 || value == 5) {
                    resultCards2.add(card);
                }
            }
            if (!resultCards2.isEmpty()) {
                return resultCards2.get(0);
            }
        }

        // 剩余排序逻辑
        if (!nonAdjacentCards.isEmpty()) {
            // Every rank 1 to 9 is caught by one of the three tiers above, so this comparator runs
            // only when every remaining card has a rank outside 1 to 9.
            nonAdjacentCards.sort((a, b) -> {
                int rankA = a % 100;
                int rankB = b % 100;

                // 第零步：优先处理可听牌的牌
                boolean canTingA = discardToTingOptions != null && discardToTingOptions.containsKey(a);
                // Cards that reach ting go first, and among two such cards more waits go first;
                // equal wait counts return 0 and skip every later key.
                boolean canTingB = discardToTingOptions != null && discardToTingOptions.containsKey(b);

                if (canTingA && !canTingB)
                    return -1; // 可听牌的优先打出
                if (!canTingA && canTingB)
                    return 1; // 不可听牌的放后面

                // 如果都可以听牌，比较听牌组数量，多的优先
                if (canTingA && canTingB) {
                    int tingGroupA = discardToTingOptions.get(a).size();
                    int tingGroupB = discardToTingOptions.get(b).size();
                    return Integer.compare(tingGroupB, tingGroupA); // 降序，数量多的优先
                }

                // 第零点五步：优先打出顺子中多余的牌
                boolean isExtraInSequenceA = isExtraCardInSequence(a, analysis);
                // Next, a card with more copies than its sequences use goes first.
                boolean isExtraInSequenceB = isExtraCardInSequence(b, analysis);

                if (isExtraInSequenceA && !isExtraInSequenceB)
                    return -1;
                if (!isExtraInSequenceA && isExtraInSequenceB)
                    return 1;

                // 第一步：优先处理孤张
                boolean isIsolatedA = analysis.isolatedCards.contains(a);
                boolean isIsolatedB = analysis.isolatedCards.contains(b);

                // 计算两张牌的组合潜力
                int potentialA = calculateCardPotentialScore(a, analysis);
                // These scores feed the drawn-card, isolated and edge rules below.
                int potentialB = calculateCardPotentialScore(b, analysis);

                // 如果一张是刚摸的牌一张不是，优先保留刚摸的牌
                boolean isDrawnCardA = a == analysis.lastDrawnCard;
                boolean isDrawnCardB = b == analysis.lastDrawnCard;

                // The drawn card is held back only when its potential exceeds 15; otherwise the
                // comparison moves on.
                if (isDrawnCardA && !isDrawnCardB) {
                    // 如果刚摸的牌有一定潜力，优先保留
                    if (potentialA > 15)
                        return 1;
                } else if (isDrawnCardB && !isDrawnCardA) {
                    if (potentialB > 15)
                        return -1;
                }

                // 无潜力的孤张优先打出
                if (isIsolatedA && potentialA == 0 && (!isIsolatedB || potentialB != 0))
                    return -1;
                // An isolated card with potential 0 goes first unless the other card is also
                // isolated with potential 0.
                if (isIsolatedB && potentialB == 0 && (!isIsolatedA || potentialA != 0))
                    return 1;

                // 都是孤张，比较组合潜力
                if (isIsolatedA && isIsolatedB) {
                    // Two isolated cards: lower potential goes first, then the card that is not
                    // the drawn one.
                    if (potentialA != potentialB) {
                        return Integer.compare(potentialA, potentialB); // 潜力低的孤张优先打出
                    }
                    // 潜力相同，比较是否为刚摸的牌
                    if (isDrawnCardA && !isDrawnCardB)
                        return 1;
                    if (isDrawnCardB && !isDrawnCardA)
                        return -1;
                } else if (isIsolatedA && !isIsolatedB) {
                    // 孤张的组合潜力远低于非孤张，则孤张优先打出
                    if (potentialA < potentialB - 5)
                        return -1;
                    // 如果是刚摸的牌且潜力不低，保留
                    if (isDrawnCardA && potentialA > 10)
                        return 1;
                } else if (!isIsolatedA && isIsolatedB) {
                    // 非孤张的组合潜力远高于孤张，则孤张优先打出
                    if (potentialB < potentialA - 5)
                        return 1;
                    // 如果是刚摸的牌且潜力不低，保留
                    if (isDrawnCardB && potentialB > 10)
                        return -1;
                }

                // 第二步：优先处理边张牌
                boolean isEdgeA = (rankA == 1 || rankA == 9);
                // Rank 1 and 9 rules come first, then 2 and 8, then the DEFEND rule;
                // hasEdgeCardPotential is true for every card of a suit present in cardsBySuit, so
                // its false branches apply only to cards of absent suits.
                boolean isEdgeB = (rankB == 1 || rankB == 9);

                // 如果都是边张，比较其潜力
                if (isEdgeA && isEdgeB) {
                    // 先检查明显没有潜力的牌
                    boolean hasPotentialA = hasEdgeCardPotential(a, analysis);
                    boolean hasPotentialB = hasEdgeCardPotential(b, analysis);

                    if (hasPotentialA != hasPotentialB) {
                        return hasPotentialA ? 1 : -1; // 优先打出没有潜力的边张
                    }

                    // 如果潜力相同，比较组合潜力
                    if (potentialA != potentialB) {
                        return Integer.compare(potentialA, potentialB); // 低潜力优先打出
                    }
                }
                // 孤立边张与非孤立非边张比较时，无潜力的孤立边张优先打出
                else if (isIsolatedA && isEdgeA && !isIsolatedB && !isEdgeB) {
                    if (!hasEdgeCardPotential(a, analysis))
                        return -1;
                } else if (isIsolatedB && isEdgeB && !isIsolatedA && !isEdgeA) {
                    if (!hasEdgeCardPotential(b, analysis))
                        return 1;
                }

                // 第三步：次边缘牌(2/8)处理
                boolean isSubEdgeA = (rankA == 2 || rankA == 8);
                boolean isSubEdgeB = (rankB == 2 || rankB == 8);

                // 次边缘牌，如果没有组合作用，优先打出
                if (isSubEdgeA && !isSubEdgeB) {
                    if (!hasEdgeCardPotential(a, analysis)) {
                        return -1; // A无潜力优先打出
                    }
                } else if (!isSubEdgeA && isSubEdgeB) {
                    if (!hasEdgeCardPotential(b, analysis)) {
                        return 1; // B无潜力优先打出
                    }
                } else if (isSubEdgeA && isSubEdgeB) {
                    boolean hasPotentialA = hasEdgeCardPotential(a, analysis);
                    boolean hasPotentialB = hasEdgeCardPotential(b, analysis);

                    if (hasPotentialA != hasPotentialB) {
                        return hasPotentialA ? 1 : -1; // 优先打出没有潜力的牌
                    }
                }

                // 第四步：防守策略下非中间牌优先打出
                if (strategy == StrategyType.DEFEND) {
                    // Under DEFEND ranks 3 to 7 go after the others.
                    if (isMiddleCard(rankA) && !isMiddleCard(rankB)) {
                        return 1;
                    } else if (!isMiddleCard(rankA) && isMiddleCard(rankB)) {
                        return -1;
                    }
                }

                // 最终按牌值排序
                return Integer.compare(a, b);
            });

            // The last key is the raw value, so remaining ties go to the lower suit and then the
            // lower rank; the first card after sorting is returned.
            return nonAdjacentCards.get(0);
        }

        return nonAdjacentCards.get(0);
    }

    /**
     * 判断牌在顺子中之外是否还有多余的同牌
     * 
     * @param card     要判断的牌
     * @param analysis 手牌分析结果
     * @return 是否是额外牌
     */
    private boolean isExtraCardInSequence(int card, HandAnalysis analysis) {

        // 检查牌的总数是否大于1
        int cardCount = analysis.cardCounts.getOrDefault(card, 0);
        // A spare copy needs at least two copies in the hand.
        if (cardCount > 1) {
            // 检查这张牌是否存在于顺子中
            boolean isInSequence = false;
            for (List<Integer> meld : analysis.completedMelds) {
                // Melds with three equal elements are triplets and are skipped, so only sequences
                // count.
                if (!(meld.get(0).equals(meld.get(1)) && meld.get(1).equals(meld.get(2)))) {
                    if (meld.contains(card)) {
                        isInSequence = true;
                        break;
                    }
                }
            }

            if (isInSequence) {
                // 统计这张牌在顺子中的出现次数
                int usedInSequenceCount = 0;
                // Example: two copies of 104 and one sequence 103-104-105 give 1 < 2, so one 104
                // is spare.
                for (List<Integer> meld : analysis.completedMelds) {
                    if (!(meld.get(0).equals(meld.get(1)) && meld.get(1).equals(meld.get(2)))) {
                        for (int c : meld) {
                            if (c == card) {
                                usedInSequenceCount++;
                            }
                        }
                    }
                }

                // 是否有剩余的牌不在顺子中
                return usedInSequenceCount < cardCount;
            }
        }

        return false;
    }

    /**
     * 判断牌是否有继续成组的可能性
     * 
     * @param card     要判断的牌
     * @param analysis 手牌分析结果
     * @return 是否有潜力
     */
    private boolean hasEdgeCardPotential(int card, HandAnalysis analysis) {
        // calculateCardPotentialScore adds twice the suit size whenever the suit is in
        // cardsBySuit, so this is true for any card of a present suit.
        return calculateCardPotentialScore(card, analysis) > 0;
    }

    private boolean isMiddleCard(int rank) {
        return rank >= 3 && rank <= 7;
    }

    // 摸牌分析
    public boolean analyzeDrawCard(List<Integer> currentHand, int drawnCard) {
        // Sorted copy; the caller's list is not changed.
        List<Integer> newHand = new ArrayList<>(currentHand);
        newHand.sort(Integer::compareTo);
        // The parameter is replaced by the field drawnCards, so the value passed as drawnCard has
        // no effect.
        drawnCard = drawnCards;
        logInfo("\n===== 开始摸牌分析 =====");
        logInfo("摸牌: " + drawnCard + "，摸牌后手牌: " + newHand);

        // 分析手牌
        HandAnalysis analysis = analyzeHand(newHand);

        // 设置lastDrawnCard
        analysis.lastDrawnCard = drawnCard;

        // 重新分析孤张
        reanalyzeIsolatedCards(analysis, newHand);

        logInfo("摸牌后分析结果:");
        logInfo("- 是否听牌: " + analysis.isTingPai);

        // 分析新摸牌是否有助于现有牌组合
        int newCardCount = 0;
        // Counts copies of the drawn value; the count only feeds analyzeCardType, whose label is
        // dropped.
        for (int card : newHand) {
            if (card == drawnCard) {
                newCardCount++;
            }
        }
        logInfo("- 新摸牌 " + drawnCard + " 的数量: " + newCardCount);

        // 计算新牌的潜力值
        int drawnCardPotential = calculateCardPotentialScore(drawnCard, analysis);
        logInfo("- 新摸牌的潜力分数: " + drawnCardPotential);

        // 分析新摸牌类型
        analyzeCardType(drawnCard, newCardCount, analysis);

        // 查找打出后可以听牌的牌
        Map<Integer, Set<Integer>> discardToTingOptions = findDiscardToTing(newHand);

        // analyzeBestDiscardStrategy only computes values for logInfo; it changes neither this
        // analysis nor the returned flag.
        if (!discardToTingOptions.isEmpty()) {
            // 根据听牌数量选择听牌最多的方案
            analyzeBestDiscardStrategy(discardToTingOptions, analysis);
        }

        // Builds and splits its own analysis; nothing from it flows back here.
        separateAndAnalyzeHand(newHand);
        logInfo("===== 摸牌分析完成 =====\n");

        // The flag is exactly what analyzeHand set; none of the steps after it write isTingPai on
        // this object.
        return analysis.isTingPai; // 返回是否听牌
    }

    /**
     * 重新分析孤张
     * 
     * @param analysis 手牌分析对象
     * @param handCards 当前手牌
     */
    private void reanalyzeIsolatedCards(HandAnalysis analysis, List<Integer> handCards) {
        // 清空原有孤张列表
        analysis.isolatedCards.clear();
        
        // 收集所有未用于面子和对子的牌
        List<Integer> potentialIsolated = new ArrayList<>();
        // Value membership again: if any copy of a value is in a meld or pair, all its copies are
        // skipped.
        for (Map.Entry<Integer, List<Integer>> entry : analysis.cardsBySuit.entrySet()) {
            for (int card : entry.getValue()) {
                if (!analysis.usedInMelds.contains(card) && !analysis.usedInPairs.contains(card)) {
                    potentialIsolated.add(card);
                }
            }
        }
        
        // 验证每张潜在孤张
        for (int card : potentialIsolated) {
            int rank = card % 100;
            int suit = card / 100;
            
            // 检查是否与相邻牌有联系
            boolean isIsolated = true;
            
            // 检查左侧牌
            if (rank > 1) {
                // Neighbours are looked up in cardCounts for the whole hand, not just among the
                // candidates.
                int prevCard = suit * 100 + (rank - 1);
                if (analysis.cardCounts.getOrDefault(prevCard, 0) > 0) {
                    isIsolated = false;
                }
            }
            
            // 检查右侧牌
            if (rank < 9 && isIsolated) {
                int nextCard = suit * 100 + (rank + 1);
                if (analysis.cardCounts.getOrDefault(nextCard, 0) > 0) {
                    isIsolated = false;
                }
            }
            
            // 检查红中潜在连接
            if (isIsolated && analysis.hongZhongCount > 0) {
                // 简化的红中潜力评估
                int potentialScore = calculateCardPotentialScore(card, analysis);
                // With HONG_ZHONG held, a card scoring over 10 is not listed; e.g. one HONG_ZHONG
                // and a rank 5 card in a four-card suit score 8 + 5 + 8 = 21.
                if (potentialScore > 10) { // 有一定潜力
                    isIsolated = false;
                }
            }
            
            if (isIsolated) {
                analysis.isolatedCards.add(card);
            }
        }
        
        logInfo("重新分析后的孤牌: " + analysis.isolatedCards);
    }

    // 听牌类型分析方法
    private String analyzeTingType(HandAnalysis analysis) {
        // The label depends mainly on how many waits there are.
        Set<Integer> tingCards = analysis.tingCards;
        int tingCardCount = tingCards.size();

        if (tingCardCount == 0) {
            return "未知听牌类型";
        }

        // 统计听牌的花色分布
        Map<Integer, Integer> suitTingCount = new HashMap<>();
        // isPureSuit below needs every wait in one suit and that suit not to be 4.
        for (int card : tingCards) {
            int suit = card / 100;
            suitTingCount.put(suit, suitTingCount.getOrDefault(suit, 0) + 1);
        }

        // 判断听牌是否集中在单一花色
        boolean isPureSuit = suitTingCount.size() == 1 && !suitTingCount.containsKey(4);

        // 判断是否有红中贡献
        boolean hasHongZhongImpact = analysis.hongZhongCount > 0 && analysis.hongZhongContributedTingCards > 0;

        // 根据听牌数量判断
        if (tingCardCount == 1) {
            return "单调张听牌" + (hasHongZhongImpact ? "（红中辅助）" : "");
        } else if (tingCardCount == 2) {
            // 检查是否是两面听牌
            List<Integer> sortedTingCards = new ArrayList<>(tingCards);
            Collections.sort(sortedTingCards);

            int suit1 = sortedTingCards.get(0) / 100;
            int suit2 = sortedTingCards.get(1) / 100;
            int rank1 = sortedTingCards.get(0) % 100;
            int rank2 = sortedTingCards.get(1) % 100;

            // Two waits of one suit exactly two ranks apart get the first label; any other pair,
            // including waits in different suits, gets the second.
            if (suit1 == suit2 && Math.abs(rank1 - rank2) == 2) {
                return "两面听牌" + (hasHongZhongImpact ? "（红中辅助）" : "");
            } else {
                return "双碰听牌" + (hasHongZhongImpact ? "（红中辅助）" : "");
            }
        } else if (tingCardCount == 3) {
            // 检查是否是三面听牌
            List<Integer> sortedTingCards = new ArrayList<>(tingCards);
            Collections.sort(sortedTingCards);

            // 检查是否为三面听牌(1_4_7或3_6_9)
            boolean sameSuit = true;
            int suit = sortedTingCards.get(0) / 100;

            for (int card : sortedTingCards) {
                if (card / 100 != suit) {
                    sameSuit = false;
                    break;
                }
            }

            if (sameSuit) {
                int rank1 = sortedTingCards.get(0) % 100;
                int rank2 = sortedTingCards.get(1) % 100;
                int rank3 = sortedTingCards.get(2) % 100;

                // Three same-suit waits get the special label only for ranks 1, 4, 7 or 3, 6, 9;
                // anything else falls to the many-waits label.
                if ((rank1 == 1 && rank2 == 4 && rank3 == 7) ||
                        (rank1 == 3 && rank2 == 6 && rank3 == 9)) {
                    return "三面听牌" + (hasHongZhongImpact ? "（红中辅助）" : "");
                }
            }

            return "多面听牌" + (hasHongZhongImpact ? "（红中辅助）" : "");
        } else if (tingCardCount >= 4 && tingCardCount <= 6) {
            return "多面听牌" + (hasHongZhongImpact ? "（红中辅助）" : "");
        } else {
            // Seven or more waits split on isPureSuit.
            if (isPureSuit) {
                return "清一色广听牌" + (hasHongZhongImpact ? "（红中辅助）" : "");
            } else {
                return "广听牌（听多张）" + (hasHongZhongImpact ? "（红中辅助）" : "");
            }
        }
    }

    // 听牌强度评估方法
    private int evaluateTingStrength(HandAnalysis analysis) {
        // 基础听牌强度（满分为100）
        int strength = 0;

        // 1. 基于听牌数量的得分
        Set<Integer> tingCards = analysis.tingCards;
        int tingCardCount = tingCards.size();

        // Base score by number of waits, from 20 for one to 80 for six or more.
        if (tingCardCount == 1) {
            strength += 20; // 单调
        } else if (tingCardCount == 2) {
            strength += 35; // 双碰
        } else if (tingCardCount == 3) {
            strength += 50; // 三面
        } else if (tingCardCount == 4) {
            strength += 60; // 四面
        } else if (tingCardCount == 5) {
            strength += 70; // 五面
        } else if (tingCardCount >= 6) {
            strength += 80; // 六面及以上
        }

        // 2. 基于听牌位置的战略价值
        for (int card : tingCards) {
            // Each wait adds 3 for ranks 3 to 7, 1 for 2 or 8 and subtracts 1 for 1 or 9.
            int rank = card % 100;
            if (rank >= 3 && rank <= 7) {
                strength += 3; // 中间牌更有价值
            } else if (rank == 2 || rank == 8) {
                strength += 1; // 次边缘牌有一定价值
            } else if (rank == 1 || rank == 9) {
                strength -= 1; // 边缘牌稍差
            }
        }

        // 3. 基于手牌结构的稳定性
        strength += analysis.meldCount * 7; // 已有面子加分

        // 对子数量适中更好
        if (analysis.pairCount == 1) {
            strength += 5;
        } else if (analysis.pairCount > 1) {
            strength -= (analysis.pairCount - 1); // 过多对子减分
        }

        // 4. 红中数量处理
        if (analysis.hongZhongCount == 0) {
            strength += 10;
        } else if (analysis.hongZhongCount == 1) {
            strength += 7;
        } else if (analysis.hongZhongCount == 2) {
            strength += 4;
        } else if (analysis.hongZhongCount >= 3) {
            strength -= Math.min(analysis.hongZhongCount - 2, 5); // 过多红中减分
        }

        // 5. 基于孤张数量的惩罚
        strength -= analysis.isolatedCards.size() * 4; // 每张孤张减分

        // 6. 最后摸入的牌在听牌组中时加分
        if (analysis.isTingPai && tingCards.contains(analysis.lastDrawnCard)) {
            strength += 5;
        }

        // 7. 听牌跨多个花色时加分
        Map<Integer, Integer> suitTingCount = new HashMap<>();
        for (int card : tingCards) {
            int suit = card / 100;
            suitTingCount.put(suit, suitTingCount.getOrDefault(suit, 0) + 1);
        }
        // Example: waits 105 and 208, 2 melds, 1 pair, no HONG_ZHONG, 1 isolated card and no
        // drawn-card bonus give 35 + 3 + 1 + 14 + 5 + 10 - 4 + 5 = 69, then clamped to 0..100.
        if (suitTingCount.size() > 1) {
            strength += 5; // 多花色听牌
        }

        // 确保返回值在0-100范围内
        return Math.max(0, Math.min(strength, 100));
    }

    /**
     * 根据向听数、孤张和红中数量提供改进建议
     * 
     * @param analysis 手牌分析结果
     * @return 改进建议
     */
    private String getImprovementSuggestions(HandAnalysis analysis) {
        StringBuilder suggestions = new StringBuilder();

        // shantenCount 0 and any value above 2 both take the last message.
        if (analysis.shantenCount == 1) {
            suggestions.append("接近听牌，优先考虑打出孤张牌。");
        } else if (analysis.shantenCount == 2) {
            suggestions.append("需要整理手牌，形成更多对子或顺子。");
        } else {
            suggestions.append("手牌需要大幅调整，优先保留有潜力的牌组。");
        }

        if (analysis.isolatedCards.size() > 3) {
            suggestions.append(" 考虑打出多余的孤张牌。");
        }

        if (analysis.hongZhongCount > 3) {
            suggestions.append(" 红中数量过多，可以考虑杠牌或保留。");
        }

        return suggestions.toString();
    }

    // 分析摸到的牌的类型
    private String analyzeCardType(int card, int count, HandAnalysis analysis) {
        // Checks run in order, so a pair card is labelled as a pair before its rank is looked at;
        // ranks 2 and 8 and any rank outside 1 to 9 get the final label.
        if (card == HONG_ZHONG) {
            return "红中（万能牌）";
        } else if (analysis.pairs.contains(card)) {
            return "对子牌";
        } else if (analysis.isolatedCards.contains(card)) {
            return "孤张牌";
        } else if (count == 3) {
            return "刻子牌";
        } else {
            // 判断是否是幺九牌或中张
            int rank = card % 100;
            if (rank == 1 || rank == 9) {
                return "幺九牌";
            } else if (rank >= 3 && rank <= 7) {
                return "中张牌";
            } else {
                return "边张牌";
            }
        }
    }

    // 分析最佳的出牌策略
    private void analyzeBestDiscardStrategy(Map<Integer, Set<Integer>> discardToTingOptions, HandAnalysis analysis) {
        // 查找听牌数量最多的方案
        int maxTingCards = 0;
        // -1 means no option found; the strict comparison keeps the first option met among equal
        // wait counts, in map iteration order.
        int bestCardToDiscard = -1;

        for (Map.Entry<Integer, Set<Integer>> entry : discardToTingOptions.entrySet()) {
            int card = entry.getKey();
            Set<Integer> tingCards = entry.getValue();

            if (tingCards.size() > maxTingCards) {
                maxTingCards = tingCards.size();
                bestCardToDiscard = card;
            }
        }

        if (bestCardToDiscard != -1) {
            logInfo("最佳出牌策略: 打出 " + bestCardToDiscard + " 可以听 " + maxTingCards + " 张牌");
            logInfo("听牌组: " + discardToTingOptions.get(bestCardToDiscard));
        }

        // 分析每种出牌方案的优劣
        for (Map.Entry<Integer, Set<Integer>> entry : discardToTingOptions.entrySet()) {
            int card = entry.getKey();
            Set<Integer> tingCards = entry.getValue();

            // 评估这个方案的价值
            int value = evaluateDiscardOption(card, tingCards, analysis);
            logInfo("出牌选项评估: 打出 " + card + " (价值: " + value + ") -> 听牌: " + tingCards);
        }
    }

    // 评估出牌方案的价值
    private int evaluateDiscardOption(int card, Set<Integer> tingCards, HandAnalysis analysis) {
        // Example: an isolated card whose removal gives waits of ranks 2, 5 and 6, with no
        // cardUsefulness entry, scores 30 + 2 + 2 + 10 = 44.
        int value = 0;

        // 听牌数量是主要因素
        value += tingCards.size() * 10;

        // 考虑牌的潜力
        if (analysis.cardUsefulness.containsKey(card)) {
            // Integer division, so usefulness below 5 subtracts nothing.
            value -= analysis.cardUsefulness.get(card) / 5;
        }

        // 考虑听牌质量
        for (int tingCard : tingCards) {
            int rank = tingCard % 100;
            if (rank >= 3 && rank <= 7) {
                value += 2; // 中张听牌更有价值
            }
        }

        // 如果是孤张，有额外加分
        if (analysis.isolatedCards.contains(card)) {
            value += 10;
        }

        return value;
    }

    // 将手牌拆分为刻子、顺子、红中和剩余牌，并分析剩余牌
    public void separateAndAnalyzeHand(List<Integer> hand) {
        // An independent analysis; the split below reads only its completedMelds.
        HandAnalysis analysis = analyzeHand(hand);

        Map<Integer, Integer> originalCounts = new HashMap<>();
        for (int card : hand) {
            originalCounts.put(card, originalCounts.getOrDefault(card, 0) + 1);
        }

        List<Integer> kziCards = new ArrayList<>();
        Map<Integer, Integer> usedInKzi = new HashMap<>();
        for (List<Integer> meld : analysis.completedMelds) {
            // Melds with three equal elements are triplets; every other meld is a sequence.
            if (meld.get(0).equals(meld.get(1)) && meld.get(1).equals(meld.get(2))) {
                kziCards.addAll(meld);
                int card = meld.get(0);
                usedInKzi.put(card, usedInKzi.getOrDefault(card, 0) + 3);
            }
        }

        List<Integer> shunziCards = new ArrayList<>();
        Map<Integer, Integer> usedInShunzi = new HashMap<>();
        for (List<Integer> meld : analysis.completedMelds) {
            if (!(meld.get(0).equals(meld.get(1)) && meld.get(1).equals(meld.get(2)))) {
                shunziCards.addAll(meld);
                for (int card : meld) {
                    usedInShunzi.put(card, usedInShunzi.getOrDefault(card, 0) + 1);
                }
            }
        }

        List<Integer> hongzhongCards = new ArrayList<>();
        for (int card : hand) {
            if (card == HONG_ZHONG) {
                hongzhongCards.add(card);
            }
        }

        // Remaining copies are the total minus those in triplets and sequences; pairs are not
        // subtracted. Example: 101, 102, 103, 105, 105 and one HONG_ZHONG leave 105, 105.
        List<Integer> remainingCards = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : originalCounts.entrySet()) {
            int card = entry.getKey();
            int totalCount = entry.getValue();

            if (card == HONG_ZHONG) {
                continue;
            }

            int usedCount = usedInKzi.getOrDefault(card, 0) + usedInShunzi.getOrDefault(card, 0);
            int remainingCount = totalCount - usedCount;

            for (int i = 0; i < remainingCount; i++) {
                remainingCards.add(card);
            }
        }

        // The results stay on this local analysis; the method returns nothing.
        analysis.remainingCards = remainingCards;
        analyzeRemainingCards(remainingCards, analysis);
    }

    // 分析剩余牌
    private void analyzeRemainingCards(List<Integer> remainingCards, HandAnalysis analysis) {
        // Empty input leaves isolatedCards as it was.
        if (remainingCards.isEmpty())
            return;

        // 统计剩余牌中各牌的数量
        Map<Integer, Integer> cardCounts = new HashMap<>();
        for (int card : remainingCards) {
            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
        }

        // 1. 识别对子和坎张
        List<Integer> pairs = new ArrayList<>(); // 对子
        List<Integer> triples = new ArrayList<>(); // 3张或更多相同的牌
        List<Integer> dazi = new ArrayList<>(); // 搭子

        // 记录已经用于对子/三张的牌
        Set<Integer> usedInPairsOrTriples = new HashSet<>();

        // 找出所有对子和三张
        for (Map.Entry<Integer, Integer> entry : cardCounts.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();

            if (count >= 3) {
                // 3张或更多相同的牌
                triples.add(card);
                usedInPairsOrTriples.add(card);
            } else if (count == 2) {
                // 对子 - 恰好2张相同的牌
                pairs.add(card);
                usedInPairsOrTriples.add(card);
            }
        }

        // 2. 找出搭子 - 需要按花色分组分析
        Map<Integer, List<Integer>> suitGroups = new HashMap<>();

        // 收集所有未用于对子的牌，按花色分组
        for (Map.Entry<Integer, Integer> entry : cardCounts.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();
            int suit = card / 100;

            // 跳过已用于对子的牌
            if (usedInPairsOrTriples.contains(card) && count <= 2) {
                // Values with exactly two copies are set aside as pairs; values with three or more
                // still join the partial-sequence search, one entry per value.
                continue;
            }

            suitGroups.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
        }

        // 记录已用于搭子的牌
        Set<Integer> usedInDazi = new HashSet<>();

        // 在每个花色组中寻找搭子
        for (List<Integer> suitCards : suitGroups.values()) {
            // 排序以便顺序查找
            suitCards.sort((a, b) -> Integer.compare(a % 100, b % 100));

            // 查找边张搭子 (1_2, 8_9)
            for (int i = 0; i < suitCards.size() - 1; i++) {
                // Sorted by rank inside one suit, and each value appears once, so neighbours in
                // the list have distinct ranks.
                int card1 = suitCards.get(i);
                int card2 = suitCards.get(i + 1);
                int rank1 = card1 % 100;
                int rank2 = card2 % 100;

                if (Math.abs(rank1 - rank2) == 1) {
                    // Edge shapes 1-2 and 8-9 are claimed first, so the two-sided pass cannot take
                    // their cards.
                    if ((rank1 == 1 && rank2 == 2) || (rank1 == 8 && rank2 == 9)) {
                        if (!usedInDazi.contains(card1) && !usedInDazi.contains(card2)) {
                            dazi.add(card1);
                            dazi.add(card2);
                            usedInDazi.add(card1);
                            usedInDazi.add(card2);
                        }
                    }
                }
            }

            // 查找两面搭子：相邻且不含1、9的牌 (如2_3)
            for (int i = 0; i < suitCards.size() - 1; i++) {
                int card1 = suitCards.get(i);
                int card2 = suitCards.get(i + 1);
                int rank1 = card1 % 100;
                int rank2 = card2 % 100;

                if (Math.abs(rank1 - rank2) == 1) {
                    // Adjacent ranks with the lower one from 2 to 7, e.g. 3-4; a card already in a
                    // shape is skipped.
                    if (rank1 > 1 && rank1 < 8 && rank2 > 2 && rank2 < 9) {
                        if (!usedInDazi.contains(card1) && !usedInDazi.contains(card2)) {
                            dazi.add(card1);
                            dazi.add(card2);
                            usedInDazi.add(card1);
                            usedInDazi.add(card2);
                        }
                    }
                }
            }

            // 查找坎张搭子：相隔一位的牌 (如1_3)
            for (int i = 0; i < suitCards.size() - 1; i++) {
                // Any two still-free cards two ranks apart, e.g. 4 and 6, form a gap shape; each
                // card joins at most one shape.
                for (int j = i + 1; j < suitCards.size(); j++) {
                    int card1 = suitCards.get(i);
                    int card2 = suitCards.get(j);
                    int rank1 = card1 % 100;
                    int rank2 = card2 % 100;

                    if (Math.abs(rank1 - rank2) == 2) {
                        if (!usedInDazi.contains(card1) && !usedInDazi.contains(card2)) {
                            dazi.add(card1);
                            dazi.add(card2);
                            usedInDazi.add(card1);
                            usedInDazi.add(card2);
                        }
                    }
                }
            }
        }

        // 3. 找出真正的孤张 - 单张且不在搭子中的牌
        List<Integer> isolatedCards = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : cardCounts.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();

            // Only values with a single copy can be isolated, so values with three or more copies
            // are never listed.
            if (count == 1 && !usedInDazi.contains(card)) {
                isolatedCards.add(card);
            }
        }

        // 更新分析结果
        analysis.isolatedCards = isolatedCards;

        // 计算还需要多少面子和对子才能达到标准胡牌(4面子+1对子)
        int neededMelds = 4 - analysis.meldCount;
        int neededPairs = analysis.pairCount > 0 ? 0 : 1;
    }

    /**
     * 查找所有打出后可以听牌的牌及其听牌选项
     * 
     * @param currentHand 当前手牌（摸牌后）
     * @return 可以打出的牌与对应的听牌组的映射
     */
    public Map<Integer, Set<Integer>> findDiscardToTing(List<Integer> currentHand) {
        Map<Integer, Set<Integer>> discardToTingMap = new HashMap<>();

        logInfo("\n开始分析打出哪张牌可以听牌...");

        // Sorted copy, so the analysis of each trial hand sees its suits in ascending order.
        List<Integer> handCopy = new ArrayList<>(currentHand);
        handCopy.sort(Integer::compareTo);

        // 记录每张牌出现的次数，方便逐张分析
        Map<Integer, Integer> cardCounts = new HashMap<>();
        for (int card : handCopy) {
            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
        }

        // 对每张不同的牌进行分析（避免重复）
        for (Map.Entry<Integer, Integer> entry : cardCounts.entrySet()) {
            // Each distinct value is tried once, so repeated copies cost no extra analysis.
            int cardToDiscard = entry.getKey();

            // 跳过红中（通常不建议打出）
            if (cardToDiscard == HONG_ZHONG) {
                logInfo("- 通常不建议打出红中: " + cardToDiscard);
                continue;
            }

            // 模拟打出该牌
            List<Integer> tempHand = new ArrayList<>(handCopy);

            // Removes one copy by value, leaving any other copies in the trial hand.
            tempHand.remove(Integer.valueOf(cardToDiscard));

            // 分析打出后是否听牌
            HandAnalysis analysis = analyzeHand(tempHand);
            // checkLongQiDuiPotential can set isTingPai with no waits, so the non-empty test keeps
            // such hands out of the map.
            if (analysis.isTingPai && !analysis.tingCards.isEmpty()) {
                // 记录可以打出后听牌的牌及其听牌组
                discardToTingMap.put(cardToDiscard, analysis.tingCards);
                logInfo("- 打出牌: " + cardToDiscard + " 后可以听牌");
                logInfo("  听的牌组: " + analysis.tingCards);
            }
        }

        // 汇总分析结果
        if (discardToTingMap.isEmpty()) {
            logInfo("- 当前没有可以打出后听牌的牌");
        } else {
            logInfo("\n可打出后听牌的牌数量: " + discardToTingMap.size());
            logInfo("建议打出的牌及其对应的听牌组:");

            // 输出分析结果
            for (Map.Entry<Integer, Set<Integer>> entry : discardToTingMap.entrySet()) {
                logInfo("- 牌: " + entry.getKey() + " -> 听牌组: " + entry.getValue());
            }
        }

        return discardToTingMap;
    }

    // 是否应该碰牌
    public boolean shouldPong(int proposedCard, List<Integer> currentHand) {
        // 基础分析
        HandAnalysis analysis = analyzeHand(currentHand);

        // 如果该牌是听牌的一部分，不应碰
        if (analysis.tingCards.contains(proposedCard)) {
            // A value already among the waits is not ponged.
            return false;
        }
        
        // 已听牌情况下不碰牌
        if (analysis.isTingPai) {
            return false;
        }
        // 如果该牌是对子且有龙七对潜力，不应碰
        if (analysis.hasLongQiDuiPotential && analysis.pairs.contains(proposedCard)) {
            // Keeps a held pair intact while the hand leans toward pairs.
            return false;
        }
        
        // 检查该牌是否已经是顺子的一部分
        if (isCardInSequence(proposedCard, analysis)) {
            // Sequences come from the greedy split, so the answer depends on which runs
            // analyzeCardPatterns picked.
            return false; // 已在顺子中的牌不应被碰打破
        }
        
        // 检查是否有足够的相同牌可以碰
        int cardCount = 0;
        for (int card : currentHand) {
            if (card == proposedCard) {
                cardCount++;
            }
        }
        
        // 如果有至少两张相同的牌，可以碰
        boolean canPong = cardCount >= 2;
        
        // Needs two copies of the exact value in hand; HONG_ZHONG copies do not count toward them.
        return canPong;
    }

    // 辅助方法：检查牌是否已经是顺子的一部分
    private boolean isCardInSequence(int card, HandAnalysis analysis) {
        for (List<Integer> meld : analysis.completedMelds) {
            // A meld counts as a sequence when its three elements are not all equal.
            if (meld.contains(card) && !(meld.get(0).equals(meld.get(1)) && meld.get(1).equals(meld.get(2)))) {
                return true; // 不是刻子（不是三张相同）
            }
        }
        return false;
    }

    /**
     * 计算牌的潜力分数
     * 
     * @param card     牌值
     * @param analysis 手牌分析
     * @return 潜力分数，越高越有潜力
     */
    private int calculateCardPotentialScore(int card, HandAnalysis analysis) {
        int score = 0;
        int rank = card % 100;
        int suit = card / 100;

        // 1. 根据点数分配基础潜力分 - 中张牌比边张牌更有潜力
        if (rank >= 3 && rank <= 7) {
            // Ranks 1, 9 and any rank outside 1 to 9 get no base points.
            score += 8; // 中张牌基础分高
        } else if (rank == 2 || rank == 8) {
            score += 4; // 次中张一般分
        }

        // 2. 计算红中潜力
        score += analysis.hongZhongCount * 5;

        // 3. 检查与相邻牌的联系
        boolean hasPrev = false;
        boolean hasNext = false;

        if (rank > 1) {
            int prevCard = suit * 100 + (rank - 1);
            hasPrev = analysis.cardCounts.getOrDefault(prevCard, 0) > 0;
        }

        if (rank < 9) {
            int nextCard = suit * 100 + (rank + 1);
            hasNext = analysis.cardCounts.getOrDefault(nextCard, 0) > 0;
        }

        if (hasPrev || hasNext) {
            score += 15; // 与相邻牌有联系
        }

        // 4. 同花色牌越多潜力越高
        if (analysis.cardsBySuit.containsKey(suit)) {
            // Twice the number of cards in that suit, so every card of a present suit scores at
            // least 2.
            int suitCardCount = analysis.cardsBySuit.get(suit).size();
            score += (suitCardCount * 2);
        }

        // 5. 如果靠近听牌，潜力极高
        for (int tingCard : analysis.tingCards) {
            int tingRank = tingCard % 100;
            int tingSuit = tingCard / 100;
            // Only the first wait found within one rank in the same suit counts. Example: 104 with
            // 103 in hand, one HONG_ZHONG, five cards in suit 1 and 105 among the waits score 8 +
            // 5 + 15 + 10 + 20 = 58.
            if (tingSuit == suit && Math.abs(tingRank - rank) <= 1) {
                score += 20;
                break;
            }
        }

        return score;
    }

    /**
     * 测试单一听牌场景的逻辑正确性
     */
    private void testSingleTingScenario(String scenarioName, List<Integer> handCards) {
        logInfo("\n测试场景: " + scenarioName);
        logInfo("测试手牌: " + handCards);

        try {
            // Times one analyzeHand call; exceptions are caught and printed, so the method itself
            // does not throw.
            long startTime = System.currentTimeMillis();

            // 执行完整分析
            HandAnalysis analysis = analyzeHand(handCards);

            long endTime = System.currentTimeMillis();

            logInfo("分析结果: 成功");
            logInfo("是否听牌: " + analysis.isTingPai);
            logInfo("听牌组: " + analysis.tingCards);
            logInfo("听牌数量: " + analysis.tingCards.size());
            logInfo("向听数: " + analysis.shantenCount);
            logInfo("红中数量: " + analysis.hongZhongCount);
            logInfo("红中贡献听牌: " + analysis.hongZhongContributedTingCards);
            logInfo("分析耗时: " + (endTime - startTime) + "ms");

        } catch (Exception e) {
            logInfo("分析结果: 异常 - " + e.getMessage());
            logInfo("异常类型: " + e.getClass().getSimpleName());
            e.printStackTrace();
        }
    }

    /**
     * 性能测试
     */
    private void performPerformanceComparison() {
        // 复杂手牌配置
        List<Integer> complexHand = Arrays.asList(
                101, 102, 103, 104, 105,
                206, 207, 208, 209, 210,
                301, 302, 303,
                HONG_ZHONG, HONG_ZHONG // 两张红中
        );

        int iterations = 100;

        long totalTimeOptimized = 0;
        logInfo("执行" + iterations + "次优化版听牌检测测试...");

        for (int i = 0; i < iterations; i++) {
            // Fills the analysis directly without analyzeCardPatterns, so melds, pairs and
            // isolated cards stay empty and only findTingCardsOptimized is timed.
            HandAnalysis analysis = new HandAnalysis();

            // 预处理 - 模拟实际调用场景
            for (int card : complexHand) {
                if (card == HONG_ZHONG) {
                    analysis.hongZhongCount++;
                    continue;
                }
                int suit = card / 100;
                analysis.cardsBySuit.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
                analysis.cardCounts.put(card, analysis.cardCounts.getOrDefault(card, 0) + 1);
            }

            // 强制主算法完整执行
            analysis.shantenCount = 0;

            // shantenCount 0 lets the backup pass inside run when no wait is found.
            long start = System.nanoTime();
            findTingCardsOptimized(analysis);
            long end = System.nanoTime();
            // Each iteration is truncated to whole microseconds before it is added.
            totalTimeOptimized += (end - start) / 1000; // 纳秒转微秒
        }

        double avgTimeOptimized = (double) totalTimeOptimized / iterations;
        logInfo("优化版算法平均耗时: " + avgTimeOptimized + " μs");
        logInfo("优化版算法总耗时: " + (totalTimeOptimized / 1000.0) + " ms");
    }

    /**
     * 分析听牌状态
     * 
     * @param handCards 玩家手牌
     * @param analysis  已完成的手牌分析结果
     * @return 听牌状态分析结果，包含是否听牌和听的牌列表
     */
    public Map<Boolean, Set<Integer>> analyzeTingPaiStatus(
            List<Integer> handCards,
            HandAnalysis analysis) {

        // 基本参数验证
        if (handCards == null) {
            // Null input throws before the try block; an IllegalArgumentException raised inside is
            // rethrown by the catch below.
            throw new IllegalArgumentException("手牌列表不能为空");
        }

        // 准备返回结果
        Map<Boolean, Set<Integer>> result = new HashMap<>();
        // The returned map is keyed by the ting flag and always ends with exactly one entry.
        Set<Integer> tingCards = new HashSet<>();
        boolean isTing = false;

        try {
            // 空手牌快速返回
            if (handCards.isEmpty()) {
                logInfo("警告：手牌列表为空，无法分析听牌状态");
                // Early returns still pass through finally, which writes false with an empty set
                // over this entry, since tingCards is empty here.
                result.put(false, tingCards);
                return result;
            }

            // 验证手牌有效性
            if (!validateHandCards(handCards)) {
                logInfo("警告：手牌中包含无效的牌值");
                result.put(false, tingCards);
                return result;
            }

            // 安全检查: 验证传入的分析结果对象
            if (analysis == null) {
                logInfo("错误：手牌分析结果为null");
                result.put(false, tingCards);
                return result;
            }

            // 重新分析听牌状态
            checkTingPai(analysis);
            // Mutates the caller's analysis: checkTingPai clears and may refill tingCards, and the
            // passes after it add more.
            findTingCards(analysis);

            // 备选听牌分析
            performBackupTingAnalysis(analysis);
            analyzeHongZhongImpactOnTingCards(analysis);

            // 获取听牌状态
            isTing = analysis.isTingPai;
            if (analysis.tingCards != null) {
                // tingCards now refers to analysis.tingCards, so additions below also change the
                // caller's analysis.
                tingCards = analysis.tingCards;
            }

            // 未听牌时逐张尝试加入可能的牌
            if (!isTing) {
                try {
                    // Appends each of the 34 values from getAllPossibleCards in turn; each one
                    // whose trial hand checkTingPai marks as ting is added as a wait.
                    for (int potentialCard : getAllPossibleCards()) {
                        // 临时添加可能听的牌
                        List<Integer> testHand = new ArrayList<>(handCards);
                        testHand.add(potentialCard);

                        // checkTingPai runs again once analyzeHand has set shantenCount and
                        // hasLongQiDuiPotential, so its verdict can differ from analyzeHand's.
                        HandAnalysis testAnalysis = analyzeHand(testHand);
                        if (testAnalysis != null) {
                            checkTingPai(testAnalysis);

                            if (testAnalysis.isTingPai) {
                                isTing = true;
                                tingCards.add(potentialCard);
                            }
                        }
                    }
                } catch (Exception e) {
                    // 特殊检查出错不应影响常规听牌分析
                    logInfo("检查潜在听牌时出错: " + e.getMessage());
                }
            }

        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            logInfo("分析听牌状态时出错: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 确保结果总是包含对应的状态和听牌组
            if (!tingCards.isEmpty()) {
                // A non-empty set is stored under the flag; an empty set is always stored under
                // false, even if isTing became true.
                result.put(isTing, tingCards);
            } else {
                result.put(false, Collections.emptySet());
            }
        }

        return result;
    }

    /**
     * 验证所有手牌是否有效
     */
    private boolean validateHandCards(List<Integer> handCards) {
        for (int card : handCards) {
            if (card == HONG_ZHONG) {
                continue;
            }
            // 检查牌值范围
            if (card < 100 || card > 503) {
                // The range check runs first, so a value such as 510 fails here before the suit
                // test.
                logInfo("无效的牌值: " + card);
                return false;
            }
            // 检查花色
            int suit = card / 100;
            int rank = card % 100;

            // 验证花色是否合法 (1-5)
            if (suit < 1 || suit > 5) {
                logInfo("无效的花色: " + suit);
                return false;
            }
            // 验证点数是否合法
            if (suit >= 1 && suit <= 3) {
                // 数牌 (1-9)
                if (rank < 1 || rank > 9) {
                    // Suits 1 to 3 allow ranks 1 to 9.
                    logInfo("无效的点数: " + rank + " 对于花色: " + suit);
                    return false;
                }
            } else if (suit == 4) {
                // 风牌 (1-4)
                if (rank < 1 || rank > 4) {
                    // Suit 4 allows ranks 1 to 4.
                    logInfo("无效的风牌点数: " + rank);
                    return false;
                }
            } else if (suit == 5) {
                // 箭牌 (1-3)
                if (rank < 1 || rank > 3) {
                    // Suit 5 allows ranks 1 to 3.
                    logInfo("无效的箭牌点数: " + rank);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 获取所有可能的牌，用于检查潜在听牌
     */
    private List<Integer> getAllPossibleCards() {
        // 27 + 4 + 3 = 34 values in ascending order; HONG_ZHONG is not among them.
        List<Integer> allCards = new ArrayList<>();

        // 添加所有数牌
        for (int suit = 1; suit <= 3; suit++) {
            for (int rank = 1; rank <= 9; rank++) {
                allCards.add(suit * 100 + rank);
            }
        }

        // 添加所有风牌
        for (int wind = 1; wind <= 4; wind++) {
            allCards.add(400 + wind);
        }

        // 添加所有箭牌
        for (int dragon = 1; dragon <= 3; dragon++) {
            allCards.add(500 + dragon);
        }

        return allCards;
    }

    /**
     * 快速判断：基于手牌和单张牌判断是否可以胡牌
     * 
     * @param handCards 当前手牌
     * @param targetCard 要验证的牌
     * @return 是否可以胡牌
     */
    public boolean verifySingleCardCanWin(List<Integer> handCards, int targetCard) {
        if (handCards == null || handCards.isEmpty()) {
            return false;
        }

        try {
            // 1. 将目标牌添加到当前手牌中
            List<Integer> testHand = new ArrayList<>(handCards);
            // A copy with the target appended; the caller's list is not changed.
            testHand.add(targetCard);

            // 2. 分析测试手牌
            HandAnalysis analysis = analyzeHand(testHand);

            // 3. 检查是否听牌
            checkTingPai(analysis);
            // Re-runs checkTingPai now that shantenCount and hasLongQiDuiPotential are set; with
            // shantenCount at most 1 and any HONG_ZHONG it is true, and a true flag returns a win
            // without the full-hand test below.
            if (analysis.isTingPai) {
                return true;
            }

            // 4. 检查是否有一对和若干顺子/刻子
            return checkBasicWinCondition(testHand, analysis);

        } catch (Exception e) {
            logInfo("验证单张牌是否能胡时出错: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查基本胡牌条件：一对 + 若干刻子/顺子
     */
    private boolean checkBasicWinCondition(List<Integer> handCards, HandAnalysis analysis) {
        // 排序手牌以便分析
        List<Integer> sortedHand = new ArrayList<>(handCards);
        Collections.sort(sortedHand);

        // 统计每种牌的数量
        Map<Integer, Integer> cardCounts = new HashMap<>();
        for (int card : sortedHand) {
            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
        }

        // The sorted list itself is not read further; the decision rests on cardCounts.
        return canFormValidMelds(sortedHand, cardCounts, analysis);
    }

    /**
     * 检查是否能组成有效的面子组合
     */
    private boolean canFormValidMelds(List<Integer> handCards, Map<Integer, Integer> cardCounts, 
                                      HandAnalysis analysis) {
        // 找出所有可能的对子
        for (Map.Entry<Integer, Integer> entry : cardCounts.entrySet()) {
            // Tries each value with two or more copies as the pair and asks checkRemainingCards to
            // use up the rest; HONG_ZHONG is counted like a plain card here.
            int card = entry.getKey();
            int count = entry.getValue();
            
            if (count >= 2) {
                // 假设用这张牌作为对子
                Map<Integer, Integer> tempCounts = new HashMap<>(cardCounts);
                tempCounts.put(card, count - 2);
                
                // 检查剩余牌是否能全部组成面子
                if (checkRemainingCards(tempCounts)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * 检查剩余牌是否能组成面子
     */
    private boolean checkRemainingCards(Map<Integer, Integer> cardCounts) {
        // 如果所有牌都用完了，说明成功
        if (cardCounts.values().stream().allMatch(count -> count == 0)) {
            // All counts at zero means every card was placed.
            return true;
        }

        // 尝试组成刻子或顺子
        for (Map.Entry<Integer, Integer> entry : new HashMap<>(cardCounts).entrySet()) {
            // Iterates a snapshot and tries every non-zero value as the start of a triplet or
            // sequence; each branch gets its own copy of the counts, so backtracking needs no
            // undo.
            int card = entry.getKey();
            int count = entry.getValue();
            
            if (count == 0) continue;
            
            int suit = card / 100;
            int rank = card % 100;
            
            // 尝试刻子
            if (count >= 3) {
                Map<Integer, Integer> tempCounts = new HashMap<>(cardCounts);
                tempCounts.put(card, count - 3);
                if (checkRemainingCards(tempCounts)) {
                    return true;
                }
            }
            
            // 尝试顺子（仅限数牌）
            if (suit >= 1 && suit <= 3 && rank <= 7) {
                // Sequences only for suits 1 to 3 with rank up to 7. Example: {101:1, 102:1,
                // 103:1} reaches all zero in one step and returns true.
                int nextCard = suit * 100 + (rank + 1);
                int nextNextCard = suit * 100 + (rank + 2);
                
                if (cardCounts.getOrDefault(nextCard, 0) > 0 && 
                    cardCounts.getOrDefault(nextNextCard, 0) > 0) {
                    Map<Integer, Integer> tempCounts = new HashMap<>(cardCounts);
                    tempCounts.put(card, count - 1);
                    tempCounts.put(nextCard, tempCounts.get(nextCard) - 1);
                    tempCounts.put(nextNextCard, tempCounts.get(nextNextCard) - 1);
                    if (checkRemainingCards(tempCounts)) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }

    /**
     * 单张牌验证胡牌
     * 
     * @param handCards 当前手牌
     * @param testCard 要验证的单张牌
     * @return 验证结果对象
     */
    public WinResult verifySingleCardCanWin(
            List<Integer> handCards, 
            int testCard, 
            int hongZhongCount,
            List<Integer> tableCards) {

        // The result always comes back; an exception fills error instead of propagating.
        WinResult result = new WinResult();
        result.testCard = testCard;
        result.canWin = false;
        result.winTypes = new ArrayList<>();
        result.handCards = new ArrayList<>(handCards);
        result.hongZhongCount = hongZhongCount;
        
        long startTime = System.currentTimeMillis();
        
        try {
            // 1. 基础手牌验证：将测试牌添加到手牌中
            List<Integer> testHandCards = new ArrayList<>(handCards);
            // hongZhongCount arrives separately, and testHandCards is used exactly as given.
            testHandCards.add(testCard);
            
            // 2. 检查正常胡牌
            boolean normalWin = checkNormalWin(testHandCards, hongZhongCount);
            // Win types are checked independently and accumulate, so one hand can report several.
            if (normalWin) {
                result.canWin = true;
                result.winTypes.add("NORMAL");
            }
            
            // 3. 检查七对胡牌  
            boolean sevenPairsWin = checkSevenPairsWin(testHandCards, hongZhongCount);
            if (sevenPairsWin) {
                result.canWin = true;
                result.winTypes.add("SEVEN_PAIRS");
            }
            
            // 4. 检查十三幺胡牌
            boolean thirteenOrphansWin = checkThirteenOrphansWin(testHandCards);
            if (thirteenOrphansWin) {
                result.canWin = true;
                result.winTypes.add("THIRTEEN_ORPHANS");
            }
            
            // 5. 检查其他特殊胡牌类型（清一色、一条龙等）
            List<String> specialWinTypes = checkSpecialWinTypes(testHandCards, hongZhongCount);
            // Any special type on its own also sets canWin true.
            if (!specialWinTypes.isEmpty()) {
                result.canWin = true;
                result.winTypes.addAll(specialWinTypes);
            }
            
            // 6. 计算胡牌番数（基于判定结果）
            if (result.canWin) {
                // Score is computed only for a winning hand; otherwise winScore keeps its default
                // 0.
                result.winScore = calculateWinScore(result.winTypes, hongZhongCount);
            }
            
        } catch (Exception e) {
            logInfo("验证胡牌时出错: " + e.getMessage());
            result.error = e.getMessage();
        }
        
        // Wall time in milliseconds, recorded even when an error was stored.
        result.executionTime = System.currentTimeMillis() - startTime;
        return result;
    }
    
    /**
     * 检查正常胡牌：红中作赖子，其余手牌组成面子和一对将
     */
    private boolean checkNormalWin(List<Integer> handCards, int hongZhongCount) {
        try {
            // zhong_count and jiang are set on the WinCard before tryWin runs.
            WinCard win = new WinCard(handCards, 0);
            win.zhong_count = hongZhongCount;
            win.jiang = false;
            // The size test runs first: cards plus hongZhongCount must leave remainder 2 mod 3,
            // e.g. 13 + 1 = 14, and only then is tryWin called; any exception gives false.
            return (handCards.size() + hongZhongCount) % 3 == 2 && win.tryWin();
        } catch (Exception e) {
            logInfo("检查正常胡牌出错: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 检查七对胡牌
     */
    private boolean checkSevenPairsWin(List<Integer> handCards, int hongZhongCount) {
        
        // 七对胡牌需要14张牌（包括红中）
        if (handCards.size() + hongZhongCount < 14) {
            // Cards plus HONG_ZHONG must reach at least 14.
            return false;
        }
        
        // 统计每种牌的数量
        Map<Integer, Integer> cardCounts = new HashMap<>();
        for (int card : handCards) {
            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
        }
        
        // 七对胡牌检查：计算对子数量
        int pairCount = 0;
        int oddCount = 0;  // 奇数张数的牌
        
        for (int count : cardCounts.values()) {
            // Each value gives count / 2 pairs, so four copies give two. Example: six pairs, one
            // single and one HONG_ZHONG: 13 + 1 = 14 and 6 + 1 = 7, so the test passes.
            pairCount += count / 2;
            if (count % 2 != 0) {
                oddCount++;
            }
        }
        
        // 七对胡条件：有七个对子，或者可以用红中补足
        return pairCount + hongZhongCount >= 7;
    }
    
    /**
     * 检查十三幺胡牌
     */
    private boolean checkThirteenOrphansWin(List<Integer> handCards) {
        // 十三幺牌型：所需牌齐全 + 任意一张重复
        Set<Integer> requiredCards = new HashSet<>();
        requiredCards.add(301);
        requiredCards.add(302); 
        requiredCards.add(303);
        requiredCards.add(304);
        requiredCards.add(305);
        requiredCards.add(306);
        requiredCards.add(307);
        requiredCards.add(101);
        requiredCards.add(109);
        requiredCards.add(201);
        requiredCards.add(209);
        requiredCards.add(401);
        requiredCards.add(409);
        
        Set<Integer> handCardSet = new HashSet<>(handCards);
        
        // 检查是否包含所有必需的牌
        boolean hasAllOrphans = true;
        // Every one of the thirteen values in requiredCards must be present.
        for (int required : requiredCards) {
            if (!handCardSet.contains(required)) {
                hasAllOrphans = false;
                break;
            }
        }
        
        if (!hasAllOrphans) {
            return false;
        }
        
        // 检查是否有一对（重复的牌）
        Map<Integer, Integer> cardCounts = new HashMap<>();
        for (int card : handCards) {
            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
            // Returns true at the first value reaching two copies, whichever value that is.
            if (cardCounts.get(card) >= 2) {
                return true; // 找到了重复牌
            }
        }
        
        return false;
    }
    
    /**
     * 检查特殊胡牌类型
     */
    private List<String> checkSpecialWinTypes(List<Integer> handCards, int hongZhongCount) {
        // Three independent checks; each that passes adds its label.
        List<String> specialTypes = new ArrayList<>();
        
        // 1. 检查清一色
        boolean isPureColor = checkPureColor(handCards);
        if (isPureColor) {
            specialTypes.add("PURE_COLOR");
        }
        
        // 2. 检查一条龙
        boolean isOneDragon = checkOneDragon(handCards);
        if (isOneDragon) {
            specialTypes.add("ONE_DRAGON");
        }
        
        // 3. 检查全刻子
        boolean isAllTriplets = checkAllTriplets(handCards, hongZhongCount);
        if (isAllTriplets) {
            specialTypes.add("ALL_TRIPLETS");
        }
        
        return specialTypes;
    }
    
    /**
     * 检查清一色
     */
    private boolean checkPureColor(List<Integer> handCards) {
        if (handCards.isEmpty()) return false;
        
        // Every card must share the first card's hundreds part; an empty list returns false above.
        int firstSuit = handCards.get(0) / 100;
        for (int card : handCards) {
            if (card / 100 != firstSuit) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 检查一条龙
     */
    private boolean checkOneDragon(List<Integer> handCards) {
        // 按花色分组并检查是否包含1-9的完整顺子
        Map<Integer, Set<Integer>> cardsBySuit = new HashMap<>();
        
        for (int card : handCards) {
            int suit = card / 100;
            int value = card % 100;
            // A suit qualifies when its rank set holds every rank 1 to 9; copies do not matter.
            cardsBySuit.putIfAbsent(suit, new HashSet<>());
            cardsBySuit.get(suit).add(value);
        }
        
        // 检查每个花色是否包含1-9的完整顺子
        for (Set<Integer> values : cardsBySuit.values()) {
            boolean hasFullSequence = true;
            for (int i = 1; i <= 9; i++) {
                if (!values.contains(i)) {
                    hasFullSequence = false;
                    break;
                }
            }
            if (hasFullSequence) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 检查全刻子
     */
    private boolean checkAllTriplets(List<Integer> handCards, int hongZhongCount) {
        Map<Integer, Integer> cardCounts = new HashMap<>();
        for (int card : handCards) {
            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
        }
        
        int tripletCount = 0;
        int pairCount = 0;
        
        // Each value gives count / 3 triplets and counts as a pair when count % 3 == 2; a
        // remainder of 1 is ignored.
        for (int count : cardCounts.values()) {
            tripletCount += count / 3;
            int remainder = count % 3;
            if (remainder == 2) {
                pairCount++;
            }
        }
        
        // 考虑红中的使用
        int possibleTripletsFromHongZhong = hongZhongCount / 3;
        int remainingHongZhong = hongZhongCount % 3;
        
        // 全刻子需要4个刻子 + 1个对将
        int totalTriplets = tripletCount + possibleTripletsFromHongZhong;
        int neededTriplets = Math.max(0, 4 - totalTriplets);
        
        // Example: three triplets, one pair and 2 HONG_ZHONG give 3 triplets, 1 needed, 2 / 2 = 1
        // available and pairCount 1, so the result is true.
        return neededTriplets <= remainingHongZhong / 2 && 
               (pairCount == 1 || (pairCount == 0 && remainingHongZhong >= 2));
    }
    
    /**
     * 计算胡牌番数
     */
    private int calculateWinScore(List<String> winTypes, int hongZhongCount) {
        // Multiplies from 1 for each type, then adds hongZhongCount. Example: NORMAL and
        // PURE_COLOR with 2 HONG_ZHONG give 1 * 1 * 4 + 2 = 6; an unknown name changes nothing.
        int baseScore = 1; // 胡牌基础1番
        
        for (String winType : winTypes) {
            switch (winType) {
                case "NORMAL":
                    baseScore *= 1; // 平胡 1番
                    break;
                case "SEVEN_PAIRS":
                    baseScore *= 2; // 七对 2番
                    break;
                case "THIRTEEN_ORPHANS":
                    baseScore *= 16; // 十三幺 16番
                    break;
                case "PURE_COLOR":
                    baseScore *= 4; // 清一色 4番
                    break;
                case "ONE_DRAGON":
                    baseScore *= 2; // 一条龙 2番
                    break;
                case "ALL_TRIPLETS":
                    baseScore *= 2; // 全刻子 2番
                    break;
            }
        }
        
        // 红中加分
        baseScore += hongZhongCount;
        
        return baseScore;
    }
    
    /**
     * 胡牌验证结果类
     */
    public static class WinResult {
        /**
         * Filled by the four-argument verifySingleCardCanWin.
         */
        public int testCard;                    // 测试的牌
        public boolean canWin;                  // 是否可以胡牌
        public List<String> winTypes;          // 胡牌类型列表
        public int winScore;                    // 胡牌番数
        /**
         * A new list built from the input, without the test card.
         */
        public List<Integer> handCards;        // 原始手牌
        public int hongZhongCount;             // 红中数量
        public long executionTime;             // 执行时间(ms)
        /**
         * Null unless an exception was caught during the check.
         */
        public String error;                  // 错误信息
        
        /**
         * Omits handCards and prints error only when it is set.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("WinResult{");
            sb.append("testCard=").append(testCard);
            sb.append(", canWin=").append(canWin);
            sb.append(", winTypes=").append(winTypes);
            sb.append(", winScore=").append(winScore);
            sb.append(", executionTime=").append(executionTime).append("ms");
            sb.append(", hongZhongCount=").append(hongZhongCount);
            if (error != null) {
                sb.append(", error='").append(error).append("'");
            }
            sb.append("}");
            return sb.toString();
        }
    }

}
