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

// 长沙麻将出牌AI
public class zuixin {

    /**
     * The 258 ranks checked against a card's value only (card % 10), so they apply in every suit;
     * a card with one of these values loses 30 points, or 50 points when it is held as a pair or
     * more.
     */
    private static final Set<Integer> JIANG_PAIS = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList(2, 5, 8))
    );
    public boolean isTinAi = false;


    // ==================== 数据类定义 ====================

    // 玩家状态类 - 手牌与碰、杠、吃牌组
    public static class PlayerState {
        /**
         * Only handCards is read by findBestDiscard and the scoring methods; the pong, gang and
         * chi groups and isZhuang are kept here but do not affect the discard score.
         */
        public List<Integer> handCards = new ArrayList<>();  // 手牌（不含碰杠过的牌）
        public List<List<Integer>> pongGroups = new ArrayList<>();  // 碰牌组（每组3张）
        public List<List<Integer>> gangGroups = new ArrayList<>();  // 杠牌组（每组4张）
        public List<List<Integer>> chiGroups = new ArrayList<>();
        public boolean isZhuang = false;

        public void addPongGroup(List<Integer> group) {
            // Each add method stores a copy of the given group, so later changes to the caller's
            // list do not alter the stored meld.
            pongGroups.add(new ArrayList<>(group));
        }

        public void addGangGroup(List<Integer> group) {
            gangGroups.add(new ArrayList<>(group));
        }

        public void addChiGroup(List<Integer> group) {
            chiGroups.add(new ArrayList<>(group));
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
            // Sums the three meld lists; a gang counts as one group even though it holds four
            // tiles.
            return getPongGroupCount() + getGangGroupCount() + getChiGroupCount();
        }
    }


    // ==================== 主入口方法 ====================

    public int findBestDiscard(PlayerState state) {
        System.out.println("\n=== 长沙麻将AI出牌分析 ===");
        System.out.println("手牌(" + state.handCards.size() + "张): " + formatCards(state.handCards));

        // Only prints; it runs before the single-card check, so the structure is printed even when
        // there is one card.
        analyzeHandStructure(state.handCards);

        long startTime = System.currentTimeMillis();

        Map<Integer, Double> results = new HashMap<>();

        // Duplicates are scored once, because evaluateDiscard depends only on the card value and
        // the whole hand, not on which copy is thrown.
        Set<Integer> uniqueCards = new HashSet<>(state.handCards);

        // On an empty hand no card is scored and the method returns -1.
        if (state.handCards.size() == 1) {
            int onlyCard = state.handCards.get(0);
            System.out.println("只剩一张牌，必须出: " + formatCard(onlyCard));
            return onlyCard;
        }

        for (int card : uniqueCards) {
            double score = evaluateDiscard(card, state);
            results.put(card, score);
            System.out.printf("打出 %s: 评分=%.1f%n",
                    formatCard(card), score);
        }

        int bestCard = -1;
        double bestScore = Double.NEGATIVE_INFINITY;

        // A higher score means a better card to discard. Ties go to whichever card the HashMap
        // yields first, because only a strictly greater score replaces the current choice.
        for (Map.Entry<Integer, Double> entry : results.entrySet()) {
            if (entry.getValue() > bestScore) {
                bestScore = entry.getValue();
                bestCard = entry.getKey();
            }
        }

        long endTime = System.currentTimeMillis();
        System.out.printf("\n分析耗时: %dms%n", endTime - startTime);

        if (bestCard != -1) {
            System.out.println("\n🎯 AI推荐出牌: " + formatCard(bestCard));
        }

        return bestCard;
    }

    // ==================== 核心评估方法 ====================

    private void analyzeHandStructure(List<Integer> hand) {
        // Groups each card's value under its suit (card / 100), sorts the values, and prints one
        // line per suit; the order of suits follows HashMap iteration.
        System.out.println("\n=== 手牌结构分析 ===");

        Map<Integer, List<Integer>> suitGroups = new HashMap<>();
        for (int card : hand) {
            int suit = getCardType(card);
            suitGroups.putIfAbsent(suit, new ArrayList<>());
            suitGroups.get(suit).add(getCardValue(card));
        }

        for (Map.Entry<Integer, List<Integer>> entry : suitGroups.entrySet()) {
            int suit = entry.getKey();
            List<Integer> values = entry.getValue();
            Collections.sort(values);

            System.out.printf("  %s: %s%n",
                    getSuitName(suit),
                    values.stream().map(String::valueOf).collect(Collectors.joining(" ")));
        }
    }

    /**
     * Adds independent bonuses (reasons to discard) and penalties (reasons to keep). Example from
     * the test hand, card 101 held twice: the pair forms 101-102-103, giving +25. Its neighbours
     * 102 (adjacent) and 103 (with 102 in the middle) are two good dazi, giving -15. It is an edge
     * card, +15, and it is a surplus copy at the start of a sequence, +20. The suit has 9 cards,
     * so there is no isolation bonus. The total is 45.
     */
    private double evaluateDiscard(int card, PlayerState state) {
        List<Integer> hand = state.handCards;
        int type = getCardType(card);
        int value = getCardValue(card);

        double score = 0;

        System.out.printf("\n=== 评估 %s ===%n", formatCard(card));

        // Counts copies of this exact card code in the hand, including the one being evaluated.
        int originalCount = Collections.frequency(hand, card);
        System.out.printf("  原始数量: %d张%n", originalCount);

        // 1. 258将牌处理 - 核心规则：将牌优先保留
        if (JIANG_PAIS.contains(value)) {
            System.out.println("  258将牌: 扣30分");  // 基础保留分
            score -= 30;

            // 258将牌如果还有对子，额外保留
            if (originalCount >= 2) {  // 258将牌有对子
                System.out.println("  258将对子: 额外扣20分");
                score -= 20;
            }
        }

        // 2. 刻子处理（非将牌）
        if (originalCount >= 3 && !JIANG_PAIS.contains(value)) {  // 非258的刻子
            // Triplet and pair penalties apply only to non-258 values; 258 cards were already
            // handled above.
            System.out.println("  刻子: 扣40分");
            score -= 40;
        }
        // 3. 对子处理（非将牌）
        else if (originalCount >= 2 && !JIANG_PAIS.contains(value)) {  // 非258的对子
            // 关键：检查是否在顺子中形成冗余对子
            boolean isRedundant = isRedundantPairInCurrentHand(card, hand);

            // A non-258 pair whose card also forms a run with two other distinct values is treated
            // as surplus and rewarded instead of penalized.
            if (isRedundant) {
                System.out.println("  冗余对子: 加25分鼓励打出");  // 强烈鼓励
                score += 25;
            } else {
                System.out.println("  对子: 扣15分");  // 普通保留
                score -= 15;
            }
        }

        // 3. 搭子分析
        DaziInfo daziInfo = analyzeDazi(card, hand);
        // This score is added on top of the pair and triplet rules above, so a pair can count both
        // there and here.
        System.out.printf("  搭子分析: %s%n", daziInfo.getDescription());

        // ========== 豆腐牌（完全孤立）给高分 ==========
        if (daziInfo.isLonely()) {
            // Lonely means no same-suit card within two ranks and no second copy, as decided by
            // analyzeDazi.
            System.out.println("  完全孤立: 加20分");  // 豆腐牌，无任何联系
            score += 20;
        }
        // 有搭子的牌按质量差异化处理
        else {
            // 无好搭子（只有坏搭子或保持搭关系）
            if (daziInfo.getGoodDaziCount() == 0) {
                // Reached when every link is a gap shape (two ranks apart with no middle card).
                System.out.println("  无好搭子: 加15分");  // 鼓励打出
                score += 15;
            }
            // 只有1个好搭子（关系一般）
            else if (daziInfo.getGoodDaziCount() == 1) {
                System.out.println("  有1个好搭子: 加5分");  // 中性，略微鼓励
                score += 5;
            }
            // 2个及以上好搭子（高价值双搭子）
            else {
                System.out.printf("  有%d个好搭子: 扣15分（保留价值高）%n",
                        daziInfo.getGoodDaziCount());
                score -= 15;
            }
        }

        // 4. 边张加分
        if (value == 1 || value == 9) {
            // Values 1 and 9 each gain 15, independently of any other rule.
            System.out.println("  边张: 加15分（利用率低）");
            score += 15;
        }

        // 5. 重要牌（可拆顺子）- 鼓励打出
        if (isInCompleteSequenceAndRedundant(card, hand)) {
            // For a non-258 pair this can add to the +25 redundant-pair bonus, so such a pair at
            // the start or end of a run gains +45 from these two rules.
            System.out.println("  顺子中多余: 加20分鼓励打出");
            score += 20;
        }

        // 6. 花色数量
        int suitCount = countSuitCards(type, hand);
        // The count includes the evaluated card itself, so a card with only one other same-suit
        // card gets the bonus.
        if (suitCount <= 2) {
            System.out.printf("  花色孤立(只有%d张): 加10分%n", suitCount);
            score += 10;
        }

        return score;
    }

    // ==================== 搭子分析 ====================

    private static class DaziInfo {
        /**
         * Starts as lonely; any good or bad link clears it.
         */
        private boolean lonely = true;              // 是否完全孤立
        private int goodDaziCount = 0;              // 好搭子数量（可发展）
        private List<String> descriptions = new ArrayList<>();

        public void addGoodDazi(String desc) {
            goodDaziCount++;
            descriptions.add(desc);
            lonely = false;
        }

        public void addBadDazi(String desc) {
            // 坏搭子（保持搭）不加入goodDaziCount，但影响孤立状态
            descriptions.add(desc);
            lonely = false;
        }

        public boolean isLonely() { return lonely; }
        public int getGoodDaziCount() { return goodDaziCount; }

        public String getDescription() {
            if (lonely) return "完全孤立";

            return String.join(", ", descriptions) +
                    " (好搭子:" + goodDaziCount + "个)";
        }
    }

    /**
     * Compares the card with each distinct other code of the same suit. A rank difference of 1 is
     * a good link; a difference of 2 is good if the middle card is held, otherwise bad. A second
     * copy counts as a good link only when no adjacent card exists.
     */
    private DaziInfo analyzeDazi(int card, List<Integer> hand) {
        int type = getCardType(card);
        int value = getCardValue(card);
        DaziInfo info = new DaziInfo();

        // Excluding the card's own code means copies of it never count as neighbours; pairs are
        // handled separately below.
        List<Integer> sameSuit = hand.stream()
                .filter(c -> getCardType(c) == type && c != card)
                .distinct()
                .collect(Collectors.toList());

        // With no other same-suit card and a single copy there is nothing to link, so the info
        // stays lonely.
        if (sameSuit.isEmpty() && Collections.frequency(hand, card) < 2) {
            return info;
        }

        boolean hasNeighbor = false;

        for (int other : sameSuit) {
            int otherValue = getCardValue(other);
            // Differences of 3 or more add nothing and leave the lonely flag unchanged.
            int diff = Math.abs(otherValue - value);

            if (diff == 1) {
                // 邻张（好搭子）
                hasNeighbor = true;
                int min = Math.min(value, otherValue);
                int max = Math.max(value, otherValue);
                info.addGoodDazi(formatCard(type * 100 + min) + formatCard(type * 100 + max));
            }
            else if (diff == 2) {
                // 看中间是否有牌
                int middleValue = Math.min(value, otherValue) + 1;
                // Rebuilds the card code as suit * 100 + value; for example, 103 and 105 give a
                // middle card of 104.
                int middleCard = type * 100 + middleValue;

                if (hand.contains(middleCard)) {
                    // 已经是顺子（好搭子）
                    info.addGoodDazi("顺子" + formatCard(type * 100 + Math.min(value, otherValue)) +
                            formatCard(middleCard) +
                            formatCard(type * 100 + Math.max(value, otherValue)));
                } else {
                    // 保持搭（坏搭子）
                    info.addBadDazi("隔张" + formatCard(type * 100 + Math.min(value, otherValue)) +
                            formatCard(type * 100 + Math.max(value, otherValue)));
                }
            }
        }

        // 如果没有邻张，检查对子
        if (!hasNeighbor) {
            // For example, 107 107 with 106 held has a neighbour, so the pair is not counted as an
            // extra good link.
            int count = Collections.frequency(hand, card);
            if (count >= 2) {
                info.addGoodDazi("对子");
            }
        }

        return info;
    }

    /**
     * Returns true if the card and two other held values form three consecutive ranks, with the
     * card at the end, at the start or in the middle. The bounds on value keep every computed rank
     * within 1 to 9.
     */
    private boolean isRedundantPairInCurrentHand(int card, List<Integer> hand) {
        int type = getCardType(card);
        int value = getCardValue(card);

        // 检查card在顺子结尾（card-2, card-1, card）
        if (value >= 3) {
            int prev1 = type * 100 + (value - 1);
            int prev2 = type * 100 + (value - 2);

            if (hand.contains(prev1) && hand.contains(prev2)) {
                return true;
            }
        }

        // 检查card在顺子开头
        if (value <= 7) {
            int next1 = type * 100 + (value + 1);
            int next2 = type * 100 + (value + 2);

            if (hand.contains(next1) && hand.contains(next2)) {
                return true;
            }
        }

        // 检查card在顺子中间
        if (value >= 2 && value <= 8) {
            int prev = type * 100 + (value - 1);
            int next = type * 100 + (value + 1);

            if (hand.contains(prev) && hand.contains(next)) {
                return true;
            }
        }

        return false;
    }


    // 判断对子是否在完整顺子中且是多余的
    private boolean isInCompleteSequenceAndRedundant(int card, List<Integer> hand) {
        int type = getCardType(card);
        int value = getCardValue(card);
        int count = Collections.frequency(hand, card);

        // Only a card held at least twice qualifies. Unlike isRedundantPairInCurrentHand, only the
        // start and end positions are checked, and 258 values are not excluded.
        if (count <= 1) return false;  // 不是对子

        // 检查card在顺子开头的情况
        if (value >= 1 && value <= 7) {
            int next1 = type * 100 + (value + 1);
            int next2 = type * 100 + (value + 2);
            if (hand.contains(next1) && hand.contains(next2)) {
                return true;
            }
        }

        // 检查card在顺子结尾的情况
        if (value >= 3 && value <= 9) {
            int prev1 = type * 100 + (value - 1);
            int prev2 = type * 100 + (value - 2);
            if (hand.contains(prev1) && hand.contains(prev2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts every copy, not distinct values.
     */
    private int countSuitCards(int suit, List<Integer> hand) {
        int count = 0;
        for (int card : hand) {
            if (getCardType(card) == suit) {
                count++;
            }
        }
        return count;
    }

    private String getSuitName(int suit) {
        switch(suit) {
            case 1: return "万";
            case 2: return "筒";
            case 3: return "条";
            default: return "字牌";
        }
    }

    // ==================== 工具方法 ====================

    private int getCardValue(int card) {
        // The rank is taken from the last decimal digit and the suit from the hundreds, so 205 is
        // rank 5 of suit 2.
        return card % 10;
    }

    private int getCardType(int card) {
        return card / 100;
    }

    /**
     * Types 1, 2 and 3 are named; any other type prints only the generic label with no rank.
     */
    String formatCard(int card) {
        int type = card / 100;
        int value = card % 10;

        switch(type) {
            case 1: return value + "万";
            case 2: return value + "筒";
            case 3: return value + "条";
            default: return "字牌";
        }
    }

    private String formatCards(List<Integer> cards) {
        // Sorting is numeric on the code, which orders cards by suit and then by rank.
        return cards.stream()
                .sorted()
                .map(this::formatCard)
                .collect(Collectors.joining(" "));
    }

    // ==================== 测试用例 ====================
    public static void main(String[] args) {
        System.out.println("=== 长沙麻将测试（含碰杠吃牌） ===");

        zuixin ai = new zuixin();


        System.out.println("\n=== 测试1：普通14张牌 ===");
        PlayerState state1 = new PlayerState();

        // Arrays.asList gives a fixed-size list, which is enough here because the analysis only
        // reads the hand.
        state1.handCards = Arrays.asList(
                204,206,205,
                205,203,109,
                108,107,107,
                106,103,102,
                101,101
        );
        // Prints each card's scoring trace, then returns the highest-scoring card.
        int discard1 = ai.findBestDiscard(state1);
        System.out.println("推荐出牌: " + ai.formatCard(discard1));


    }
}
