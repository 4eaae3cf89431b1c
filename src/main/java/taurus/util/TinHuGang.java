/*
 * Decides whether a Changsha mahjong kong leaves a ready hand, printing each step to standard
 * output; an exposed kong takes three held copies and a concealed one takes four. canGang counts
 * copies of the card and passes on to the simulation, which removes them from a copy of the hand,
 * sorts it and requires exactly 10 cards. The simulation also sets a 2/5/8-pair requirement when
 * no suit reaches 10 cards. Readiness is tested by adding each of the 27 suited cards in turn and
 * asking canHu, which tries seven pairs and then a meld split, either with a free pair or with a
 * 2/5/8 pair removed first and the rest split by canGroup. Cards are integers whose hundreds digit
 * is the suit and whose last two digits are the rank, and the caller's list is only read, never
 * changed.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 长沙麻将 - 杠牌后听牌检查
 * 1. 明杠：手牌有3张相同的牌，可以杠
 * 2. 暗杠：手牌有4张相同的牌，可以杠
 * 杠牌后手牌必须是10张且处于听牌状态
 */
public class TinHuGang {
    
    /**
     * 检查杠牌是否满足条件
     * @param handCards 手牌列表
     * @param card 要杠的牌（百位表示花色，十位和个位表示点数）
     * @param isMingGang 是否为明杠
     */
    public static boolean canGang(List<Integer> handCards, int card, boolean isMingGang) {
        // Card codes split by integer division: 205 gives suit 2 and rank 5, and the suit picks
        // the printed label through getTypeName.
        int type = card / 100;
        int value = card % 100;  // 只取后两位
        System.out.println("\n检查" + (isMingGang ? "明" : "暗") + "杠" + value + getTypeName(type) + ":");
        
        // 1. 检查手牌中是否有足够的牌可以杠
        int count = Collections.frequency(handCards, card);
        // Collections.frequency matches by equals, so only the exact code counts; an exposed kong
        // needs at least three held copies and a concealed one at least four, so holding four also
        // lets an exposed kong pass this check.
        if (isMingGang) {
            if (count < 3) {
                System.out.println("  手牌中没有三张相同的" + value + getTypeName(type) + "，不能明杠");
                return false;
            } else {
                System.out.println("  发现三张" + value + getTypeName(type) + "，可以明杠");
            }
        } else {
            if (count < 4) {
                System.out.println("  手牌中没有四张相同的" + value + getTypeName(type) + "，不能暗杠");
                return false;
            } else {
                System.out.println("  发现四张" + value + getTypeName(type) + "，可以暗杠");
            }
        }
        
        // 2. 模拟杠牌后，检查手牌10张是否能听牌
        return canTingImmediatelyAfterGang(handCards, card, isMingGang);
    }
    
    /**
     * 模拟杠牌后，检查手牌是否立即可以听牌
     */
    private static boolean canTingImmediatelyAfterGang(List<Integer> handCards, int gangCard, boolean isMingGang) {
        // 直接使用后两位
        int type = gangCard / 100;
        int value = gangCard % 100;
        System.out.println("\n模拟" + (isMingGang ? "明" : "暗") + "杠" + value + getTypeName(type) + ":");
        
        // 1. 创建手牌副本并执行杠牌
        List<Integer> afterGang = new ArrayList<>(handCards);
        if (isMingGang) {
            // 明杠：移除3张
            for (int i = 0; i < 3; i++) {
                // Integer.valueOf forces List.remove(Object), which drops the first equal element;
                // a bare int would be taken as an index. Because canGang already checked the
                // count, each of the three or four removals finds a copy.
                afterGang.remove(Integer.valueOf(gangCard));
            }
        } else {
            // 暗杠：移除4张
            for (int i = 0; i < 4; i++) {
                afterGang.remove(Integer.valueOf(gangCard));
            }
        }
        
        // 2. 排序
        Collections.sort(afterGang);
        System.out.println("  杠后手牌(" + afterGang.size() + "张): " + convertToReadable(afterGang));
        
        // 3. 检查是否需要258将
        boolean needs258 = !checkSuitCount(afterGang);
        // needs258 is true when no suit code below 4 reaches 10 cards; for example a 10-card hand
        // of 7 万 and 3 筒 needs a 2/5/8 pair, while 10 万 does not. The flag is fixed here from the
        // post-kong hand and reused for every trial card.
        if (needs258) {
            System.out.println("  花色牌数不足10张，需要258做将");
        }
        
        // 4. 检查是否是听牌状态
        System.out.println("\n  检查杠后手牌是否听牌:");
        
        // 杠牌后手牌必须是10张
        if (afterGang.size() != 10) {
            // Only a 10-card remainder is checked, for example 14 cards minus a concealed kong of
            // 4 or 13 minus an exposed kong of 3; any other size fails before the trial loop runs.
            System.out.println("  手牌数不是10张，不符合听牌条件");
            return false;
        }
        
        // 检查是否能听牌（还需要再摸1张达到和牌）
        boolean canTing = checkIfHandIsTingPai(afterGang, needs258);
        // checkIfHandIsTingPai only counts winning trial cards; getTingCards then repeats the same
        // 27 trials to collect them for the printout, using the same needs258 flag.
        if (canTing) {
            System.out.println("  ✓ 杠后手牌是听牌状态！");
            
            // 查找可以胡的牌
            Set<Integer> tingCards = getTingCards(afterGang, needs258);
            if (!tingCards.isEmpty()) {
                System.out.print("  听" + tingCards.size() + "张牌: ");
                List<String> tingStrs = new ArrayList<>();
                // The set is a HashSet, so the waiting cards print in no fixed order.
                for (int tingCard : tingCards) {
                    tingStrs.add((tingCard % 100) + getTypeName(tingCard / 100));
                }
                System.out.println(String.join(", ", tingStrs));
            }
            return true;
        } else {
            System.out.println("  ✗ 杠后手牌不是听牌状态");
            return false;
        }
    }
    
