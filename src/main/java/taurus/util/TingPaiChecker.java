/*
 * Analyses a Changsha mahjong hand of integer-coded tiles and reports whether it already wins or
 * which tiles would complete it. In each code the hundreds digit is the suit and the last digit is
 * the rank. checkTingPai first trims a hand holding four of a kind. It then sends a 14-tile hand
 * through checkAllHuTypes and any remaining 13 or 14 tiles through findTingCardsWithType, which
 * adds each candidate from getReasonableHuCards and reruns the same win checks. The win checks
 * share canHuRecursive for the meld search, results travel in a TingResult, and progress is
 * printed to standard output.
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

/**
 * 长沙麻将听牌分析器
 * 包含：碰碰胡、清一色、普通胡牌、七对子
 * 牌型：1xx=万，2xx=筒，3xx=条
 */
public class TingPaiChecker {
    
    // 可做将牌的点数：258
    private static final Set<Integer> JIANG_PAIS;
    
    static {
        // Ranks, compared against card % 10, that the pair must have when the normal win requires
        // a 2/5/8 pair. The set is wrapped unmodifiable, so this shared static set cannot be
        // changed after class initialisation.
        Set<Integer> jiangSet = new HashSet<>();
        jiangSet.add(2);  // 二
        jiangSet.add(5);  // 五
        jiangSet.add(8);  // 八
        JIANG_PAIS = Collections.unmodifiableSet(jiangSet);
    }
    
    /**
     * 胡牌类型检查结果
     */
    private static class HuResult {
        /**
         * canHu plus the label of the win type that matched; every failing check returns an empty
         * label.
         */
        boolean canHu;
        String huType;
        
        HuResult(boolean canHu, String huType) {
            this.canHu = canHu;
            this.huType = huType;
        }
    }
    
    /**
     * 听牌信息
     */
    public static class TingCardInfo {
        /**
         * Full tile code, so 205 means rank 5 of suit 2.
         */
        int card;         // 牌
        String huType;    // 胡牌类型
        
        public TingCardInfo(int card, String huType) {
            this.card = card;
            this.huType = huType;
        }
        
        public int getCard() { return card; }
        public String getHuType() { return huType; }
    }
    
    /**
     * 听牌分析结果
     */
    public static class TingResult {
        /**
         * checkTingPai sets isAlreadyHu and isTingPai in separate branches, so it never sets both
         * to true on one result.
         */
        private boolean isTingPai;
        private boolean isAlreadyHu;
        private String huType;
        /**
         * Starts as an empty list, so toString can call size() on a fresh result; setTingCardsInfo
         * replaces the list rather than copying into it.
         */
        private List<TingCardInfo> tingCardsInfo = new ArrayList<>();
        private String message;
        
        public boolean isTingPai() { return isTingPai; }
        public void setTingPai(boolean tingPai) { isTingPai = tingPai; }
        
        public boolean isAlreadyHu() { return isAlreadyHu; }
        public void setAlreadyHu(boolean alreadyHu) { isAlreadyHu = alreadyHu; }
        
        public String getHuType() { return huType; }
        public void setHuType(String huType) { this.huType = huType; }
        
        public List<TingCardInfo> getTingCardsInfo() { return tingCardsInfo; }
        public void setTingCardsInfo(List<TingCardInfo> tingCardsInfo) { 
            this.tingCardsInfo = tingCardsInfo; 
        }
        
        public String getMessage() { return message; }
        public void setMessage(String message) { this.message = message; }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("听牌分析结果:\n");
            sb.append("状态: ").append(message).append("\n");
            
