/*
 * Decides whether a peng on a given Changsha mahjong card can be followed by a discard that leaves
 * a ready hand, printing each step. canPeng rejects suit codes of 4 or more and hands with fewer
 * than two copies. It then sets the static flag ChangShaSuanFaTest.isPeng, copies the hand,
 * removes two copies and tries discarding each distinct remaining card. Each candidate hand is
 * tested by adding every one of the 27 suited cards and asking canHu, which accepts seven pairs or
 * a meld split with a free pair or, when no suit reaches 10 cards, a 2/5/8 pair. Any ready discard
 * sets the static flag HuNanChangSha.isTinPeng, and the result tells whether at least one discard
 * was ready.
 */
package taurus.util;

import hunan.HuNanChangSha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TinHuPeng {
    
    // 主函数：检查是否能碰并计算后手牌
    public boolean canPeng(List<Integer> handCards, int card) {
        // 1. 基础检查：花牌不能碰
        int type = card / 100;
        int value = card % 100;  // 只取后两位
        // Suit codes of 4 and above are refused before any printing or counting; for 405 the type
        // is 4.
        if (type >= 4) { // 花牌
            return false;
        }
        
        System.out.println("\n要碰的牌: " + value + getTypeName(type));
        System.out.println("当前手牌数量: " + handCards.size() + "张");
        
        // 2. 检查是否有足够的牌可以碰
        if (!canPengBasic(handCards, card)) {
            System.out.println("  基本碰牌条件不满足：手牌没有2张" + value + getTypeName(type));
            return false;
        } else {
            System.out.println("  ✓ 手牌有2张" + value + getTypeName(type) + "，可以碰");
        }
        // The shared static flag is set once the copy check passes and before the ting check, so
        // it stays true even when no discard proves ready; this method never sets it back.
        ChangShaSuanFaTest.isPeng  =true;
        // 3. 计算碰后的手牌并检查是否能听牌
        return canTingAfterPengAndDiscard(handCards, card);
    }
    
    // 基本碰牌条件检查：手牌有2张相同的
    private boolean canPengBasic(List<Integer> handCards, int card) {
        // Counts exact code matches; two or more copies allow the peng, so holding three also
        // passes.
        int count = 0;
        for (int c : handCards) {
            if (c == card) count++;
        }
        return count >= 2;
    }
    
    // 检查碰后打牌是否能立即听牌
    private boolean canTingAfterPengAndDiscard(List<Integer> handCards, int pengCard) {
        // 创建手牌副本并执行碰牌（移除2张）
        List<Integer> afterPeng = new ArrayList<>(handCards);
        
        // 手动移除2张相同的牌（不使用removeAll）
        int removed = 0;
        // Walks the caller's list to find matches but removes from the copy; each match drops the
        // first equal element of afterPeng, and the counter stops after two, leaving any third
        // copy in hand.
        for (int i = 0; i < handCards.size() && removed < 2; i++) {
            if (handCards.get(i) == pengCard) {
                afterPeng.remove(Integer.valueOf(pengCard)); // 移除第一个匹配的元素
                removed++;
            }
        }
        
        // 排序
        Collections.sort(afterPeng);
        System.out.println("  碰后手牌(" + afterPeng.size() + "张): " + convertToReadable(afterPeng));
        
        // 检查花色牌数（是否需要258做将）
        boolean needs258 = !checkSuitCount(afterPeng);
        // The 2/5/8 rule is judged once on the post-peng hand and kept for every discard tried;
        // for example, 9 万 and 2 筒 in 11 cards set it to true.
        if (needs258) {
            System.out.println("  花色牌数不足10张，需要258做将");
        }
        
        // 出1张后的目标手牌数
        int targetSizeAfterDiscard = afterPeng.size() - 1;
        // For 13 cards the peng leaves 11 and the discard 10, so the target is 10 and each trial
        // hand has 11 cards.
        System.out.println("  目标手牌数: " + targetSizeAfterDiscard);
        
        // 检查所有可能的出牌
        Set<Integer> uniqueCards = new HashSet<>(afterPeng);
        // Building a HashSet from the hand means each distinct code is discarded once, in no fixed
        // order; copies of the same code would give the same result, so they are not retried.
        boolean foundTing = false;
        
        for (int discardCard : uniqueCards) {
            // 创建出牌后的手牌
            List<Integer> afterDiscard = new ArrayList<>(afterPeng);
            // remove(Object) takes away a single copy, so discarding one of a pair leaves the
            // other in hand.
            afterDiscard.remove(Integer.valueOf(discardCard));
            Collections.sort(afterDiscard);
            
            int discardType = discardCard / 100;
            int discardValue = discardCard % 100;  // 只取后两位
            System.out.print("\n    打" + discardValue + getTypeName(discardType) + " → 剩余" + afterDiscard.size() + "张: " + convertToReadable(afterDiscard));
            
            // 检查是否能胡（听牌）
            boolean canTing = checkCanTing(afterDiscard, needs258, targetSizeAfterDiscard);
            if (canTing) {
                // HuNanChangSha.isTinPeng is a shared static flag set on any ready discard and
                // never cleared here; the loop keeps going after a hit so every option is printed,
                // and foundTing records that at least one was ready.
                HuNanChangSha.isTinPeng=true;
                System.out.println(" ✓ 听牌！");
                foundTing = true;
                
                // 分析具体能胡什么牌
                analyzeTingDetails(afterDiscard, needs258);
            } else {
                System.out.println(" ✗ 不听");
            }
        }
        
        return foundTing;
    }
    
    // 检查出牌后是否听牌
    private boolean checkCanTing(List<Integer> hand, boolean needs258, int targetSize) {
        // 检查手牌数量是否符合要求
        if (hand.size() != targetSize) {
            System.out.print(" [手牌数" + hand.size() + "≠目标" + targetSize + "]");
            return false;
        }
        
        // 尝试每张可能的牌（1-9万、筒、条，排除花牌）
        Set<Integer> allCards = getAllCards();
        // Stops at the first winning trial card; analyzeTingDetails repeats the loop to collect
        // every one for printing.
        for (int testCard : allCards) {
            // 创建临时手牌（加上测试牌）
            List<Integer> tempHand = new ArrayList<>(hand);
            tempHand.add(testCard);
            Collections.sort(tempHand);
            
            // 检查是否能胡
            if (canHu(tempHand, needs258)) {
                return true;
            }
        }
        return false;
    }
    
    // 检查是否能胡牌
    private boolean canHu(List<Integer> handCards, boolean needs258) {
        List<Integer> sorted = new ArrayList<>(handCards);
        Collections.sort(sorted);
        
        // 手牌数必须是3的倍数+2
        if (sorted.size() % 3 != 2) {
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
    
    // 分析具体听什么牌
    private void analyzeTingDetails(List<Integer> hand, boolean needs258) {
        // Runs the same 27 trials as checkCanTing but keeps every winning card, then prints them;
        // nothing is printed when the set is empty.
        Set<Integer> tingCards = new HashSet<>();
        Set<Integer> allCards = getAllCards();
        
        for (int testCard : allCards) {
            List<Integer> tempHand = new ArrayList<>(hand);
            tempHand.add(testCard);
            if (canHu(tempHand, needs258)) {
                tingCards.add(testCard);
            }
        }
        
        if (!tingCards.isEmpty()) {
            System.out.print("      听" + tingCards.size() + "张牌: ");
            List<String> tingCardStrs = new ArrayList<>();
            for (int card : tingCards) {
                int type = card / 100;
                int value = card % 100;  // 只取后两位
                tingCardStrs.add(value + getTypeName(type));
            }
            System.out.println(String.join(", ", tingCardStrs));
        }
    }
    
    // 检查花色牌数（是否有10张或更多同花色）
    private boolean checkSuitCount(List<Integer> hand) {
        // Counts per suit code below 4 and returns true if any suit reaches 10; for 11 cards with
        // 10 条 and 1 万 it returns true and lifts the 2/5/8 rule.
        Map<Integer, Integer> suitCount = new HashMap<>();
        for (int card : hand) {
            int type = card / 100;
            if (type < 4) { // 排除花牌
                suitCount.put(type, suitCount.getOrDefault(type, 0) + 1);
            }
        }
        
        // 检查是否有10张或更多同花色牌
        for (int count : suitCount.values()) {
            if (count >= 10) {
                return true;
            }
        }
        return false;
    }
    
    // 七对子检查
    private boolean checkQiDuiZi(List<Integer> handCards) {
        // Seven pairs needs exactly 14 cards with each code present exactly twice, so a code held
        // four times fails.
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
    
    // 检查258将的标准胡牌
    private boolean checkNormalHuWith258(List<Integer> handCards) {
        // 检查258将
        for (int card : handCards) {
            // Tries each 2, 5 or 8 code held at least twice as the pair, then asks canGroup to
            // split the rest with no further pair; a repeated code is tried again with the same
            // outcome.
            int value = card % 100;  // 只取后两位
            if (value == 2 || value == 5 || value == 8) {
                int count = Collections.frequency(handCards, card);
                if (count >= 2) {
                    // 尝试用这对牌做将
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
    
    // 标准胡牌检查（递归）
    private boolean checkNormalHu(List<Integer> handCards) {
        // The recursion sorts its argument, so a fresh copy keeps the caller's list unchanged.
        return checkNormalHuRecursive(new ArrayList<>(handCards), false);
    }
    
    private boolean checkNormalHuRecursive(List<Integer> handCards, boolean hasJiang) {
        if (handCards.isEmpty()) {
            return true;
        }
        
        Collections.sort(handCards);
        // The smallest card must lie in a triplet, start a sequence or be the single pair, so
        // those three branches cover every split. An empty list passes, and for 3n+2 cards that
        // forces exactly one pair.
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
        
        // 2. 尝试顺子（仅万、筒、条）
        int type = firstCard / 100;
        int value = firstCard % 100;  // 只取后两位
        // Only suits below 4 form sequences, and the starting rank is at most 7; for 306 the
        // partners are 307 and 308.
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
            // hasJiang blocks a second pair anywhere further down the same path.
            List<Integer> remaining = new ArrayList<>(handCards);
            remaining.remove(Integer.valueOf(firstCard));
            remaining.remove(Integer.valueOf(firstCard));
            if (checkNormalHuRecursive(remaining, true)) {
                return true;
            }
        }
        
        return false;
    }
    
    // 检查牌组是否能完全分成面子（用于258将检查）
    private boolean canGroup(List<Integer> cards) {
        // With no pair option, a smallest card that is neither part of a triplet nor the start of
        // a sequence fails; this runs only after the 2/5/8 pair has been removed.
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
        int value = firstCard % 100;  // 只取后两位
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
    
    // 获取所有可能的牌（1-9万、筒、条，排除花牌）
    private Set<Integer> getAllCards() {
        // Yields the 27 suited codes 101-109, 201-209 and 301-309 as trial cards.
        Set<Integer> allCards = new HashSet<>();
        for (int type = 1; type <= 3; type++) {
            for (int value = 1; value <= 9; value++) {
                allCards.add(type * 100 + value);
            }
        }
        return allCards;
    }
    
    // 将牌列表转换为可读字符串
    private String convertToReadable(List<Integer> cards) {
        // Renders each card as rank then suit label followed by a space, so 306 prints as "6条 ".
        StringBuilder sb = new StringBuilder();
        for (int card : cards) {
            int type = card / 100;
            int value = card % 100;  // 只取后两位
            sb.append(value).append(getTypeName(type)).append(" ");
        }
        return sb.toString();
    }
    
    // 获取牌型名称
    private String getTypeName(int type) {
        // Any suit other than 1, 2 or 3 falls back to the 字 label.
        switch (type) {
            case 1: return "万";
            case 2: return "筒";
            case 3: return "条";
            default: return "字";
        }
    }
    
    // 分析手牌结构
    class HandAnalysis {
        /**
         * As a non-static inner class, an instance needs an enclosing TinHuPeng; all counts start
         * at zero, the flag starts false and both lists start empty.
         */
        int keziCount = 0;      // 刻子数
        int pairCount = 0;      // 对子数
        int shunziCount = 0;    // 顺子数
        int singleCount = 0;    // 单张数
        List<Integer> singles = new ArrayList<>();  // 单张列表
        boolean has258Jiang = false;  // 是否有258将
        List<Integer> pairs = new ArrayList<>();   // 对子列表
    }
}