    /**
     * 检查10张手牌是否是听牌状态
     */
    private static boolean checkIfHandIsTingPai(List<Integer> hand, boolean needs258) {
        // The size guard is repeated here so the method stands on its own; any other size is
        // reported as not ready without printing anything.
        if (hand.size() != 10) {
            return false;
        }
        
        // 尝试每张可能的牌（1-9万、筒、条）
        Set<Integer> allCards = getAllCards();
        int tingCount = 0;
        
        // Each of the 27 suited codes is added to a fresh copy of the hand one at a time; the hand
        // counts as ready if at least one of them makes an 11-card win.
        for (int testCard : allCards) {
            // 创建临时手牌（10张+1张=11张）
            List<Integer> tempHand = new ArrayList<>(hand);
            tempHand.add(testCard);
            
            // 检查是否能胡
            if (canHu(tempHand, needs258)) {
                tingCount++;
            }
        }
        
        System.out.println("  可胡" + tingCount + "张牌");
        return tingCount > 0;
    }
    
    /**
     * 获取听牌列表
     */
    private static Set<Integer> getTingCards(List<Integer> hand, boolean needs258) {
        Set<Integer> tingCards = new HashSet<>();
        
        // Returns an empty set rather than null when the hand is not 10 cards.
        if (hand.size() != 10) {
            return tingCards;
        }
        
        Set<Integer> allCards = getAllCards();
        for (int testCard : allCards) {
            List<Integer> tempHand = new ArrayList<>(hand);
            tempHand.add(testCard);
            
            if (canHu(tempHand, needs258)) {
                tingCards.add(testCard);
            }
        }
        
        return tingCards;
    }
    
    /**
     * 检查手牌是否能胡
     */
    private static boolean canHu(List<Integer> handCards, boolean needs258) {
        // Sorts a copy so the checks below see cards in ascending code order without touching the
        // caller's list.
        List<Integer> sorted = new ArrayList<>(handCards);
        Collections.sort(sorted);
        
        // 手牌数必须是11或14张
        if (sorted.size() != 11 && sorted.size() != 14) {
            return false;
        }
        
        // 1. 七对子检查
        if (checkQiDuiZi(sorted)) {
            return true;
        }
        
        // 2. 根据是否需要258将进行不同的检查
        if (needs258) {
            return checkNormalHuWith258(sorted);
        } else {
            return checkNormalHu(sorted);
        }
    }
    
