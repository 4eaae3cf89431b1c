/*
 * Prints a breakdown of a 14-card hand of integer-coded cards, where the hundreds digit is the
 * suit and the last digit the rank, so 307 is suit 3, rank 7. main builds a sample hand and hands
 * it to analyzeHandCards, which sorts a copy and runs three searches: triplets, runs of three
 * consecutive cards among what is left after the triplets, and cards of rank 2, 5 or 8. Each
 * search works on its own copy of the whole hand, so one card can appear in more than one printed
 * group. Every printed list goes through convertToReadable, which formats each card with
 * formatCard.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class test99 {
    // 定义常量
    private static final Set<Integer> JIANG_PAIS = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(2, 5, 8))
    );

    /**
     * 分析手牌结构，识别刻子、顺子、将牌候选
     */
    public static void analyzeHandCards(List<Integer> handCards) {
        // Any hand that is not exactly 14 cards, including null, only prints a message and
        // produces no analysis.
        if (handCards == null || handCards.size() != 14) {
            System.out.println("\u9519\u8bef\uff1a\u624b\u724c\u5fc5\u987b\u662f14\u5f20");
            return;
        }

        System.out.println("\u5f53\u524d\u624b\u724c(14\u5f20): " + convertToReadable(handCards));
        System.out.println("======================================");

        // 排序手牌便于分析
        List<Integer> sortedHand = new ArrayList<>(handCards);
        // Sorting a copy leaves the caller's list, here the fixed-size Arrays.asList hand from
        // main, in its original order.
        Collections.sort(sortedHand);

        // 1. 查找所有刻子
        System.out.println("\n=== \u624b\u724c\u7ed3\u6784\u5206\u6790 ===");

        List<List<Integer>> kezis = findKezis(sortedHand);
        System.out.println("\u523b\u5b50(" + kezis.size() + "\u7ec4):");
        for (List<Integer> kezi : kezis) {
            System.out.println("  " + convertToReadable(kezi));
        }

        // 2. 查找所有顺子（排除已使用的刻子）
        List<List<Integer>> shunzis = findShunzis(sortedHand);
        System.out.println("\n\u987a\u5b50(" + shunzis.size() + "\u7ec4):");
        for (List<Integer> shunzi : shunzis) {
            System.out.println("  " + convertToReadable(shunzi));
        }

        // 3. 查找258将牌候选
        List<Integer> jiangCandidates = findJiangCandidates(sortedHand);
        // The candidates come from the full hand, so cards already used in a triplet or run are
        // counted again here.
        System.out.println("\n258\u5c06\u724c\u5019\u9009(" + jiangCandidates.size() + "\u5f20):");
        System.out.println("  " + convertToReadable(jiangCandidates));
    }

    /**
     * 查找所有刻子（3张相同）
     */
    private static List<List<Integer>> findKezis(List<Integer> handCards) {
        List<List<Integer>> kezis = new ArrayList<>();
        List<Integer> temp = new ArrayList<>(handCards);
        // The loop ends because each pass removes at least one copy of the front card. With four
        // 303s, three are taken as one triplet and the fourth is then removed on its own.
        while (!temp.isEmpty()) {
            int card = temp.get(0);
            int count = Collections.frequency(temp, card);

            if (count >= 3) {
                // 创建刻子
                List<Integer> kezi = new ArrayList<>();
                kezi.add(card);
                kezi.add(card);
                kezi.add(card);
                kezis.add(kezi);

                // 从临时列表中移除使用过的牌
                for (int i = 0; i < 3; i++) {
                    temp.remove(Integer.valueOf(card));
                }
            } else {
                // 否则移除当前牌
                temp.remove(Integer.valueOf(card));
            }
        }

        return kezis;
    }

    /**
     * 查找所有顺子（连续3张）
     */
    private static List<List<Integer>> findShunzis(List<Integer> handCards) {
        List<List<Integer>> shunzis = new ArrayList<>();
        List<Integer> temp = new ArrayList<>(handCards);

        // 先移除已经组成刻子的牌
        List<List<Integer>> kezis = findKezis(handCards);
        // Taking the triplet cards out first means runs are built only from the leftovers; in the
        // sample hand, the three 303s are removed here.
        for (List<Integer> kezi : kezis) {
            for (int i = 0; i < 3; i++) {
                temp.remove(Integer.valueOf(kezi.get(0)));
            }
        }

        // 排序剩余手牌
        Collections.sort(temp);

        // 查找顺子
        for (int i = 0; i < temp.size(); i++) {
            int card1 = temp.get(i);
            int type = getCardType(card1);
            // A rank above 7 cannot start a run, because card + 2 would need rank 10 or more, and
            // suits above 3 are skipped entirely.
            int value = getCardValue(card1);

            // 数字牌才能组成顺子 (1-9万, 1-9筒, 1-9条)
            if (type > 3 || value > 7) continue;

            // 查找连续的牌
            int card2 = card1 + 1;
            int card3 = card1 + 2;

            if (temp.contains(card2) && temp.contains(card3)) {
                List<Integer> shunzi = new ArrayList<>();
                shunzi.add(card1);
                shunzi.add(card2);
                shunzi.add(card3);
                shunzis.add(shunzi);

                // 移除已使用的牌
                temp.remove(Integer.valueOf(card1));
                // After the three removals the next card slides into index i, so the i-- makes the
                // loop read that slot again. In the sample, 101-103 is taken, 105 fails for lack
                // of 106, 108 is skipped for rank 8, then 201-203 and 307-309 are taken, giving
                // three runs.
                temp.remove(Integer.valueOf(card2));
                temp.remove(Integer.valueOf(card3));

                // 重新检查当前位置
                i--;
            }
        }

        return shunzis;
    }

    /**
     * 查找258将牌候选
     */
    private static List<Integer> findJiangCandidates(List<Integer> handCards) {
        List<Integer> jiangs = new ArrayList<>();

        for (int card : handCards) {
            // Only the rank is checked, in any suit; the sample hand yields 102, 105, 108, 202 and
            // 308.
            int value = getCardValue(card);
            if (JIANG_PAIS.contains(value)) {
                jiangs.add(card);
            }
        }

        return jiangs;
    }

    /**
     * 检查3张牌是否能组成顺子
     */
    private static boolean canFormShunzi(int card1, int card2, int card3) {
        // 确保花色相同
        if (getCardType(card1) != getCardType(card2) ||
                getCardType(card1) != getCardType(card3)) {
            return false;
        }

        // 提取数值并排序
        List<Integer> values = Arrays.asList(
                getCardValue(card1),
                getCardValue(card2),
                getCardValue(card3)
        );
        Collections.sort(values);

        // 检查是否连续
        return values.get(0) + 1 == values.get(1) &&
                values.get(1) + 1 == values.get(2);
    }

    /**
     * 获取牌的数值 (值: 1-9)
     */
    private static int getCardValue(int card) {
        // Gives the last digit only, so 307 gives 7 and the tens digit is ignored.
        return card % 10;
    }

    /**
     * 获取牌的类型 (1=万, 2=筒, 3=条, 4+=字)
     */
    private static int getCardType(int card) {
        // Integer division by 100 gives the suit, so 307 gives 3.
        return card / 100;
    }

    /**
     * 将牌值转换为可读字符串
     */
    private static String formatCard(int card) {
        int type = getCardType(card);
        int value = getCardValue(card);

        // Suits 1 to 3 get the rank followed by a suit name, and every other type gets a fixed
        // prefix before the rank.
        switch (type) {
            case 1: return value + "\u4e07";
            case 2: return value + "\u7b52";
            case 3: return value + "\u6761";
            default:
                // 字牌处理
                return "\u5b57\u724c" + value;
        }
    }

    private static String convertToReadable(List<Integer> cards) {
        // A null or empty list prints a fixed placeholder instead of an empty string.
        if (cards == null || cards.isEmpty()) {
            return "\u7a7a";
        }

        List<String> cardStrs = new ArrayList<>();
        for (int card : cards) {
            cardStrs.add(formatCard(card));
        }
        return String.join(" ", cardStrs);
    }

    public static void main(String[] args) {
        System.out.println("=== \u957f\u6c99\u9ebb\u5c06\u624b\u724c\u5206\u6790 ===\n");

        // 示例手牌
        System.out.println("\u6d4b\u8bd5\u4f8b\u5b50\uff1a201,202,203, 101,102,103, 303,303,303,105,108,307,309,308");

        // The sample holds two ready runs, one triplet, two single cards and an unsorted 307, 309,
        // 308 that sorting turns into a third run.
        List<Integer> hand = Arrays.asList(
                201, 202, 203,          // 一筒二筒三筒 (顺子)
                101, 102, 103,          // 一万二万三万 (顺子)
                303, 303, 303,          // 三条三条三条 (刻子)
                105,                    // 五万
                108,                    // 八万
                307,309,308             // 七条九条八条

        );

        analyzeHandCards(hand);
    }
}