            // An already-won result prints only its label and skips the waiting-tile listing.
            if (isAlreadyHu) {
                sb.append("🎉 已胡牌 (").append(huType).append(")\n");
            } else if (isTingPai) {
                sb.append("✅ 听牌状态\n");
                sb.append("可胡牌: ").append(tingCardsInfo.size()).append("张\n");
                
                // 按胡牌类型分组
                Map<String, List<TingCardInfo>> grouped = new HashMap<>();
                // Groups by win label in a HashMap, so the order of the label sections is not
                // fixed; only the ranks within each suit line are sorted.
                for (TingCardInfo info : tingCardsInfo) {
                    grouped.computeIfAbsent(info.huType, k -> new ArrayList<>()).add(info);
                }
                
                for (Map.Entry<String, List<TingCardInfo>> entry : grouped.entrySet()) {
                    sb.append(entry.getKey()).append(":\n");
                    // 按牌型分组
                    Map<Integer, List<Integer>> typeGrouped = new HashMap<>();
                    for (TingCardInfo info : entry.getValue()) {
                        // Suit from the hundreds digit, e.g. 208 gives 2, which getTypeName prints
                        // as 筒.
                        int type = info.card / 100;
                        typeGrouped.computeIfAbsent(type, k -> new ArrayList<>()).add(info.card);
                    }
                    
                    for (Map.Entry<Integer, List<Integer>> typeEntry : typeGrouped.entrySet()) {
                        int type = typeEntry.getKey();
                        String typeName = getTypeName(type);
                        List<Integer> cards = typeEntry.getValue();
                        Collections.sort(cards);
                        
                        List<String> valueStrs = new ArrayList<>();
                        for (int card : cards) {
                            // Only the rank is printed after the suit name, so 208 appears as "8"
                            // on the 筒 line.
                            valueStrs.add(String.valueOf(card % 10));
                        }
                        sb.append("  ").append(typeName).append(": ")
                          .append(String.join(" ", valueStrs)).append("\n");
                    }
                }
            } else {
                sb.append("❌ 未听牌\n");
            }
            
            return sb.toString();
        }
        