    /**
     * 检查是否是七对子
     */
    private static boolean checkQiDuiZi(List<Integer> handCards) {
        // Seven pairs counts only at exactly 14 cards, and every distinct code must appear exactly
        // twice, so four of one code fails rather than counting as two pairs.
        if (handCards.size() != 14) {
            return false;
        }
        
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : handCards) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }
        
        for (int count : countMap.values()) {
            if (count != 2) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * 检查258将的标准胡牌
     */
    private static boolean checkNormalHuWith258(List<Integer> handCards) {
        // 检查258将
        for (int card : handCards) {
            // Each 2, 5 or 8 card held at least twice is tried as the pair, and a code held twice
            // is tried once per copy with the same outcome. Example: 202 202 101 102 103 104 104
            // 104 301 302 303 takes 202 202 as the pair and leaves 101-103, 104×3 and 301-303 for
            // canGroup.
            int value = card % 100;
            if (value == 2 || value == 5 || value == 8) {
                int count = Collections.frequency(handCards, card);
                if (count >= 2) {
                    List<Integer> remaining = new ArrayList<>(handCards);
                    for (int i = 0; i < 2; i++) {
                        remaining.remove(Integer.valueOf(card));
                    }
                    
                    if (canGroup(remaining)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 标准胡牌检查（面子+1将）
     */
    private static boolean checkNormalHu(List<Integer> handCards) {
        // Passes a copy because the recursion sorts the list it is given.
        return checkNormalHuRecursive(new ArrayList<>(handCards), false);
    }
    
    private static boolean checkNormalHuRecursive(List<Integer> handCards, boolean hasJiang) {
        // An empty list succeeds whether or not a pair was taken; with the 11 or 14 cards canHu
        // admits, triplets and sequences alone cannot use every card, so a win here always
        // includes exactly one pair.
        if (handCards.isEmpty()) {
            return true;
        }
        
        Collections.sort(handCards);
        // After sorting, the smallest card has to be part of a triplet, start a sequence or be the
        // pair, so trying those three in turn covers every split. Example: 101 101 101 102 103
        // tries the triplet first, which leaves 102 103 and fails, then the sequence 101 102 103,
        // which leaves 101 101 as the pair.
        int firstCard = handCards.get(0);
        int count = Collections.frequency(handCards, firstCard);
        
        // 1. 尝试刻子
        if (count >= 3) {
            List<Integer> remaining = new ArrayList<>(handCards);
            for (int i = 0; i < 3; i++) {
                remaining.remove(Integer.valueOf(firstCard));
            }
            if (checkNormalHuRecursive(remaining, hasJiang)) {
                return true;
            }
        }
        
        // 2. 尝试顺子
        int type = firstCard / 100;
        int value = firstCard % 100;
        // Sequences need a suit code below 4 and a starting rank of at most 7, so the run ends by
        // 9; for 107 the partners are 108 and 109.
        if (type < 4 && value <= 7) {
            int second = type * 100 + (value + 1);
            int third = type * 100 + (value + 2);
            
            if (handCards.contains(second) && handCards.contains(third)) {
                List<Integer> remaining = new ArrayList<>(handCards);
                remaining.remove(Integer.valueOf(firstCard));
                remaining.remove(Integer.valueOf(second));
                remaining.remove(Integer.valueOf(third));
                if (checkNormalHuRecursive(remaining, hasJiang)) {
                    return true;
                }
            }
        }
        
        // 3. 尝试将牌
        if (!hasJiang && count >= 2) {
            // Only one pair is allowed: once hasJiang is true, this branch is skipped for the rest
            // of that path.
            List<Integer> remaining = new ArrayList<>(handCards);
            remaining.remove(Integer.valueOf(firstCard));
            remaining.remove(Integer.valueOf(firstCard));
            if (checkNormalHuRecursive(remaining, true)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 检查牌组是否能完全分成面子
     */
    private static boolean canGroup(List<Integer> cards) {
        // The pair-free version of the recursion: the cards must split entirely into triplets and
        // sequences, and a smallest card that starts neither fails the whole split.
        if (cards.isEmpty()) {
            return true;
        }
        
        List<Integer> sorted = new ArrayList<>(cards);
        Collections.sort(sorted);
        int firstCard = sorted.get(0);
        int count = Collections.frequency(sorted, firstCard);
        
        // 尝试刻子
        if (count >= 3) {
            List<Integer> remaining = new ArrayList<>(sorted);
            for (int i = 0; i < 3; i++) {
                remaining.remove(Integer.valueOf(firstCard));
            }
            if (canGroup(remaining)) {
                return true;
            }
        }
        
        // 尝试顺子
        int type = firstCard / 100;
        int value = firstCard % 100;
        if (type < 4 && value <= 7) {
            int second = type * 100 + (value + 1);
            int third = type * 100 + (value + 2);
            
            if (sorted.contains(second) && sorted.contains(third)) {
                List<Integer> remaining = new ArrayList<>(sorted);
                remaining.remove(Integer.valueOf(firstCard));
                remaining.remove(Integer.valueOf(second));
                remaining.remove(Integer.valueOf(third));
                if (canGroup(remaining)) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * 检查花色牌数（是否有10张或更多同花色）
     */
    private static boolean checkSuitCount(List<Integer> hand) {
        // Counts cards per suit code below 4; true means some suit holds 10 or more, which frees
        // the hand from the 2/5/8 pair rule.
        Map<Integer, Integer> suitCount = new HashMap<>();
        for (int card : hand) {
            int type = card / 100;
            if (type < 4) {
                suitCount.put(type, suitCount.getOrDefault(type, 0) + 1);
            }
        }
        
        for (int count : suitCount.values()) {
            if (count >= 10) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 获取所有可能的牌（排除花牌）
     */
    private static Set<Integer> getAllCards() {
        // Builds the 27 suited codes 101-109, 201-209 and 301-309, so no code of suit 4 or above
        // is ever tried as a winning card.
        Set<Integer> allCards = new HashSet<>();
        for (int type = 1; type <= 3; type++) {  // 1=万,2=筒,3=条
            for (int value = 1; value <= 9; value++) {
                allCards.add(type * 100 + value);
            }
        }
        return allCards;
    }
    
    /**
     * 将牌列表转换为可读字符串
     */
    private static String convertToReadable(List<Integer> cards) {
        // Prints each card as rank then suit label with a trailing space; for example, 205 becomes
        // "5筒 ".
        StringBuilder sb = new StringBuilder();
        for (int card : cards) {
            int type = card / 100;
            int value = card % 100;  // 只取后两位
            sb.append(value).append(getTypeName(type)).append(" ");
        }
        return sb.toString();
    }
    
    /**
     * 获取牌型名称
     */
    private static String getTypeName(int type) {
        // Any suit other than 1, 2 or 3 falls back to the 字 label.
        switch (type) {
            case 1: return "万";
            case 2: return "筒";
            case 3: return "条";
            default: return "字";
        }
    }
}
