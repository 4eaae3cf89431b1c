/*
 * Mahjong hand analysis over integer tile codes of the form suit*100 + rank, where suits 1 to 3
 * are the suited tiles and only those are ever generated as draw candidates. The main chain runs
 * from canChi through getTingResultAfterChi and getTingCards to canHu. canHu accepts seven pairs,
 * or else sets and sequences plus one pair, using checkNormalHuWith258 or checkNormalHuRecursive.
 * Which pair rule applies is chosen by checkSuitCount: a pair of rank 2, 5 or 8 is required unless
 * one suit holds at least ten cards. canTingAfterChiAndDiscard is the printing variant; through
 * analyzeTingDetails it updates the static lastTingCount and isMoreThanLast and sets flags on
 * other classes. main is a console demo comparing splits before and after a pong.
 */
package taurus.util;

import com.game.Util;

import hunan.HuNanChangSha;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TinHuChi {
	
	/**
	 * Process-wide flag shared by every caller; analyzeTingDetails sets it true when its wait
	 * count exceeds lastTingCount from the previous call.
	 */
	public static boolean  isMoreThanLast =false;
	/**
	 * Wait count from the most recent analyzeTingDetails call; it is 0 until the first call and is
	 * reset to 0 when no wait is found.
	 */
	public static int lastTingCount =0;
	
	/**
	 * Builds a 5x10 count grid indexed by [suit-1][rank], so codes are expected to have suit 1..5
	 * and rank 0..9; for example, 203 increments cardToShow[1][3].
	 */
	public static int[][] countTiles(List<Integer> cardInHand) {
		int cardToShow[][] = new int[5][10];
		for (Integer card : cardInHand) {
			if (card == 0)
				continue;
			// Code 0 is skipped above, so it never reaches this index and makes no negative row.
			cardToShow[card / 100 - 1][card % 100]++;
		}
		return cardToShow;
	}
	
	/***
	 * 判断是否为将牌（2、5、8）
	 * 
	 * @param card
	 * @return
	 */
	public static boolean isJiangPai(int card) {
		// Only the rank is checked, in any suit: 105 and 308 pass, 106 does not.
		if (card % 100 != 2 && card % 100 != 5 && card % 100 != 8)
			return false;
		else
			return true;
	}

	/****
	 * 检测将的数量
	 * 
	 * @param cardInHand
	 * @return
	 */
	public static int checkduijiang(List<Integer> cardInHand) {
		// Counts distinct 2/5/8 tiles held at least twice, so three copies of 205 add one, not
		// two.
		int jiangnum = 0;
		Map<Integer, Integer> countMap = new HashMap<>();
		for (Integer item : cardInHand) {
			countMap.put(item, countMap.getOrDefault(item, 0) + 1);
		}
		// The duplicates have already been merged into countMap, so each tile value is tested once
		// here.
		for (int key : countMap.keySet()) {
			if (isJiangPai(key)) {
				if (countMap.get(key) >= 2) {
					jiangnum++;
				}
			}
		}
		return jiangnum;
	}

	/**
	 * Demo with a ten-tile hand holding two 203s; adding a third 203 gives eleven tiles, then the
	 * split is compared with and without the pong.
	 */
	public static void main(String[] args) {
		List<Integer> hand1 = new ArrayList<Integer>();
		hand1.add(208);
		hand1.add(204);
		hand1.add(203);
		hand1.add(203);
		hand1.add(201);
		hand1.add(108);
		hand1.add(105);
		hand1.add(104);
		hand1.add(104);
		hand1.add(103);

		// The tile offered for pong; with the two 203s already in hand1, tmpChangSch holds three
		// of them.
		int addcard = 203;

		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> map2 = new HashMap<String, Object>();

 		List<Integer> tmpChangSch = new ArrayList<Integer>();
 		tmpChangSch.addAll(hand1);
 		tmpChangSch.add(addcard);
 		
 		
 		// checkNormalHu fills map with a "cardResiue" list of leftover tiles and a
 		// "remainingMelds" value, which the lines below read back through toString and parseInt.
 		ChangshaWinSplitCard.checkNormalHu(tmpChangSch, map);
 		System.out.println("checkNormalHu 孤章数量  " + ((List<Integer>) map.get("cardResiue")).size());
 		System.out.println("checkNormalHu 手数  " + map.get("remainingMelds"));
 
 		
 		List<Integer> pengtemphand = new ArrayList<Integer>();
 		pengtemphand.addAll(tmpChangSch);
 		
 		// Asks Util.removeCard to take out addcard with a count of 3, which models the three tiles
 		// leaving the hand into a pong.
 		Util.removeCard(pengtemphand, addcard, 3);
 		ChangshaWinSplitCard.checkNormalHu(pengtemphand, map2);
 		// 没碰之前的手数
 		System.out.println("碰之前 map1: 手数" +Integer.parseInt(map.get("remainingMelds").toString()));
 		/// 碰之后的手数
 		System.out.println("碰之后 map2 手数:" +Integer.parseInt(map2.get("remainingMelds").toString()));
 		
 		
 		// Pong is preferred when fewer melds remain after it; on a tie, fewer leftover tiles
 		// decide, and a tie with no fewer leftovers prints nothing.
 		if (Integer.parseInt(map2.get("remainingMelds").toString()) < Integer.parseInt(map.get("remainingMelds").toString())) {
 			  System.out.println("===============碰之后的手数小于碰之前的手数，可以碰 决定碰牌================== ++++ ");
 		 
 		}else if (Integer.parseInt(map2.get("remainingMelds").toString()) == Integer.parseInt(map.get("remainingMelds").toString())) {
			// 相等 碰之后的孤章数量 小与 碰之前的孤章数量 可以碰
 			// 碰之后的孤章数量
 			int size2 =  ( (List<Integer>) map2.get("cardResiue")).size()  ;
			// Leftover count after the pong, taken from the size of the cardResiue list in map2.
			System.out.println("碰之后的孤章数量    "+size2 );

			// 没碰之前的孤章数量
			int size1 =  ( (List<Integer>) map.get("cardResiue")).size()  ;

			System.out.println("碰之前的孤章数量    "+size1 );
			
			// Strictly fewer is required; an equal number of leftover tiles does not count as
			// grounds for the pong.
			if(size2 < size1 ) {
				System.out.println("===============碰之后的孤章数量 小于 碰之前的孤章数量可以碰 ================== ++++ ");
			}   
 		}
 		else if ( Integer.parseInt(map2.get("remainingMelds").toString()) >  Integer.parseInt(map.get("remainingMelds").toString())||
 				
 				((List<Integer>) map2.get("cardResiue")).size()  > ((List<Integer>) map.get("cardResiue")).size()
 		    )
 		 {
 			  System.out.println("碰之后的手数大于碰之前的手数，或者碰之后的孤章数量大于碰之前的孤章数量不能碰");
 		 }
	}
 
	
	/**
	 * Collects the draws in suits 1 and 2 that WinCard.tryWin accepts for the hand; contains()
	 * keeps each winning code once, so repeating the outer loop adds nothing new.
	 */
	public static  List<Integer>  shifoutingpai(List<Integer> cardhand) {
		List<Integer> tpcards = new ArrayList<Integer>();
		List<Integer> tmphc = cardhand;
		for (int i = 0; i < cardhand.size(); i++) {
			// Suit 3 codes are not tried here, unlike in checktingpai.
			for (int j = 101; j <= 109; j++) {
				WinCard win = new WinCard(tmphc, j);
				if (win.tryWin()) {
					if(!tpcards.contains(j)) tpcards.add(j);
				}
			}

			for (int j = 201; j <= 209; j++) {
				WinCard win = new WinCard(tmphc, j);
				if (win.tryWin()) {
					if(!tpcards.contains(j)) tpcards.add(j);
				}

			}
		}
		return tpcards;
	}

	/**
	 * 判断手牌是否听牌
	 * 
	 * @param cardhand
	 * @return
	 */
	public static List<Integer> checktingpai(List<Integer> cardhand) {
		// Returns discards rather than draws: a tile is listed when, with it removed, some draw in
		// suits 1 to 3 lets WinCard.tryWin succeed.
		List<Integer> tpcards = new ArrayList<Integer>();

		List<Integer> tmphc = cardhand;
		for (int i = 0; i < cardhand.size(); i++) {
			int tmpcard = tmphc.get(0);
			tmphc.remove(0);

			for (int j = 101; j <= 109; j++) {
				WinCard win = new WinCard(tmphc, j);
				if (win.tryWin()) {
					if(!tpcards.contains(tmpcard) ) tpcards.add(tmpcard);
				}
			}

			for (int j = 201; j <= 209; j++) {
				WinCard win = new WinCard(tmphc, j);
				if (win.tryWin()) {
					if(!tpcards.contains(tmpcard) ) tpcards.add(tmpcard);
				}
			}

			for (int j = 301; j <= 309; j++) {
				WinCard win = new WinCard(tmphc, j);
				if (win.tryWin()) {
					if(!tpcards.contains(tmpcard) ) tpcards.add(tmpcard);
				}
			}
			// Re-adding at the tail keeps the size constant, so the loop bound stays valid and the
			// next pass examines the next original tile.
			tmphc.add(tmpcard);

		}
		return tpcards;
	}
	
	
	
	/*****
	 * 根据手牌以及自己判断牌来校验可以自己吃的牌
	 * @param hand
	 * @param card
	 * @return
	 */
	public static List<List<Integer>>  checkChi(List<Integer> hand,int card){
		// Each option is [other1, other2, card] built from card±1 and card±2 in the same code
		// space; ranks are not bounded here, so card 101 still tests 100 and 99.
		List<List<Integer>> result = new ArrayList<List<Integer>>();
		//左吃 
		if(Util.checkCard(card-1, hand) && Util.checkCard(card-2, hand))
		{
		  // Left chi: for card 105 this needs 104 and 103 and records [104, 103, 105].
		  List<Integer> opcard = new ArrayList<Integer>();
		  opcard.add(card-1);
		  opcard.add(card-2);
		  opcard.add(card);
		  result.add(opcard);
		} 
		//中吃
		if(Util.checkCard(card+1, hand) && Util.checkCard(card-1, hand))
		{
		  List<Integer> opcard = new ArrayList<Integer>();
		  opcard.add(card+1);
		  opcard.add(card-1);
		  opcard.add(card);
		  result.add(opcard);
		}
	    //右边吃
		if(Util.checkCard(card+1, hand) && Util.checkCard(card+2, hand))
		{
		  List<Integer> opcard = new ArrayList<Integer>();
		  opcard.add(card+1);
		  opcard.add(card+2);
		  opcard.add(card);
		  result.add(opcard);
		}
		return result;
	}

	
	/**
	    * 判断是否可以吃牌并计算吃后的听牌情况
	    * @param handCards 手牌列表
	    * @param chiCard 要吃的牌
	    * @return 是否能吃（至少有一种吃法能听牌）
	    */
	   public static boolean canChi(List<Integer> handCards, int chiCard) {
	       // 解析要吃的牌
	       int type = chiCard / 100;
	       // Rank within the suit; 307 gives type 3 and value 7.
	       int value = chiCard % 100;
	       
	       // 只有条、万、筒可以吃，字牌不能吃
	       if (type >= 4) {
	           return false;
	       }
	       
	       System.out.println("\n要吃的牌: " + value + getTypeName(type));
	       System.out.println("当前手牌数量: " + handCards.size() + "张");
	       
	       // 收集所有可能的吃法
	       List<int[]> chiOptions = new ArrayList<>();
	       
	       // 检查左吃：用value-2和value-1与chiCard组成顺子
	       if (value >= 3) {
	           // Left chi needs value at least 3 so that value-2 is a real rank; for 105 this
	           // checks 103 and 104.
	           int prev2 = type * 100 + (value - 2);
	           int prev1 = type * 100 + (value - 1);
	           if (handCards.contains(prev2) && handCards.contains(prev1)) {
	               chiOptions.add(new int[]{prev2, prev1});
	               System.out.println("  可以组成" + (value-2) + (value-1) + value + "顺子");
	           }
	       }
	       
	       // 检查中吃：用value-1和value+1与chiCard组成顺子
	       if (value >= 2 && value <= 8) {
	           // The middle chi needs neighbours on both sides, so ranks 1 and 9 are excluded.
	           int prev = type * 100 + (value - 1);
	           int next = type * 100 + (value + 1);
	           if (handCards.contains(prev) && handCards.contains(next)) {
	               chiOptions.add(new int[]{prev, next});
	               System.out.println("  可以组成" + (value-1) + value + (value+1) + "顺子");
	           }
	       }
	       
	       // 检查右吃：用value+1和value+2与chiCard组成顺子
	       if (value <= 7) {
	           // Right chi requires value+2 ≤ 9; for 107 it checks 108 and 109.
	           int next1 = type * 100 + (value + 1);
	           int next2 = type * 100 + (value + 2);
	           if (handCards.contains(next1) && handCards.contains(next2)) {
	               chiOptions.add(new int[]{next1, next2});
	               System.out.println("  可以组成" + value + (value+1) + (value+2) + "顺子");
	           }
	       }
	       
	       // 如果没有可吃的组合，直接返回false
	       if (chiOptions.isEmpty()) {
	           System.out.println("  没有能吃的方式");
	           return false;
	       }
	       
	       System.out.println("发现" + chiOptions.size() + "种吃法");
	       
	       // 对每种吃法，模拟执行后的听牌情况
	       List<TingChiOption> tingOptions = new ArrayList<>();
	       
	       // Options are tried in the order left, middle, right; an option that yields no wait is
	       // dropped.
	       for (int[] chiPair : chiOptions) {
	           System.out.println("\n尝试吃法: 用" + (chiPair[0]%100) + getTypeName(type) + 
	                            "和" + (chiPair[1]%100) + getTypeName(type) + "吃" + value + getTypeName(type));
	           
	           // 执行吃后的手牌（移除两张牌）
	           TingResult tingResult = getTingResultAfterChi(handCards, chiCard, chiPair[0], chiPair[1]);
	           
	           if (tingResult != null && tingResult.tingCount > 0) {
	               tingOptions.add(new TingChiOption(chiPair, tingResult.tingCount, tingResult.tingCards, tingResult.discardCard));
	               System.out.println("  → 打" + (tingResult.discardCard%100) + getTypeName(tingResult.discardCard/100) +
	                                "可听" + tingResult.tingCount + "张牌: " + formatCards(tingResult.tingCards));
	           } else {
	               System.out.println("  → 不能听牌");
	           }
	       }
	       
	       // 选择听牌数量最多的吃法
	       if (!tingOptions.isEmpty()) {
	           // Sorts by wait count, highest first; List.sort is stable, so on a tie the earlier
	           // option (left before middle before right) wins.
	           tingOptions.sort((a, b) -> {
	               if (b.tingCount != a.tingCount) {
	                   return b.tingCount - a.tingCount; // 听牌数多的优先
	               }
	               return 0;
	           });
	           
	           // Returning true here means at least one chi leads to a wait, and this option is
	           // the one printed as best.
	           TingChiOption bestOption = tingOptions.get(0);
	           System.out.println("\n=== 选择最佳吃法 ===");
	           System.out.println("用" + (bestOption.chiPair[0]%100) + getTypeName(type) + 
	                            "和" + (bestOption.chiPair[1]%100) + getTypeName(type) + "吃" + value + getTypeName(type));
	           System.out.println("打" + (bestOption.bestDiscard%100) + getTypeName(bestOption.bestDiscard/100));
	           System.out.println("听" + bestOption.tingCount + "张牌: " + formatCards(bestOption.tingCards));
	           analyzeTingType(bestOption.tingCards);
	           return true;
	       }
	       
	       return false;
	   }
	   
	   // 内部类，存储吃牌选项信息
	   static class TingChiOption {
	       /**
	        * The two hand tiles consumed with the chi tile, as found by canChi.
	        */
	       int[] chiPair; // 用来吃的两张牌
	       int tingCount; // 听牌数量
	       Set<Integer> tingCards; // 听的牌
	       int bestDiscard; // 最佳打出的牌
	       
	       TingChiOption(int[] chiPair, int tingCount, Set<Integer> tingCards, int bestDiscard) {
	           this.chiPair = chiPair;
	           this.tingCount = tingCount;
	           this.tingCards = tingCards;
	           this.bestDiscard = bestDiscard;
	       }
	   }
	   
	   // 内部类，存储听牌结果
	   static class TingResult {
	       /**
	        * Number of distinct tile codes that would complete the hand, equal to
	        * tingCards.size().
	        */
	       int tingCount; // 听牌数量
	       Set<Integer> tingCards; // 听的牌
	       int discardCard; // 需要打出的牌才能听
	       
	       TingResult(int tingCount, Set<Integer> tingCards, int discardCard) {
	           this.tingCount = tingCount;
	           this.tingCards = tingCards;
	           this.discardCard = discardCard;
	       }
	   }
	   
	   /**
	    * 获取吃牌后的最佳听牌结果
	    * @param handCards 原手牌
	    * @param chiCard 吃的牌
	    * @param remove1 吃牌时从手牌中移除的第一张
	    * @param remove2 吃牌时从手牌中移除的第二张
	    * @return 最佳听牌结果
	    */
	   public static TingResult getTingResultAfterChi(List<Integer> handCards, int chiCard, int remove1, int remove2) {
	       // 创建副本并移除吃牌需要的两张牌
	       List<Integer> afterChi = new ArrayList<>(handCards);
	       // Only the first matching copy of each tile is removed, so a hand holding two 104s
	       // keeps one after the chi.
	       afterChi.remove(Integer.valueOf(remove1));
	       afterChi.remove(Integer.valueOf(remove2));
	       Collections.sort(afterChi);
	       
	       // 判断是否需要258做将
	       boolean needs258 = !checkSuitCount(afterChi);
	       
	       // 计算需要打出一张牌后的手牌数量
	       int targetSizeAfterDiscard = afterChi.size() - 1;
	       
	       TingResult bestResult = null;
	       // Each distinct value is tried once as the discard; removing one copy of a duplicate
	       // gives the same remaining hand whichever copy is taken.
	       Set<Integer> uniqueCards = new HashSet<>(afterChi);
	       
	       // 尝试打出每张牌，选择听牌最多的方案
	       for (int discardCard : uniqueCards) {
	           // 模拟打出这张牌
	           List<Integer> afterDiscard = new ArrayList<>(afterChi);
	           // Removing a value taken from afterChi always succeeds, so the size drops by
	           // exactly one.
	           afterDiscard.remove(Integer.valueOf(discardCard));
	           Collections.sort(afterDiscard);
	           
	           // 验证手牌数量是否正确
	           if (afterDiscard.size() != targetSizeAfterDiscard) {
	               continue;
	           }
	           
	           // 计算听的牌
	           Set<Integer> tingCards = getTingCards(afterDiscard, needs258);
	           int tingCount = tingCards.size();
	           
	           // 选择听牌最多的方案
	           if (tingCount > 0) {
	               // Strict greater-than keeps the first discard reached on a tie, and HashSet
	               // iteration order decides which one that is.
	               if (bestResult == null || tingCount > bestResult.tingCount) {
	                   bestResult = new TingResult(tingCount, tingCards, discardCard);
	               }
	           }
	       }
	       
	       // Null when no discard leaves a wait; canChi checks for that case.
	       return bestResult;
	   }
	   
	   /**
	    * 获取听的牌列表
	    */
	   public static Set<Integer> getTingCards(List<Integer> hand, boolean needs258) {
	       // A waiting hand has 3n+1 tiles; 10 passes (10 % 3 = 1), while 11 returns an empty set.
	       if (hand.size() % 3 != 1) {
	           return new HashSet<>();
	       }
	       
	       Set<Integer> tingCards = new HashSet<>();
	       // Only the 27 suited codes are tried as draws, so the result never contains a code of
	       // suit 4 or higher.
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
	    * 格式化显示牌列表
	    */
	   public static String formatCards(Set<Integer> cards) {
	       // Renders each code as rank plus suit name, for example 203 as "2筒", joined with ", "
	       // in the set's iteration order.
	       List<String> cardStrs = new ArrayList<>();
	       for (int card : cards) {
	           int type = card / 100;
	           int value = card % 100;
	           cardStrs.add(value + getTypeName(type));
	       }
	       return String.join(", ", cardStrs);
	   }
	
	/**
	 * 获取听牌数量（简化版，用于比较）
	 * 
	 * @param handCards  手牌
	 * @param chiCard    吃的牌
	 * @param remove1    移除的第一张牌
	 * @param remove2    移除的第二张牌
	 * @return 听牌数量
	 */
	public static int getTingCountAfterChi(List<Integer> handCards, int chiCard, int remove1, int remove2) {
		// Same simulation as getTingResultAfterChi, but only the largest wait count is kept, with
		// 0 when no discard gives a wait.
		List<Integer> afterChi = new ArrayList<>(handCards);
		afterChi.remove(Integer.valueOf(remove1));
		afterChi.remove(Integer.valueOf(remove2));
		Collections.sort(afterChi);

		// 判断是否需要258做将
		boolean needs258 = !checkSuitCount(afterChi);

		// 尝试打出每张牌，看哪种情况能听牌
		int targetSizeAfterDiscard = afterChi.size() - 1;
		// Starts at 0, so a result of 0 means no discard gave any wait.
		int maxTingCount = 0;

		Set<Integer> uniqueCards = new HashSet<>(afterChi);
		// Each distinct value is tried once as the discard.
		for (int discardCard : uniqueCards) {
			List<Integer> afterDiscard = new ArrayList<>(afterChi);
			afterDiscard.remove(Integer.valueOf(discardCard));
			Collections.sort(afterDiscard);

			// Holds whenever one copy was actually removed, so each distinct value gets counted.
			if (afterDiscard.size() == targetSizeAfterDiscard) {
				int tingCount = countTingCards(afterDiscard, needs258);
				maxTingCount = Math.max(maxTingCount, tingCount);
			}
		}

		return maxTingCount;
	}

	/**
	 * 计算听牌数量
	 */
	public static int countTingCards(List<Integer> hand, boolean needs258) {
		// The same 3n+1 size gate as getTingCards, returning 0 instead of an empty set.
		if (hand.size() % 3 != 1) {
			return 0;
		}

		Set<Integer> tingCards = new HashSet<>();
		Set<Integer> allCards = getAllCards();

		for (int testCard : allCards) {
			List<Integer> tempHand = new ArrayList<>(hand);
			tempHand.add(testCard);
			if (canHu(tempHand, needs258)) {
				tingCards.add(testCard);
			}
		}

		return tingCards.size();

	}
	/**
	 * 检查吃牌后是否能听牌
	 * @param handCards 手牌列表
	 * @return 是否能听牌
	 */
	public static boolean canTingAfterChiAndDiscard(List<Integer> handCards, int chiCard, int remove1, int remove2) {
		 // 创建手牌副本并移除吃牌需要的两张牌
		 List<Integer> afterChi = new ArrayList<>(handCards);
		 // Operates on a copy, so the caller's hand is unchanged.
		 afterChi.remove(Integer.valueOf(remove1));
		 afterChi.remove(Integer.valueOf(remove2));
		 Collections.sort(afterChi);
		
		 System.out.println("  吃后手牌(" + afterChi.size() + "张): " + convertToReadable(afterChi));
		 System.out.println(chiCard);
		 System.out.println(afterChi);
		 // 判断是否需要258做将
		 boolean needs258 = !checkSuitCount(afterChi);
		 
		 if (needs258) {
		    System.out.println("  花色牌数不足10张，需要258做将");
		 }
		
		 
		 // 根据原手牌数量确定打一张牌后的目标手牌数量
		 int targetSizeAfterDiscard;
		 // The target size comes from the hand size before the chi: 13 → 11 after removing two
		 // tiles → 10 after a discard.
		 int originalSize = handCards.size();
		 
		 // For 13 or 14 tiles the target equals afterChi.size() - 1, the same value the general
		 // branch computes.
		 if (originalSize == 13) {
		     // 13张原牌，吃后11张，打一张后10张
		     targetSizeAfterDiscard = 10;
		 } else if (originalSize == 14) {
		     // 14张原牌，吃后12张，打一张后11张
		     targetSizeAfterDiscard = 11;
		 } else {
		     // 其他情况，按吃后手牌数减一
		     targetSizeAfterDiscard = afterChi.size() - 1;
		     System.out.println("  非标准手牌数，目标手牌数: " + targetSizeAfterDiscard);
		 }
		
		 
		
		 // 去重后的手牌（避免重复检查相同的牌）
		 Set<Integer> uniqueCards = new HashSet<>(afterChi);
		 // The loop does not stop at the first waiting discard; every distinct discard is printed
		 // and analysed.
		 boolean foundTing = false;
		
		 
		 // 遍历每张可能要打出的牌
		 for (int discardCard : uniqueCards) {
		     // 创建模拟手牌（移除一张牌）
		     List<Integer> afterDiscard = new ArrayList<>(afterChi);
		     afterDiscard.remove(Integer.valueOf(discardCard));
		     Collections.sort(afterDiscard);
		
		     int discardType = discardCard / 100;
		     int discardValue = discardCard % 100;
		     
		     System.out.println("---打牌-----" + discardValue );
		
		     System.out.print("\n    打" + discardValue + getTypeName(discardType) + " → 剩余" + afterDiscard.size()
		             + "张: " + convertToReadable(afterDiscard));
		
		     // 检查是否能胡牌
		     boolean canTing = checkCanTing(afterDiscard, needs258, targetSizeAfterDiscard);
		
		     if (canTing) {
		         // These external flags are only set to true here, never cleared, so they stay
		         // true after any successful check until other code resets them.
		         HuNanChangSha.isTinChi  = true;
		         ChangShaSuanFaTest.isChi  = true;
		         System.out.println(" ✓ 听牌！");
		         foundTing = true;
		
		         // 显示具体听的牌
		         analyzeTingDetails(afterDiscard, needs258);
		     } else {
		         System.out.println(" ✗ 不听");
		     }
		 }
		 // True if at least one discard left a wait; which discard it was is only printed.
		 return foundTing;
	}

	/**
	 * 检查手牌是否听牌（差一张胡）
	 */
	public static boolean checkCanTing(List<Integer> hand, boolean needs258, int targetSize) {
		// 验证手牌数量
		if (hand.size() != targetSize) {
			// A size mismatch fails at once, before any draw is tried.
			return false;
		}

		// 遍历所有可能摸到的牌
		Set<Integer> allCards = getAllCards();
		// Returns on the first of the 27 suited draws that completes the hand, so this only
		// answers whether the hand waits.
		for (int testCard : allCards) {
			// 创建完整手牌
			List<Integer> tempHand = new ArrayList<>(hand);
			tempHand.add(testCard);
			Collections.sort(tempHand);

			// 检查是否能胡牌
			if (canHu(tempHand, needs258)) {
				// Early exit; use getTingCards when the full set of waits is needed.
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断手牌是否能胡牌
	 */
	public static boolean canHu(List<Integer> handCards, boolean needs258) {
		// Works on a sorted copy, so the caller's list keeps its order.
		List<Integer> sorted = new ArrayList<>(handCards);
		Collections.sort(sorted);

		// 验证牌数
		if (sorted.size() % 3 != 2) {
			return false;
		}

		// 检查七对子
		if (checkQiDuiZi(sorted)) {
			// Seven pairs is accepted regardless of needs258, so its pairs need not be 2, 5 or 8.
			return true;
		}

		// 检查普通胡（顺子、刻子）
		if (needs258) {
			// 需要258做将的逻辑
			return checkNormalHuWith258(sorted);
		} else {
			// 普通胡牌逻辑（任意对子做将）
			return checkNormalHu(sorted);
		}
	}

	
	/**
	 * 分析听牌细节
	 */
	public static void analyzeTingDetails(List<Integer> hand, boolean needs258) {
		// Builds the same wait set as getTingCards but without the 3n+1 size check, then prints it
		// and updates the shared counters.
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
			
			// Compares with the count left by the previous call, which inside
			// canTingAfterChiAndDiscard is the previous discard tried in that loop.
			if(tingCards.size()>lastTingCount)
			{
				isMoreThanLast = true; // 听牌总数大于 上一次
			}else {
				isMoreThanLast = false;
			}
			
			for (int card : tingCards) {
				int type = card / 100;
				int value = card % 100;
				tingCardStrs.add(value + getTypeName(type));
			}
			System.out.println(String.join(", ", tingCardStrs));
			
			// Stored after the comparison so the next call compares against this hand.
			lastTingCount = tingCards.size();

			// 判断听牌类型
			analyzeTingType(tingCards);
		} else {
			System.out.println("      无听牌");
			// lastTingCount is only assigned sizes or 0 in this code, so for non-negative values
			// this sets isMoreThanLast to false.
			if(0>lastTingCount) {
				isMoreThanLast = true; // 听牌总数大于 上一次
			}else {
				isMoreThanLast = false;
			}
			 lastTingCount = 0;  
		}
	}

	/**
	 * 分析听牌类型
	 */
	public static void analyzeTingType(Set<Integer> tingCards) {
		// One wait is labelled 单吊; an empty set prints nothing.
		if (tingCards.size() == 1) {
			System.out.println("听牌类型: 单吊");
		} else if (tingCards.size() == 2) {
			List<Integer> tingList = new ArrayList<>(tingCards);
			int type1 = tingList.get(0) / 100;
			int type2 = tingList.get(1) / 100;
			// Two waits in the same suit three ranks apart, such as 104 and 107, are labelled 双面听;
			// any other pair, such as 104 and 205, is 对倒.
			if (type1 != type2 || Math.abs(tingList.get(0) - tingList.get(1)) != 3) {
				System.out.println("听牌类型: 对倒");
			} else {
				System.out.println("听牌类型: 双面听");
			}
		} else if (tingCards.size() >= 3) {
			System.out.println("听牌类型: 多面听（" + tingCards.size() + "张）");
		}

	}

	/**
	 * 检查花色牌数量是否>=10张
	 * 
	 * @param hand 手牌
	 * @return true表示某个花色>=10张
	 */
	public static boolean checkSuitCount(List<Integer> hand) {
		// Tallies cards per suit for suits 1 to 3; higher suit codes are ignored.
		Map<Integer, Integer> suitCount = new HashMap<>();

		// 统计各花色的牌数
		for (int card : hand) {
			int type = card / 100;
			// 只统计万筒条（不统计字牌）
			if (type < 4) {
				// For example, ten cards of suit 1 make this return true, which makes callers set
				// needs258 to false.
				suitCount.put(type, suitCount.getOrDefault(type, 0) + 1);
			}
		}

		// 检查是否有某个花色>=10张
		for (int count : suitCount.values()) {
			// Any single suit reaching ten is enough; the counts are not added across suits.
			if (count >= 10) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 检查七对子
	 */
	public static boolean checkQiDuiZi(List<Integer> handCards) {
		// Exactly fourteen tiles are required, so hands of other sizes never count as seven pairs.
		if (handCards.size() != 14) {
			return false;
		}

		Map<Integer, Integer> countMap = new HashMap<>();
		for (int card : handCards) {
			countMap.put(card, countMap.getOrDefault(card, 0) + 1);
		}

		// 每种牌必须正好2张
		for (int count : countMap.values()) {
			// Four of one tile gives a count of 4 and fails, so it cannot stand as two pairs.
			if (count != 2) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 普通胡牌检查（需要258做将）
	 */
	public static boolean checkNormalHuWith258(List<Integer> handCards) {
		// 寻找258作为将牌
		for (int card : handCards) {
			// Every card is tried as a pair candidate, duplicates included; a pair of 105 may be
			// tested twice with the same result.
			int value = card % 100;
			if (value == 2 || value == 5 || value == 8) {
				// A rank-2/5/8 tile needs at least two copies; for 105,105,201,202,203 the pair
				// 105 leaves 201,202,203, which canGroup accepts.
				int count = Collections.frequency(handCards, card);
				if (count >= 2) {
					// 移除将牌后检查剩余是否能组成顺子/刻子
					List<Integer> remaining = new ArrayList<>(handCards);
					// Removes exactly two copies even when three or four are held, so the
					// remainder can still form a set from the spare copies.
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
	 * 普通胡牌检查（不需要258做将）
	 */
	public static boolean checkNormalHu(List<Integer> handCards) {
		// 尝试所有可能的对子作为将牌
		return checkNormalHuRecursive(new ArrayList<>(handCards), false);
	}

	/**
	 * 递归检查普通胡牌
	 */
	public static boolean checkNormalHuRecursive(List<Integer> handCards, boolean hasJiang) {
		// When canHu's 3n+2 size check has passed, sets remove three tiles at a time, so reaching
		// empty requires exactly one pair step.
		if (handCards.isEmpty()) {
			return true;
		}

		// Sorting in place is safe because every caller passes a fresh copy.
		Collections.sort(handCards);
		int firstCard = handCards.get(0);

		// 尝试组成刻子
		int count = Collections.frequency(handCards, firstCard);
		// The smallest tile must start a set, start a sequence, or be the pair, because it cannot
		// sit in the middle of a sequence; the three branches below try each of these in turn.
		if (count >= 3) {
			List<Integer> remaining = new ArrayList<>(handCards);
			for (int i = 0; i < 3; i++) {
				remaining.remove(Integer.valueOf(firstCard));
			}
			if (checkNormalHuRecursive(remaining, hasJiang)) {
				return true;
			}
		}

		// 尝试组成顺子
		int type = firstCard / 100;
		int value = firstCard % 100;
		// A sequence must start at rank 7 or below, so 107 → 108,109 is the highest; suit 4 and
		// above never form sequences.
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

		// 尝试作为将牌（只能一个将牌）
		if (!hasJiang && count >= 2) {
			// hasJiang passed as true blocks a second pair further down the recursion.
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
	 * 检查牌组是否能完全组成刻子和顺子
	 */
	public static boolean canGroup(List<Integer> cards) {
		// Same backtracking as checkNormalHuRecursive but with no pair step, so only sets and
		// sequences can empty the list.
		if (cards.isEmpty()) {
			return true;
		}

		List<Integer> sorted = new ArrayList<>(cards);
		Collections.sort(sorted);
		int firstCard = sorted.get(0);

		// 尝试刻子
		int count = Collections.frequency(sorted, firstCard);
		// The set is tried before the sequence; if it leads to failure, the sequence path is still
		// explored.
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
		// Sequence rule matches the pair-free search: suits 1 to 3, starting rank ≤ 7.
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
	 * 获取所有可能的牌
	 */
	public static Set<Integer> getAllCards() {
		// Yields 27 codes: 101 to 109, 201 to 209 and 301 to 309.
		Set<Integer> allCards = new HashSet<>();

		// 万、筒、条各1-9
		for (int type = 1; type <= 3; type++) {
			for (int value = 1; value <= 9; value++) {
				allCards.add(type * 100 + value);
			}
		}

		return allCards;
	}

	/**
	 * 转换为可读格式
	 */
	public static String convertToReadable(List<Integer> cards) {
		// Each tile is followed by a space, so the result ends with a trailing space.
		StringBuilder sb = new StringBuilder();
		for (int card : cards) {
			int type = card / 100;
			int value = card % 100;
			sb.append(value).append(getTypeName(type)).append(" ");
		}
		return sb.toString();
	}

	/**
	 * 获取牌型名称
	 */
	public static String getTypeName(int type) {
		// Maps suit 1 to 万, 2 to 筒 and 3 to 条; any other code, including 0, maps to 字.
		switch (type) {
		case 1:
			return "万";
		case 2:
			return "筒";
		case 3:
			return "条";
		default:
			return "字";
		}
	}
	
	/**
	 * Reads the shared static flag last written by analyzeTingDetails.
	 */
	public static boolean isMoreThanLast() {
		return isMoreThanLast;
	}
}