        private String getTypeName(int type) {
            // Suit codes 1 to 3 have names; any other code, including 0, falls to 字牌.
            switch(type) {
                case 1: return "万";
                case 2: return "筒";
                case 3: return "条";
                default: return "字牌";
            }
        }
    }
    
    /**
     * 主方法：检查听牌情况
     */
    public static TingResult checkTingPai(List<Integer> handCards) {
        TingResult result = new TingResult();
        
        // A null or empty hand returns with only a message, leaving both flags false.
        if (handCards == null || handCards.isEmpty()) {
            result.setMessage("手牌为空");
            return result;
        }
        
        int handSize = handCards.size();
        System.out.println("手牌数量: " + handSize + "张");
        System.out.println("手牌: " + convertToReadable(handCards));
        
        // 检查四张相同的牌（杠），如果有且手牌本身不是13张或已胡的牌，先去掉一张
        Map<Integer, Integer> countMap = new HashMap<>();
        // Counts copies of each code to find quads.
        for (int card : handCards) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }
        
        // 找出四张相同的牌
        List<Integer> cardsWithFour = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            if (entry.getValue() == 4) {
                cardsWithFour.add(entry.getKey());
            }
        }
        
        // 处理四张相同的牌
        List<Integer> processedHandCards = new ArrayList<>(handCards);
        // A quad is trimmed only when the hand is not 13 tiles and does not win as given, e.g. 15
        // tiles with four 207 become 14 and continue. checkAllHuTypes fails by size on any non-14
        // hand, and when there are several quads HashMap order decides which one is cut.
        if (!cardsWithFour.isEmpty() && handSize != 13 && !checkAllHuTypes(handCards).canHu) {
            int cardToRemove = cardsWithFour.get(0);
            System.out.println("检测到四张相同的牌: " + formatCard(cardToRemove) + "，去掉一张");
            // Boxing makes this remove one occurrence by value; remove(int) would remove by index.
            processedHandCards.remove(Integer.valueOf(cardToRemove));
            System.out.println("处理后手牌: " + convertToReadable(processedHandCards));
            System.out.println("处理后数量: " + processedHandCards.size() + "张");
        }
        
        // 1. 基本检查：手牌数量应该是13或14
        int processedSize = processedHandCards.size();
        // Any other size stops here with only a message, both flags false.
        if (processedSize != 13 && processedSize != 14) {
            result.setMessage("手牌数量必须是13张（未听牌）或14张（已胡牌）");
            return result;
        }
        
        // 2. 检查是否已胡牌（14张牌）
        if (processedSize == 14) {
            // A winning 14-tile hand returns early with its label and no waiting tiles.
            HuResult huResult = checkAllHuTypes(processedHandCards);
            if (huResult.canHu) {
                result.setAlreadyHu(true);
                result.setMessage("已胡牌 - " + huResult.huType);
                result.setHuType(huResult.huType);
                System.out.println("✓ 已胡牌 (" + huResult.huType + ")");
                return result;
            }
        }
        
        // 3. 检查听牌（13张牌，找出所有可以胡的牌）
        List<TingCardInfo> tingCards = findTingCardsWithType(processedHandCards);
        if (!tingCards.isEmpty()) {
            result.setTingPai(true);
            result.setTingCardsInfo(tingCards);
            result.setMessage("听牌，可听" + tingCards.size() + "张牌");
            System.out.println("✓ 听牌");
            System.out.println("听牌数: " + tingCards.size() + "张");
            // 按胡牌类型分组显示
            Map<String, List<TingCardInfo>> groupedByType = new HashMap<>();
            // This grouping is for the console only; the stored list keeps the candidates' HashSet
            // iteration order.
            for (TingCardInfo info : tingCards) {
                groupedByType.computeIfAbsent(info.huType, k -> new ArrayList<>()).add(info);
            }
            for (Map.Entry<String, List<TingCardInfo>> entry : groupedByType.entrySet()) {
                System.out.print("  " + entry.getKey() + "听牌: ");
                List<String> cardStrs = new ArrayList<>();
                for (TingCardInfo info : entry.getValue()) {
                    cardStrs.add(formatCard(info.card));
                }
                System.out.println(String.join(" ", cardStrs));
            }
        } else {
            result.setTingPai(false);
            result.setMessage("未听牌");
            System.out.println("✗ 未听牌");
        }
        
        return result;
    }
    
    /**
     * 检查所有胡牌类型
     */
    private static HuResult checkAllHuTypes(List<Integer> handCards) {
        // 1. 检查碰碰胡
        HuResult pengPengHu = checkPengPengHu(handCards);
        // Checks run in priority order and the first success supplies the label. A one-suit
        // all-triplets hand is reported by the all-triplets check, and a one-suit hand is labelled
        // 清一色 before the 258 normal check runs.
        if (pengPengHu.canHu) {
            return pengPengHu;
        }
        
        // 2. 检查清一色
        HuResult qingYiSe = checkQingYiSe(handCards);
        if (qingYiSe.canHu) {
            return qingYiSe;
        }
        
        // 3. 检查普通胡牌（258做将）
        HuResult normalHu = checkNormalHuWith258(handCards);
        if (normalHu.canHu) {
            return normalHu;
        }
        
        // 4. 检查七对子
        HuResult qiDui = checkQiDui(handCards);
        if (qiDui.canHu) {
            return qiDui;
        }
        
        // Empty label when no check matches.
        return new HuResult(false, "");
    }
    
    /**
     * 检查碰碰胡
     * 碰碰胡：全部由刻子组成，一对将牌
     */
    private static HuResult checkPengPengHu(List<Integer> handCards) {
        // Only exactly 14 tiles qualify; waiting analysis reaches this with the candidate already
        // added.
        if (handCards.size() != 14) {
            return new HuResult(false, "");
        }
        
        // 复制并排序
        List<Integer> sorted = new ArrayList<>(handCards);
        Collections.sort(sorted);
        
        // 统计每种牌的数量
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : sorted) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }
        
        // Tallies distinct codes by multiplicity. A hand qualifies with four triplet codes, one
        // pair code and no singles, e.g. 3+3+3+3+2 = 14.
        int keziCount = 0;
        int duiziCount = 0;
        int singleCount = 0;
        
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            int count = entry.getValue();
            if (count == 3) {
                keziCount++;
            } else if (count == 2) {
                duiziCount++;
            } else if (count == 4) {
                // 四张相同的牌按一个刻子计
                keziCount++;
            } else if (count == 1) {
                singleCount++;
            }
        }
        
        // 碰碰胡：4个刻子 + 1个对子（将）
        if (keziCount == 4 && duiziCount == 1 && singleCount == 0) {
            // 检查是否是清一色碰碰胡
            boolean isQingYiSe = checkIfQingYiSe(handCards);
            // Adds the one-suit prefix to the all-triplets label.
            if (isQingYiSe) {
                return new HuResult(true, "清一色碰碰胡");
            }
            return new HuResult(true, "碰碰胡");
        }
        
        return new HuResult(false, "");
    }
    
    /**
     * 检查清一色
     * 所有牌都是同一花色
     */
    private static HuResult checkQingYiSe(List<Integer> handCards) {
        if (handCards.size() != 14) {
            return new HuResult(false, "");
        }
        
        // 首先检查是否是清一色
        if (!checkIfQingYiSe(handCards)) {
            return new HuResult(false, "");
        }
        
        // 检查是否可以胡牌（将牌不限258）
        if (canHuWithout258(handCards)) {
            return new HuResult(true, "清一色");
        }
        
        return new HuResult(false, "");
    }
    
    /**
     * 检查所有牌是否都是同一花色
     */
    private static boolean checkIfQingYiSe(List<Integer> handCards) {
        if (handCards.isEmpty()) return false;
        
        // Every tile must share the first tile's suit and have a suit code of at most 3, so one
        // tile of suit 4 fails the whole hand.
        int firstType = getCardType(handCards.get(0));
        // 确保是数牌（1-3）
        for (int card : handCards) {
            int type = getCardType(card);
            if (type != firstType || type > 3) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * 检查在不使用258做将的情况下是否可以胡牌
     */
    private static boolean canHuWithout258(List<Integer> handCards) {
        // hasJiang false forces exactly one pair to be taken; require258 false lets the pair be
        // any rank.
        return canHuRecursive(new ArrayList<>(handCards), false, false);
    }
    
    /**
     * 检查普通胡牌（使用258做将）
     */
    private static HuResult checkNormalHuWith258(List<Integer> handCards) {
        if (handCards.size() != 14) {
            return new HuResult(false, "");
        }
        
        // 复制并排序
        List<Integer> sorted = new ArrayList<>(handCards);
        Collections.sort(sorted);
        
        // 检查是否可以胡牌（使用258做将）
        if (!canHuRecursive(sorted, false, true)) {
            return new HuResult(false, "");
        }
        return new HuResult(true, "普通胡牌");
    }
    
    /**
     * 检查七对子
     */
    private static HuResult checkQiDui(List<Integer> handCards) {
        if (handCards.size() != 14) {
            return new HuResult(false, "");
        }
        
        // 七对子：7个对子
        Map<Integer, Integer> countMap = new HashMap<>();
        
        for (int card : handCards) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }
        
        int duiziCount = 0;
        // Any code seen once, three times or more than four times ends the check at once; a quad
        // counts as two pairs, e.g. five pairs plus four 105 give 5+2 = 7.
        for (int count : countMap.values()) {
            if (count == 2) {
                duiziCount++;
            } else if (count == 4) {
                duiziCount += 2; // 四张相同的牌算做两对
            } else {
                return new HuResult(false, "");
            }
        }
        
        if (duiziCount == 7) {
            // 检查是否是清一色七对
            boolean isQingYiSe = checkIfQingYiSe(handCards);
            // Adds the one-suit prefix to the seven-pairs label.
            if (isQingYiSe) {
                return new HuResult(true, "清一色七对");
            }
            return new HuResult(true, "七对子");
        }
        
        return new HuResult(false, "");
    }
    
    /**
     * 递归检查是否可以胡牌
     */
    private static boolean canHuRecursive(List<Integer> handCards, boolean hasJiang, boolean require258) {
        // Success needs an empty hand and a pair already taken, so a hand made only of melds
        // returns false.
        if (handCards.isEmpty()) {
            return hasJiang;
        }
        
        // 复制并排序
        List<Integer> sorted = new ArrayList<>(handCards);
        // Sorting a copy puts the smallest tile first and leaves the caller's list untouched.
        Collections.sort(sorted);
        
        // As the smallest, the first tile can only be in a triplet, start a sequence or be the
        // pair, so trying those three covers every split. Trace 102 102 102 103 104: the triplet
        // leaves 103 104 and fails; the sequence leaves 102 102, a rank-2 pair, which empties the
        // hand with hasJiang true.
        int firstCard = sorted.get(0);
        int count = Collections.frequency(sorted, firstCard);
        
        // 1. 尝试取刻子
        if (count >= 3) {
            List<Integer> remaining = new ArrayList<>(sorted);
            for (int i = 0; i < 3; i++) {
                remaining.remove(Integer.valueOf(firstCard));
            }
            if (canHuRecursive(remaining, hasJiang, require258)) {
                return true;
            }
        }
        
        // 2. 尝试取顺子
        int type = getCardType(firstCard);
        int value = getCardValue(firstCard);
        
        // Ranks 8 and 9 cannot start a sequence. The next two codes therefore stay in the suit,
        // e.g. 107 needs 108 and 109.
        if (type <= 3 && value <= 7) { // 只对数牌（1-3）做顺子
            int secondCard = firstCard + 1;
            int thirdCard = firstCard + 2;
            
            if (sorted.contains(secondCard) && sorted.contains(thirdCard)) {
                List<Integer> remaining = new ArrayList<>(sorted);
                remaining.remove(Integer.valueOf(firstCard));
                remaining.remove(Integer.valueOf(secondCard));
                remaining.remove(Integer.valueOf(thirdCard));
                if (canHuRecursive(remaining, hasJiang, require258)) {
                    return true;
                }
            }
        }
        
        // 3. 尝试做将牌
        if (!hasJiang && count >= 2) {
            // 如果使用258做将，检查是否是258
            if (require258) {
                // Taking the pair is the last option, so returning false here is the same as this
                // branch failing; e.g. a pair of 103 is refused when require258 is set.
                int jiangValue = getCardValue(firstCard);
                if (!JIANG_PAIS.contains(jiangValue)) {
                    return false;
                }
            }
            
            List<Integer> remaining = new ArrayList<>(sorted);
            remaining.remove(Integer.valueOf(firstCard));
            remaining.remove(Integer.valueOf(firstCard));
            // Passing hasJiang true stops a second pair from being taken deeper down.
            if (canHuRecursive(remaining, true, require258)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 找出所有可以胡的牌并标注胡牌类型
     */
    private static List<TingCardInfo> findTingCardsWithType(List<Integer> handCards) {
        List<TingCardInfo> tingCards = new ArrayList<>();
        
        // 获取所有可能的胡牌
        Set<Integer> possibleHuCards = getReasonableHuCards(handCards);
        System.out.println("候选胡牌(" + possibleHuCards.size() + "张): " + 
                         convertToReadable(new ArrayList<>(possibleHuCards)));
        
        // Each candidate is tested on a fresh copy, so the original 13 tiles stay unchanged
        // between iterations.
        for (int huCard : possibleHuCards) {
            // 将胡牌加入手牌
            List<Integer> testHand = new ArrayList<>(handCards);
            testHand.add(huCard);
            Collections.sort(testHand);
            
            // 检查是否能形成和牌
            HuResult result = checkAllHuTypes(testHand);
            if (result.canHu) {
                tingCards.add(new TingCardInfo(huCard, result.huType));
            }
        }
        
        return tingCards;
    }
    
    /**
     * 获取合理的胡牌候选
     * 基于手牌分析，找出所有可能成为胡牌的牌
     */
    private static Set<Integer> getReasonableHuCards(List<Integer> handCards) {
        Set<Integer> possibleCards = new HashSet<>();
        
        // 添加手牌中的所有牌
        for (int card : handCards) {
            // Tiles already held can complete a triplet or a pair.
            possibleCards.add(card);
        }
        
        // 添加相邻牌（用于顺子）
        for (int card : handCards) {
            // Neighbours within the suit can complete a sequence: 101 adds only 102, 109 adds only
            // 108, and 205 adds 204 and 206.
            int type = getCardType(card);
            if (type <= 3) { // 数牌
                int value = getCardValue(card);
                if (value > 1) {
                    possibleCards.add(card - 1); // 上一张
                }
                if (value < 9) {
                    possibleCards.add(card + 1); // 下一张
                }
            }
        }
        
        // 添加258将牌候选
        for (int type = 1; type <= 3; type++) { // 万、筒、条
            // Adds the nine 2/5/8 tiles of all three suits whatever the hand holds; the set drops
            // duplicates.
            for (int jiang : JIANG_PAIS) {
                possibleCards.add(type * 100 + jiang);
            }
        }
        
        return possibleCards;
    }
    
    /**
     * 检查能否形成所有刻子和顺子
     */
    private boolean canFormAllMelds(List<Integer> cards) {
        if (cards.isEmpty()) {
            return true;
        }
        return dfsFormMelds(new ArrayList<>(cards));
    }
    
    /**
     * 深度优先形成刻子和顺子
     */
    private boolean dfsFormMelds(List<Integer> cards) {
        if (cards.isEmpty()) {
            return true;
        }
        
        // 排序
        Collections.sort(cards);
        
        int firstCard = cards.get(0);
        int count = Collections.frequency(cards, firstCard);
        
        // 尝试组成刻子
        if (count >= 3) {
            List<Integer> newCards = new ArrayList<>(cards);
            for (int i = 0; i < 3; i++) {
                newCards.remove(Integer.valueOf(firstCard));
            }
            if (dfsFormMelds(newCards)) {
                return true;
            }
        }
        
        // 尝试组成顺子
        int type = getCardType(firstCard);
        int value = getCardValue(firstCard);
        
        if (type <= 3 && value <= 7) { // 只对数牌做顺子
            int secondCard = firstCard + 1;
            int thirdCard = firstCard + 2;
            
            if (cards.contains(secondCard) && cards.contains(thirdCard)) {
                List<Integer> newCards = new ArrayList<>(cards);
                newCards.remove(Integer.valueOf(firstCard));
                newCards.remove(Integer.valueOf(secondCard));
                newCards.remove(Integer.valueOf(thirdCard));
                if (dfsFormMelds(newCards)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 辅助方法：获取牌的数值
     */
    private static int getCardValue(int card) {
        // Rank from the last digit only; the tens digit is ignored.
        return card % 10; // 返回1-9
    }
    
    /**
     * 辅助方法：获取牌的类型（万条筒字）
     */
    private static int getCardType(int card) {
        // Suit from the hundreds digit, e.g. 312 gives 3.
        return card / 100; // 1=万, 2=筒, 3=条, 4=字牌
    }
    
    /**
     * 辅助方法：格式化牌
     */
    private static String formatCard(int card) {
        // E.g. 205 becomes "5筒"; a suit code outside 1 to 3 is shown as 字牌 followed by the rank.
        int type = getCardType(card);
        int value = getCardValue(card);
        
        switch(type) {
            case 1: return value + "万";
            case 2: return value + "筒";
            case 3: return value + "条";
            default: return "字牌" + value;
        }
    }
    
    /**
     * 将手牌转换为可读字符串
     */
    private static String convertToReadable(List<Integer> cards) {
        // A null or empty list reads as 空 instead of an empty string.
        if (cards == null || cards.isEmpty()) return "空";
        
        List<String> cardStrs = new ArrayList<>();
        for (int card : cards) {
            cardStrs.add(formatCard(card));
        }
        return String.join(" ", cardStrs);
    }
    
    /**
     * 测试方法
     */
    public static void main(String[] args) {
        
        System.out.println("=== 长沙麻将听牌分析测试（含大胡） ===\n");
        
        // Sample 13-tile hand mixing suits 1 and 2. Reading the private field isTingPai works
        // because main is in the enclosing class.
        List<Integer> hand2 = Arrays.asList(
            208, 208, 
            207, 207, 207, 205,
             204,
            104, 103, 103, 102, 102, 101
        );
        
        // 执行测试
        TingResult result2 = checkTingPai(hand2);
        
        // 输出结果
        System.out.println(result2.isTingPai);
    }
}
