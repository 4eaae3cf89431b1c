/*
 * Holds the state of one hand's analysis as public fields that start as empty collections, false
 * flags and zero counts, and has no methods, so whatever code computes the analysis writes and
 * reads these fields directly.
 */
package hunan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 手牌分析结果类
public class HandAnalysis {

    public Map<Integer, Integer> cardCounts = new HashMap<>();
    public List<List<Integer>> completedMelds = new ArrayList<>();
    public List<Integer> pairs = new ArrayList<>();
    public List<Integer> isolatedCards = new ArrayList<>();
    public Map<Integer, Integer> cardUsefulness = new HashMap<>();
    public Map<Integer, List<Integer>> cardsBySuit = new HashMap<>();  // 作为类的成员变量
    public boolean isTingPai = false;
    public Set<Integer> tingCards = new HashSet<>();
    public int meldCount = 0;
    /**
     * Starts at Integer.MAX_VALUE so a count that was never computed compares as worse than any
     * real one.
     */
    public int shantenCount = Integer.MAX_VALUE;
    public int pairCount = 0;
    public boolean hasLongQiDuiPotential = false;
    public Set<Integer> usedInMelds = new HashSet<>();
    public boolean hasPengPengHu = false;
    public Set<Integer> usedInPairs = new HashSet<>(); // 记录已用于对子的牌

    public List<Integer> remainingCards = new ArrayList<>();  // 剩余牌
    public int lastDrawnCard = 0;  // 上一个摸的牌
}
