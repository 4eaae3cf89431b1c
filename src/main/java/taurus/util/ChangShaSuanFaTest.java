/*
 * Chooses a discard and judges chow, pong and kong calls for a Changsha mahjong bot, with every
 * card coded as suit*100+rank (suits 1 to 3, ranks 1 to 9). outCardSuanFa runs a fixed cascade: a
 * lone-card pick when exposed groups mix suits, then any discard that leaves a ready hand, then
 * seven-pairs, 2-5-8, many-pairs, one-suit and triplet strategies, then ChangshaWinSplitCard's
 * split, and last analyzeHand with selectCardToDiscard. The static helpers pingguPeng, pingguChi
 * and suanfen score call options from checkNormalHu result maps and counts of unseen wait cards.
 * The static fields tinCards, isTin and chuguodepai are shared by every instance and keep their
 * contents between calls.
 */
package taurus.util;

import com.game.Util;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;
import com.taurus.core.util.Logger;

import hunan.HandAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Methods that change a list handed to them are quyizhangTingPai (it rotates the list back to its
 * first order), extractAllKezi and the findAndRemove helpers (they strip melds from the list
 * given), and pingguPeng and pingguChi (they change the exposed-group lists).
 */
public class ChangShaSuanFaTest {
	
	/**
	 * The body is empty, so every logInfo message below is built and then dropped; only the
	 * System.out prints reach the console.
	 */
	private void logInfo(String message) {
    }
	 /**
	  * Returned as the discard when the fallback analysis or isTinOutCard decides the hand is
	  * already ready; it is read here and not set by this class, so it holds whatever a caller
	  * stored, or 0 by default.
	  */
	 public int drawnCards;  
	 /**
	  * Static and shared by all instances; the seven-pairs branch of outCardSuanFa appends each
	  * odd-count card on every pass without clearing it, and isTinOutCard removes one card each
	  * time it picks a discard.
	  */
	 public static List<Integer> tinCards = new ArrayList<>();
	 /**
	  * Set true by the seven-pairs branch of outCardSuanFa and back to false by isTinOutCard once
	  * it removes a card from tinCards.
	  */
	 public static boolean isTin = false;
	 public static boolean isChi = false;
	 public static boolean isPeng = false;
	 /**
	  * Replaced with the caller's resultList at the start of each outCardSuanFa call, so
	  * chuguodepai() returns the seen cards of the latest call made on any instance.
	  */
	 public static List<Integer> chuguodepai=new ArrayList();
	 private static final Logger log = Logger.getLogger(ChangShaSuanFaTest.class);
	 
	 
	 /**
	  * Returns a discard as text, or null, before any other strategy runs. With exposed groups
	  * present it answers only when those groups span more than one suit; with none it answers
	  * only for a 14-card hand. In both cases it returns the single card of a suit (wan or tong)
	  * that the hand holds exactly once, so that suit can be cleared.
	  */
	 public String teshuXuanPai(List<Integer> cardInhand,List<Integer> pengCard,List<Integer> chowGroup,List<Integer> gangdepai){
		 List<Integer>  checkcpg =new ArrayList<>();
		 checkcpg.addAll(pengCard);
		 checkcpg.addAll(chowGroup);
		 checkcpg.addAll(gangdepai);
		 boolean qys=false;
		 if(checkcpg.size()>0){
			int tmp1=0;
			int tmp2=0;
			 // Cards of one suit differ by at most 8 (101 to 109), while cards of different suits
			 // differ by at least 92 (109 against 201), so any gap above 10 between neighbouring
			 // entries marks a suit change; for example pengCard [105,105,105] plus chowGroup
			 // [203,204,205] gives 203-105=98 and sets qys.
			 for(int i=0;i<checkcpg.size()-1;i++){
				  tmp1=checkcpg.get(i);
				  tmp2=checkcpg.get(i+1);
				if (Math.abs(tmp2 - tmp1) > 10) {
					  qys=true;
				  }
			  }
			 Map<String, List<Integer>> cardst2 = new HashMap<>();
			 // Only the "wanzi" and "tongzi" lists exist in the map, so a lone tiao card is never
			 // returned here; if both suits hold one card each, HashMap iteration order decides
			 // which is returned.
			 collectionCardse(cardInhand,cardst2);
			 if(qys){
				 for (Map.Entry<String, List<Integer>> entry : cardst2.entrySet()) {
			            if (entry.getValue().size() == 1) {
			                return entry.getValue().get(0).toString();
			            }
				 }
			 }
		 }else {
			 // Without exposed groups the lone-suit pick applies only to a full 14-card hand; any
			 // other size returns null and leaves the choice to the cascade.
			 if(cardInhand.size()==14){
				 Map<String, List<Integer>> cardst = new HashMap<>();
				 collectionCardse(cardInhand,cardst);
				 for (Map.Entry<String, List<Integer>> entry : cardst.entrySet()) {
			            if (entry.getValue().size() == 1) {
			                return entry.getValue().get(0).toString();
			            }
				 }
			 }

		 }
		return null;
		 
	 }
	
	 /**
	  * Splits the hand into suit 1 and suit 2 lists by card/100 and always stores both keys, so
	  * callers get an empty list rather than a missing key; suit 3 and other codes are not
	  * collected.
	  */
	 public void collectionCardse(List<Integer> cardInhand,Map<String, List<Integer>> cardst) {
		   
		  
		  
		   int wanzi=0;
		   int tongzi=0;
		  
		   List<Integer> wanzicards=new ArrayList<>();
		   List<Integer> tongzicards=new ArrayList<>();
		   for (int i = 0; i < cardInhand.size(); i++) {
		       if (cardInhand.get(i) / 100 == 1) {
		    	   wanzi++;
		    	   wanzicards.add(cardInhand.get(i));
		       }
		       if (cardInhand.get(i) / 100 == 2) {
		    	   tongzi++;
		    	   tongzicards.add(cardInhand.get(i));
		       }
		 }
		   
		   cardst.put("wanzi", wanzicards);
		   cardst.put("tongzi", tongzicards);
	   }

	 // 机器人出牌主算法
	public String outCardSuanFa( List<Integer> cardInhand, List<Integer> pengCard,List<Integer> chowGroup,
			List<Integer> gangdepai,List<Integer> resultList) {
		// handCards merges the concealed hand with exposed chow and pong cards so pair, triplet
		// and suit counts see the whole shape, while pinghuhandCards and pinghuhandCards1 stay
		// concealed-only for the strategies and final analysis that must not see exposed cards.
		// resultList holds cards already out of play and is counted against the four copies of
		// each wait.
		List<Integer>   handCards=new ArrayList<>(cardInhand);//手牌
		List<Integer>   pinghuhandCards=new ArrayList<>(cardInhand);//手牌
		List<Integer>   pinghuhandCards1=new ArrayList<>(cardInhand);//手牌
		// Refreshes the shared seen-card list before anything else, so chuguodepai() matches this
		// call even when an early branch returns.
		chuguodepai.clear();
		chuguodepai.addAll(resultList);
		// Kong cards in gangdepai are not merged, so they never count toward pairs, triplets or
		// suit totals below.
		handCards.addAll(chowGroup);
		handCards.addAll(pengCard);
		handCards.sort(Integer::compareTo);
		logInfo("排序后机器人手牌: " + handCards);
		// i counts distinct card codes held three or more times across concealed and exposed pong
		// cards; four copies still count as one.
		int i = countPengGroups(handCards,pengCard);//刻子数
		int pisCardsCount = countPairs(handCards);
		//将胡
		boolean jiangHu = isJiangHu(handCards);
		boolean qXiaoDui = hasThreeKeziAndTwoPairs(handCards,pengCard);
		//清一色
		boolean hasBigSuit = isAllSameSuit(handCards,pengCard);
		
		System.out.println("resultList +++++++++++++++++++++++================"+resultList);
		// The lone-suit pick wins over every other strategy; a non-null answer returns at once.
		String tscard = teshuXuanPai(cardInhand, pengCard, chowGroup, gangdepai);
		
		if(tscard !=null) {
			System.out.printf("特殊牌型处理111 +++++++++++++++++++++++++++++++++++");
			return tscard;
		}
		
		// quyizhangTingPai removes and re-appends each card of cardInhand in turn, leaving it in
		// its first order; each key is a discard that leaves a ready hand and its value lists the
		// winning cards after that discard.
		Map<Integer, List<Integer>>  afterOp = quyizhangTingPai(cardInhand);
		System.out.println(afterOp);
		if(afterOp.size()>0) {
			int xuanzecard=0;
			int caozuonum=0;
			List<Integer> tmpres = new ArrayList<>();
			tmpres.addAll(resultList);
			tmpres.addAll(cardInhand);
			for (Map.Entry<Integer, List<Integer>> entry : afterOp.entrySet()) {
				if(caozuonum==0) {
					// Keeps the discard whose waits have the most unseen copies, counting
					// resultList plus the bot's own hand against four per wait. Example: discard A
					// waits on [105] and tmpres holds two 105s, scoring 2; discard B waits on
					// [203,206] with none seen, scoring 8, so B is chosen. Ties keep the earlier
					// entry in HashMap order, and a first score of 0 lets the next entry reseed.
					caozuonum=getTingPainum( entry.getValue(),tmpres);
					xuanzecard=entry.getKey();
				}
			 
				if(caozuonum<getTingPainum( entry.getValue(),tmpres)) {
					caozuonum=getTingPainum( entry.getValue(),tmpres);
					xuanzecard=entry.getKey();
				}
			}
			
			System.out.printf("特殊牌型处理222 +++++++++++++++++++++++++++++++++++");
			return String.valueOf(xuanzecard);
		}else if(pisCardsCount>=6 && pengCard.size()==0 && chowGroup.size()==0){
			System.out.println("七小对数量大于等于6+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
			 // danzhang returns each card code held an odd number of times, so a triplet's code is
			 // included alongside single cards.
			 List<Integer> danzhang = danzhang(handCards);//单吊牌
			 isTin=true;

	           // 创建 Map 对象以记录 danzhang 中每个值出现的次数
	           Map<Integer, Integer> danzhangCountMap = new HashMap<>();
	           for (Integer card : danzhang) {
	               danzhangCountMap.put(card, 0);
	               // Every odd-count card is recorded in the shared tinCards list, which grows on
	               // each call that reaches this branch.
	               tinCards.add(card);
	           }

	           // 遍历 resultList，统计 danzhang 中每个数字的出现次数
	           for (Integer card : resultList) {
	               if (danzhangCountMap.containsKey(card)) {
	                   danzhangCountMap.put(card, danzhangCountMap.get(card) + 1);
	               }
	           }

	           // 找出 danzhangCountMap 中出现次数最多的值（一张或多张）
	           Integer maxCount = danzhangCountMap.values().stream().max(Integer::compareTo).orElse(0);
	           List<Integer> maxCards = danzhangCountMap.entrySet().stream()
	                   .filter(entry -> entry.getValue().equals(maxCount))
	                   .map(Map.Entry::getKey)
	                   .collect(Collectors.toList());

	           // 从 maxCards 中找出手牌中数量为3的牌
	           List<Integer> threeCardsFromMax = maxCards.stream()
	                   .filter(card -> Collections.frequency(handCards, card) == 3)
	                   .collect(Collectors.toList());

	           // 从 maxCards 中移除手牌中数量为3且当前轮次出现次数为0的牌
	           if (threeCardsFromMax.size() > 0) {
	               List<Integer> zeroCountCards = threeCardsFromMax.stream()
	                       .filter(card -> danzhangCountMap.getOrDefault(card, 0) == 0)
	                       .collect(Collectors.toList());
	               System.out.println("出现次数为0的牌: " + zeroCountCards);
	               if (!zeroCountCards.isEmpty()) {
	                   maxCards.removeAll(zeroCountCards);
	                   System.out.println("移除后maxCards: " + maxCards);
	               }
	           }

	           System.out.println("maxCards中出现3次的牌: " + threeCardsFromMax);
	           // If any three-copy card survives among the most-seen cards, the first of them is
	           // returned before the single-card choice below.
	           if (threeCardsFromMax.size() > 0) {
					return String.valueOf(threeCardsFromMax.get(0));
				}
	           // When danzhang is empty maxCard is null, and String.valueOf on a null Integer
	           // returns the text "null".
	           Integer maxCard = maxCards.isEmpty() ? null : maxCards.get(0);
	           System.out.println("maxCard++++++++++++++++++++++++++++++"+maxCard);
	         
	          System.out.printf("特殊牌型处理333 +++++++++++++++++++++++++++++++++++");
	           return String.valueOf(maxCard);
		}else if (jiangHu  && chowGroup.size()==0) {
			logInfo("将将胡");
		    int outcard = selectCardToDiscardJiangHu(pinghuhandCards);
		    System.out.printf("特殊牌型处理444 +++++++++++++++++++++++++++++++++++");
		    return String.valueOf(outcard);
		}else if( pisCardsCount >=5 && pengCard.size()==0 && chowGroup.size()==0) {
			int outcard=selectCardToDiscardBig(handCards,pisCardsCount);
			System.out.printf("特殊牌型处理666 +++++++++++++++++++++++++++++++++++");
			return String.valueOf(outcard);
		}else {
			System.out.println(hasBigSuit);
			// hasBigSuit counts exposed cards too, but selectCardToDiscardForAllSameSuit looks
			// only at the concealed copy and returns -1 when no suit there reaches ten cards,
			// which lets the cascade continue.
			if(hasBigSuit){
				logInfo("执行清一色策略，尝试优化花色分布");
				int outcard=selectCardToDiscardForAllSameSuit(pinghuhandCards,chowGroup,pengCard);
				if(outcard!=-1) {
					System.out.printf("特殊牌型处理555 +++++++++++++++++++++++++++++++++++");
				    return String.valueOf(outcard);
				}
	            
			}
			 // The triplet block below needs exactly four triplet codes (the i==4 term makes i>=3
			 // hold as well), no chows, and an empty result from TinHuChi.checktingpai for the
			 // concealed hand.
			 List<Integer> checktingpai1 = TinHuChi.checktingpai(cardInhand);
			if(i>=3 && chowGroup.size()==0 && checktingpai1.size()==0  &&  i==4 ) {
				// remaining holds each distinct code held fewer than three times or more than
				// three times, once each, so the choice below is among codes rather than copies.
				Map<String, List<?>> stringListMap = separateKeziAndRemaining(pinghuhandCards);
				 List<?> remaining = stringListMap.get("remaining");
				// 记录 remaining 中每张牌在 resultList 中出现的次数
		           Map<Integer, Integer> danzhangCountMap = new HashMap<>();
		           for (Object card : remaining) {
		               danzhangCountMap.put((Integer) card, 0);
		           }

		           // 遍历 resultList，统计每张牌的出现次数
		           for (Integer card : resultList) {
		               if (danzhangCountMap.containsKey(card)) {
		                   danzhangCountMap.put(card, danzhangCountMap.get(card) + 1);
		               }
		           }

		           // 找出 danzhangCountMap 中出现次数最多的值（一张或多张）
		           Integer maxCount = danzhangCountMap.values().stream().max(Integer::compareTo).orElse(0);
		           List<Integer> maxCards = danzhangCountMap.entrySet().stream()
		                   .filter(entry -> entry.getValue().equals(maxCount))
		                   .map(Map.Entry::getKey)
		                   .collect(Collectors.toList());

		           Integer maxCard = maxCards.isEmpty() ? null : maxCards.get(0);
		         
		           System.out.printf("特殊牌型处理777 +++++++++++++++++++++++++++++++++++");
		           return String.valueOf(maxCard);
			}else {
				
				// qixiaoduiqingyise returns the sorted cards of the first suit, checked wan then
				// tong then tiao, that holds eight or more cards, or an empty list.
				List<Integer> qixiaoduiqingyise = qixiaoduiqingyise(handCards);
				boolean isqingyiseqixiaodui=hasFourOrMorePairs(qixiaoduiqingyise);
				if(isqingyiseqixiaodui && pengCard.size()==0 && chowGroup.size()==0) {
					logInfo("执行清一色七小对策略，尝试优化七小对分布");
					String discardCard = selectCardToDiscardAllSameSuitQiXiaoDuiBySuit(handCards);
					if(discardCard !=null) {
						System.out.printf("特殊牌型处理888 +++++++++++++++++++++++++++++++++++");
						return  discardCard;
					}
				}
				// Triplet chasing inside one suit needs the big-suit flag, at least three triplet
				// codes and no chow; a null answer falls through to the split below.
				if( hasBigSuit && i >= 3  && chowGroup.size()==0) {
					 logInfo("清一色碰碰胡");
					 String discardCard = selectCardToDiscardPengPeng(pinghuhandCards);
					 if(discardCard !=null) {
						 System.out.printf("特殊牌型处理999 +++++++++++++++++++++++++++++++++++");
					  return  discardCard;
					 }
				}
				 
				 // analyzeBestDiscard gives the candidate discards for the concealed hand; the
				 // priority rule then prefers 9, then 1, then 2 or 8, then 3 to 7.
				 List<Integer> bestDiscards = ChangshaWinSplitCard.analyzeBestDiscard(pinghuhandCards);
			if(bestDiscards.size()>0) {
				 int bestCard = selectBestCardByPriority(bestDiscards);
				 System.out.println(pinghuhandCards);
			        int duijiangnum=checkduijiang(pinghuhandCards);
			        System.out.println("mapduijiang:"+duijiangnum);
					
				 // With several candidates and no 2-5-8 pair in hand, selectBestCardRemove258
				 // keeps 2, 5 and 8 cards so a pair for the eyes can still form.
				 if(bestDiscards.size()>1 && duijiangnum==0) {
					  bestCard =selectBestCardRemove258(bestDiscards);
				 }
				 int cardnum=0;
				 // cardnum is the number of copies of bestCard in the concealed hand; a card held
				 // four times is not returned here, and the choice falls to the analysis below.
				 if(bestCard>0) {
					 cardnum=Util.cardNum(bestCard, cardInhand);
				 }
				
				if(bestDiscards.size()>0 && cardnum <4) {
				 System.out.println("平胡最新出牌策略=============================================== 666   "+bestCard);
				 return String.valueOf(bestCard);
			}
			}
			    
			}
	    }
		
		// The last resort runs the full analysis on the untouched concealed copy; every branch
		// above that returned skipped this.
		HandAnalysis analysis = analyzeHand(pinghuhandCards1);
		
		int outcard = selectCardToDiscard(pinghuhandCards1,analysis);
		
		logInfo("\n===== 手牌分析结果 =====");
		logInfo("按花色分组的牌: " + analysis.cardsBySuit);
	    logInfo("已完成的刻子/顺子: " + analysis.completedMelds);
	    logInfo("对子: " + analysis.pairs);
	    logInfo("孤张牌: " + analysis.isolatedCards);
	    logInfo("面子数量: " + analysis.meldCount);
	    logInfo("对子数量: " + analysis.pairCount);
	    logInfo("听牌状态: " + analysis.isTingPai);
	    if (analysis.isTingPai) {
	        logInfo("可胡牌: " + analysis.tingCards);
	    }
	    logInfo("向听数: " + analysis.shantenCount);
	    logInfo("有龙七对潜力: " + analysis.hasLongQiDuiPotential);
	    logInfo("有碰碰胡潜力: " + analysis.hasPengPengHu);
	    logInfo("剩余需要分析的牌: " + analysis.remainingCards);
	    
	    // A ready hand keeps its shape by returning drawnCards as the discard instead of the
	    // analysed outcard.
	    if (analysis.isTingPai) {
	    	System.out.println("已经是听牌状态----"+drawnCards); // 摸进的牌
	    	
	    	return String.valueOf(drawnCards);
	    }
	    System.out.println("最终出的牌------"+outcard);
		
		return String.valueOf(outcard);
	}
	
	/**
	 * Returns null for null or empty input and the card itself for a single card. Otherwise it
	 * splits cards into 2-5-8 cards of suits 1 to 3 and all others, and picks from the non-2-5-8
	 * group first through selectBestSingleCard; only when every card is 2, 5 or 8 does it pick
	 * among those.
	 */
	public static Integer selectBestCardRemove258(List<Integer> cards) {
        // 处理空输入
        if (cards == null || cards.isEmpty()) {
            return null;
        }
        
        // 如果只有一张牌，直接返回
        if (cards.size() == 1) {
            return cards.get(0);
        }
        
        // 分离258将牌和非258牌
        List<Integer> non258Cards = new ArrayList<>();
        List<Integer> is258Cards = new ArrayList<>();
        
        for (Integer card : cards) {
            if (is258Jiang(card)) {
                is258Cards.add(card);
            } else {
                non258Cards.add(card);
            }
        }
        
        // 打印分离结果
        System.out.println("258将牌: " + is258Cards);
        System.out.println("非258牌: " + non258Cards);
        
        // 1. 如果有非258牌，优先选择非258牌
        if (!non258Cards.isEmpty()) {
            return selectBestSingleCard(non258Cards);
        }
        
        // 2. 如果全部是258将牌，从258将牌中选择
        if (!is258Cards.isEmpty()) {
            return selectBestSingleCard(is258Cards);
        }
        
        // 3. 异常情况（理论上不会执行到这里）
        return null;
    }
    
    // 判断是否是258将牌
    private static boolean is258Jiang(int card) {
        // Suit and rank come from the hundreds and the remainder; codes outside suits 1 to 3 never
        // count as 2-5-8 here, unlike is258Card, which reads only the last digit.
        int type = card / 100;
        int value = card % 100;
        
        // 类型有效（1-3）
        if (type >= 1 && type <= 3) {
            return value == 2 || value == 5 || value == 8;
        }
        
        return false;
    }
    
    // 从候选牌中选择最佳单张牌
    public static Integer selectBestSingleCard(List<Integer> cards) {
        // 处理空输入
        if (cards == null || cards.isEmpty()) {
            return null;
        }
        
        // 优先选择边张（1或9）
        for (Integer card : cards) {
            // Three passes in priority order: the first 1 or 9, else the first 2 or 8, else the
            // first card of the list. Example: [103,208,109] returns 109 on the first pass.
            int value = card % 100;
            if ((value == 1 || value == 9)) {
                return card;
            }
        }
        
        // 其次选择2或8
        for (Integer card : cards) {
            int value = card % 100;
            if (value == 2 || value == 8) {
                return card;
            }
        }
        
        // 最后选择第一张牌
        return cards.get(0);
    }
	
	// 按优先级选择
	 public static Integer selectBestCardByPriority(List<Integer> cards) {
		 // Keeps the card with the lowest priority number from getCardPriority; on equal priority
		 // the lower rank replaces the kept card. Example: [203,109,101] returns 109 (priority 1);
		 // [102,208] keeps 102 because rank 8 is not below rank 2.
		 if (cards == null || cards.isEmpty()) {
	            return null;
	        }
		    
		    Integer bestCard = null;
		    int bestPriority = Integer.MAX_VALUE; // 优先级值越小越好
		    
		    // 遍历所有牌，找出优先级最高的牌
		    for (Integer card : cards) {
		        int value = card % 100; // 获取牌的点数
		        int priority = getCardPriority(value);
		        
		        // 更新最佳牌（优先级更小）
		        if (priority < bestPriority) {
		            bestPriority = priority;
		            bestCard = card;
		        } 
		        // 优先级相同时，选择点数更小的牌
		        else if (priority == bestPriority) {
		            if (bestCard == null || value < (bestCard % 100)) {
		                bestCard = card;
		            }
		        }
		    }
		    
		    return bestCard;
      }
	 
	 /**
	  * 9 ranks first (1), then 1 (2), then 2 and 8 (3), then 3 to 7 (4); anything else, such as an
	  * out-of-range rank, gets 5.
	  */
	 private static int getCardPriority(int value) {
		    // 定义优先级：数字越小优先级越高
		    if (value == 9) return 1;  // 优先级最高
		    if (value == 1) return 2; 
		    if (value == 2 || value == 8) return 3; 
		    if (value >= 3 && value <= 7) return 4; 
		    return 5 ;
		}
	
	/**
	 * Counts how often each waiting card appears in resultList. When every wait is seen three or
	 * more times it drops a random wait from tinCards; when the highest count is 1 or 2 and more
	 * than one wait exists it drops the most-seen wait, the larger code on a tie. Each such drop
	 * clears isTin and returns "1"; every other case returns drawnCards as text.
	 */
	private String isTinOutCard(List<Integer> tinCards, List<Integer> resultList) {
		// 结果 map，存储 tingCards 中每个值在 resultList 中出现的次数
        Map<Integer, Integer> tinCardCountMap = new HashMap<>();
        // 初始化 tinCardCountMap
        for (Integer card : tinCards) {
            tinCardCountMap.put(card, 0);
        }

        // 遍历 resultList，统计 tingCards 中每个数字的出现次数
        for (Integer card : resultList) {
            if (tinCardCountMap.containsKey(card)) {
                tinCardCountMap.put(card, tinCardCountMap.get(card) + 1);
            }
        }

        // 找出 tinCardCountMap 中最大的次数
        Integer maxCount = tinCardCountMap.values().stream().max(Integer::compareTo).orElse(0);

        // 检查 tinCardCountMap 是否不为空，并且所有牌的出现次数是否都大于等于3
        boolean allGreaterOrEqualThree = !tinCardCountMap.isEmpty() && 
                tinCardCountMap.values().stream().allMatch(count -> count >= 3);

        if (allGreaterOrEqualThree) {
            // 所有牌的出现次数都大于等于3，随机出牌
            isTin = false;
            // Random picks an index into tinCards; remove with an Integer argument removes by
            // value, not by index.
            Integer randomCard = tinCards.get(new Random().nextInt(tinCards.size()));
            System.out.println("所有听牌出现次数都>=3，随机出牌: " + randomCard);
            tinCards.remove(randomCard);
            return "1";
        } else if (maxCount > 0) {
            // Example: tinCards [103,106] with resultList counting 103 twice and 106 once gives
            // maxCount 2 and one best card, so 103 is removed and "1" is returned.
            if (maxCount < 3  && tinCards.size()>1) {
                // 出现的次数小于3，且 tinCards 的数量大于1，找到哪几个值的次数是最大的
                List<Integer> maxCards = tinCardCountMap.entrySet().stream()
                        .filter(entry -> entry.getValue().equals(maxCount))
                        .map(Map.Entry::getKey)
                        .collect(Collectors.toList());

                if (maxCards.size() == 1) {
                    // 如果只有一个值的次数是最大的，则选择该值出牌
                    isTin = false;
                    System.out.println("出现次数大于0，直接出牌: " + maxCards.get(0));
                    tinCards.remove(maxCards.get(0));
                    return "1";
                } else {
                    // 如果有多个值的次数是最大的，选择值最大的出牌
                    isTin = false;
                    Integer maxCard = Collections.max(maxCards);
                    System.out.println("出现次数大于0，直接出牌: " + maxCard);
                    tinCards.remove(maxCard);
                    return "1";
                }
            }else if( maxCount == 0) {
            	return String.valueOf(drawnCards);
            }else {
                // 如果 maxCount 大于等于3，返回摸进的牌
                return String.valueOf(drawnCards);
            }
        } else {
            // maxCount 小于等于0，返回摸进的牌
            return String.valueOf(drawnCards);
        }
	}
	
	/**
	 * Counts each code and returns those held an odd number of times; one or three copies qualify,
	 * two or four do not, and the output order follows HashMap iteration.
	 */
	private List<Integer> danzhang(List<Integer> handCards) {
		// 步骤1: 统计手牌中每种牌的数量
        Map<Integer, Integer> cardCountMap = new HashMap<>();
        for (Integer card : handCards) {
            cardCountMap.put(card, cardCountMap.getOrDefault(card, 0) + 1);
        }
        
        System.out.println("统计结果: " + cardCountMap);
        
        // 步骤2: 提取所有数量为奇数的牌
        List<Integer> singleCards = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : cardCountMap.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();
            int remainder = count % 2;  // 计算数量除以2的余数
            
            // 只提取余数为1的牌
            if (remainder == 1) {
                singleCards.add(card);
            }
        }
 
		return singleCards;
		
	}
	
	/**
	 * Discards for the 2-5-8 hand: the first non-2-5-8 card in hand order if any; otherwise, with
	 * no 2-5-8 code held twice, selectCardToMakeJiang; otherwise a spare 2-5-8 card that is not
	 * the chosen eyes.
	 */
	private int selectCardToDiscardJiangHu(List<Integer> handCards) {
        // 复制手牌以避免修改原列表
        List<Integer> tempHand = new ArrayList<>(handCards);
        
        // 统计每种牌的数量
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int c : tempHand) {
            countMap.put(c, countMap.getOrDefault(c, 0) + 1);
        }
        
        // 找出所有可以作为将牌的候选（数量>=2且为258）
        List<Integer> jiangCandidates = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            // A code held two or more times with last digit 2, 5 or 8 can serve as the eyes.
            if (entry.getValue() >= 2 && isCard(entry.getKey())) {
                jiangCandidates.add(entry.getKey());
            }
        }
        
        // 选择最优将牌（优先选择数量多的）
        Integer bestJiang = selectBestJiang(jiangCandidates, countMap);
        
        // 收集所有258牌
        Set<Integer> keepCards = new HashSet<>();
        for (int c : tempHand) {
            if (is258Card(c)) {
                keepCards.add(c);
            }
        }
        
        // 收集所有非258牌（优先弃牌）
        List<Integer> discardCandidates = new ArrayList<>();
        // Hand order decides: the first non-2-5-8 card met is the discard, whatever its count.
        for (int c : tempHand) {
            if (!isCard(c)) {
                discardCandidates.add(c);
            }
        }
        
        if (!discardCandidates.isEmpty()) {
            return discardCandidates.get(0);
        }
        
        // 如果没有非258牌，则需要从258牌中弃掉一张
        if (bestJiang == null) {
            // Reached only when every card is a 2, 5 or 8 card held once, since any pair would
            // have produced a bestJiang.
            return selectCardToMakeJiang(tempHand, countMap);
        }
        
        return selectRedundant258Card(tempHand, countMap, bestJiang);
    }
    
    /**
     * Returns the candidate with the highest count; equal counts keep the earlier candidate, whose
     * order follows HashMap iteration in the caller. Returns null when there are no candidates.
     */
    private Integer selectBestJiang(List<Integer> jiangCandidates, Map<Integer, Integer> countMap) {
        if (jiangCandidates.isEmpty()) {
            return null;
        }
        
        // 选择数量最多的将牌
        Integer bestJiang = null;
        int maxCount = 0;
        for (int candidate : jiangCandidates) {
            int count = countMap.get(candidate);
            if (count > maxCount) {
                maxCount = count;
                bestJiang = candidate;
            }
        }
        return bestJiang;
    }
    
    /**
     * First a card held once in hand order; otherwise the first card with the smallest count.
     * Reads countMap for each card, so the map must cover every card in the list.
     */
    private int selectCardToMakeJiang(List<Integer> handCards, Map<Integer, Integer> countMap) {
        // 优先选择单张牌
        for (int c : handCards) {
            if (countMap.get(c) == 1) {
                return c;
            }
        }
        
        // 没有单张则选择数量最少的牌
        int minCount = Integer.MAX_VALUE;
        int worstCard = handCards.get(0);
        for (int c : handCards) {
            int count = countMap.get(c);
            if (count < minCount) {
                minCount = count;
                worstCard = c;
            }
        }
        return worstCard;
    }
    
    /**
     * Prefers the first card held once that is not the eyes code, then the first least-held
     * non-eyes card; if every card is the eyes code, the first card of the hand is returned.
     */
    private int selectRedundant258Card(List<Integer> handCards, Map<Integer, Integer> countMap, int bestJiang) {
        // 1. 优先选择单张的258牌（不能是最优将牌）
        for (int c : handCards) {
            if (c != bestJiang && countMap.get(c) == 1) {
                return c;
            }
        }
        
        // 2. 选择数量最少的258牌（不能是最优将牌）
        int minCount = Integer.MAX_VALUE;
        int worstCard = handCards.get(0);
        for (int c : handCards) {
            if (c != bestJiang) {
                int count = countMap.get(c);
                if (count < minCount) {
                    minCount = count;
                    worstCard = c;
                }
            }
        }
        
        return worstCard;
    }
    
    /**
     * Reads only the last digit, so for codes 101 to 309 it matches ranks 2, 5 and 8 in any suit.
     */
    private boolean isCard(int card) {
    	 int cardValue = card % 10;  // 获取牌值部分
         // 检查是否是258
         if (cardValue == 2 || cardValue == 5 || cardValue == 8) {
             return true;
         }
         return false;
    }
    
    /**
     * Groups cards by suit, then counts ranks within each suit, and returns how many card codes
     * reach three or more copies. Example: [105,105,105,105,203,203,203] gives 2. The pengCard
     * argument is not read; callers pass hands that already include exposed pong cards.
     */
    private int countPengGroups(List<Integer>  handCards,List<Integer> pengCard) {
    	// 创建手牌的副本，避免修改原始数据
        List<Integer> handCards2 = new ArrayList<>();
        handCards2.addAll(handCards);
        System.out.println("碰碰胡 handCards2 ++++++++++++++++"+handCards2);
        
        // 按花色分组手牌
        Map<Integer, List<Integer>> suitGroupMap = new HashMap<>();
        for (Integer card : handCards2) {
            int suit = card / 100;
            suitGroupMap.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
        }
        
        logInfo("手牌花色分组: " + suitGroupMap.keySet().size() + " 种花色");
        
        int keziCount = 0;
        
        // 处理每种花色
        for (Map.Entry<Integer, List<Integer>> entry : suitGroupMap.entrySet()) {
            int suit = entry.getKey();
            List<Integer> suitCards = entry.getValue();
            
            // 按点数分组
            Map<Integer, Integer> valueCountMap = new HashMap<>();
            for (Integer card : suitCards) {
                int value = card % 100;
                valueCountMap.put(value, valueCountMap.getOrDefault(value, 0) + 1);
            }
            
            // 检查每个点数的牌数量
            for (Map.Entry<Integer, Integer> valueEntry : valueCountMap.entrySet()) {
                if (valueEntry.getValue() >= 3) {
                    keziCount++;
                    // Rebuilds the card code from suit and rank only for the log text.
                    int cardValue = suit * 100 + valueEntry.getKey();
                    logInfo("找到刻子: " + getCardName(cardValue) + " (花色:" + getSuitName(suit) + ", 点数:" + valueEntry.getKey() + ", 数量:" + valueEntry.getValue() + ")");
                }
            }
        }
        
        logInfo("手牌中共找到 " + keziCount + " 组刻子");
        return keziCount;
    }
    /**
     * True when at least three codes are held three or more times and at least two codes are held
     * exactly twice; a code held four times counts as a triplet, not a pair. The pengCard argument
     * is not read.
     */
    public boolean hasThreeKeziAndTwoPairs(List<Integer> handCards,List<Integer> pengCard) {
        // 创建手牌的副本，避免修改原始数据
        List<Integer> handCards2 = new ArrayList<>();
        handCards2.addAll(handCards);
        
        // 统计每种牌的数量
        Map<Integer, Integer> cardCountMap = new HashMap<>();
        for (Integer card : handCards2) {
            cardCountMap.put(card, cardCountMap.getOrDefault(card, 0) + 1);
        }
        
        // 统计刻子和对子数量
        int keziCount = 0;
        int pairCount = 0;
        
        for (int count : cardCountMap.values()) {
            if (count >= 3) {
                keziCount++;
            } else if (count == 2) {
                pairCount++;
            }
        }
        
        // 判断是否满足：3个刻子（或更多）和2个对子（或更多）
        return keziCount >= 3 && pairCount >= 2;
    }
    /**
     * Returns "kezi" with one three-card list per code held three or more times, and "remaining"
     * with each other code once. Example: 105 x4, 203 x2, 301 x3 gives kezi
     * [[105,105,105],[301,301,301]] and remaining {105,203}, since the fourth 105 is listed. Null
     * or empty input gives two empty lists.
     */
    private static Map<String, List<?>> separateKeziAndRemaining(List<Integer> handCards) {
        List<List<Integer>> keziList = new ArrayList<>();
        Set<Integer> remainingCardsSet = new HashSet<>();

        if (handCards == null || handCards.isEmpty()) {
            Map<String, List<?>> result = new HashMap<>();
            result.put("kezi", keziList);
            result.put("remaining", new ArrayList<>());
            return result;
        }

        // 统计手牌中每种牌出现的次数
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : handCards) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }

        // 遍历每种牌，检查是否能组成刻子
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();

            if (count >= 3) {
                // 组成一个刻子
                List<Integer> kezi = new ArrayList<>();
                // 每组刻子包含三个相同的牌
                for (int i = 0; i < 3; i++) {
                    kezi.add(card);
                }
                keziList.add(kezi);
                // 如果数量大于3，剩余的牌放入 remainingCardsSet
                if (count > 3) {
                    remainingCardsSet.add(card);
                }
            } else {
                // 不能组成刻子的牌放入 remainingCardsSet
                remainingCardsSet.add(card);
            }
        }

        // 将 remainingCardsSet 转换为 List
        List<Integer> remainingCards = new ArrayList<>(remainingCardsSet);

        Map<String, List<?>> result = new HashMap<>();
        result.put("kezi", keziList);
        result.put("remaining", remainingCards);
        return result;
    }
    /**
     * Joins the suit name with the rank, e.g. 203 gives the tong name followed by 3; unknown suits
     * use the default name from getSuitName.
     */
    private String getCardName(int card) {
        int suit = card / 100;  // 花色
        int value = card % 100; // 点数
        
        String suitName = getSuitName(suit);
        return suitName + value;
    }
    /**
     * Counts copies, not codes: 102 x2 plus 105 x4 plus 208 x4 already makes ten.
     */
    private boolean isJiangHu(List<Integer> handCards) {
        // 统计手牌中 2、5、8 的数量
        int count258 = 0;

        for (Integer card : handCards) {
            if (is258Card(card)) {
                count258++;
            }
        }

        // 如果 2、5、8 的数量大于等于 10，返回 true
        return count258 >= 10;
    }
    /**
     * Only the last digit is checked, so the suit is not validated.
     */
    private static boolean is258Card(int card) {
        int cardValue = card % 10;  // 获取牌值部分
        
        // 判断牌的数字部分是否为2、5、8
        if (cardValue == 2 || cardValue == 5 || cardValue == 8) {
            return true;
        }
        
        return false;
    }
	/**
	 * Discards for seven pairs. Cards held once come first, preferring rank 1 or 9, then 2 or 8,
	 * then the first single; with no singles it breaks the first code held three or more times;
	 * otherwise it returns the first card. When pisCardsCount is below 5 it also returns the first
	 * card.
	 */
	public int selectCardToDiscardBig(List<Integer> handCards, int pisCardsCount) {
	    // 如果对子数量大于等于5，采用七小对大胡策略
	    if (pisCardsCount >= 5) {
	        logInfo("执行七小对大胡策略，当前对子数量: " + pisCardsCount);
	        
	        // 步骤1: 统计每张牌的出现次数
	        Map<Integer, Integer> cardCounts = new HashMap<>();
	        for (int card : handCards) {
	            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
	        }
	        
	        // 步骤2: 收集单张牌
	        List<Integer> singleCards = new ArrayList<>();
	        for (int card : handCards) {
	            if (cardCounts.get(card) == 1) {
	                singleCards.add(card);
	            }
	        }
	        
	        if (!singleCards.isEmpty()) {
	            // 优先打出边张单张牌（1或9）
	            for (int card : singleCards) {
	                int value = card % 100;
	                if (value == 1 || value == 9) {
	                    logInfo("打出七小对策略边张单牌: " + card);
	                    return card;
	                }
	            }
	            // 其次打出2或8的单张
	            for (int card : singleCards) {
	                int value = card % 100;
	                if (value == 2 || value == 8) {
	                    logInfo("打出七小对策略边张单牌: " + card);
	                    return card;
	                }
	            }
	            // 最后打出其他单张牌
	            logInfo("打出七小对策略单牌: " + singleCards.get(0));
	            return singleCards.get(0);
	        }
	        
	        // 步骤3: 如果没有单张，拆第一组刻子
	        List<Integer> tripleCards = new ArrayList<>();
	        for (int card : handCards) {
	            if (cardCounts.get(card) >= 3) {
	                tripleCards.add(card);
	                break;
	            }
	        }
	        
	        if (!tripleCards.isEmpty()) {
	            logInfo("七小对策略拆刻子: " + tripleCards.get(0));
	            return tripleCards.get(0);
	        }
	        
	        // 默认返回第一张牌
	        logInfo("七小对策略，所有牌都是对子，随便打出一张: " + handCards.get(0));
	        return handCards.get(0);
	    }
	    return handCards.get(0);
	}
	/**
	 * Strips every triplet from a copy of the hand with extractAllKezi, regroups the leftovers by
	 * code, and returns the first leftover held once, or the first leftover when none is single;
	 * with no leftovers it returns "-1".
	 */
	private String selectCardToDiscardPengPengHu(List<Integer> handCards) {
	    logInfo("开始执行碰碰胡出牌策略");
	    
	    List<Integer> remainingCards = new ArrayList<>(handCards);  
	    
	    // 步骤1: 提取所有刻子（三张完全相同的牌）
	    List<Integer> keziList = extractAllKezi(remainingCards);
	    int keziCount = keziList.size() / 3;
	    logInfo("找到刻子: " + keziCount + "组 - " + getKeziNames(keziList));
	    List<Integer> feiCandidates = findFeiJiangCandidates5(remainingCards);
	    logInfo("去除刻子后的牌: " + feiCandidates);
	    
	    int i=selectFromFeiCandidates4(feiCandidates);
	    return String.valueOf(i);
	}
	   /**
     * 按牌数量展开剩余牌，作为飞牌候选列表
     */
    private List<Integer> findFeiJiangCandidates5(List<Integer> cards) {
        // Rebuilds the list with copies of each code next to each other, in HashMap key order; the
        // card multiset is unchanged.
        Map<Integer, Integer> cardCount = new HashMap<>();
        List<Integer> feiJiangCandidates = new ArrayList<>();
        
        // 统计各牌数量
        for (int card : cards) {
            cardCount.put(card, cardCount.getOrDefault(card, 0) + 1);
        }
        
        for (Map.Entry<Integer, Integer> entry : cardCount.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();
            
            	 for (int i = 0; i < count; i++) {
            		 feiJiangCandidates.add(card);
                 }
        }
        
        return feiJiangCandidates;
    }
    
    /**
     * 从飞牌候选列表中选择打出策略
     */
    private int selectFromFeiCandidates4(List<Integer> feiCandidates) {
        // -1 marks an empty candidate list; a non-empty list always yields a card.
        if (feiCandidates.isEmpty()) {
            return -1;
        }
        
        // 策略: 打出孤张牌
        Integer isolatedCard = findIsolatedCardInFei6(feiCandidates);
        logInfo("策略: 打出孤张牌 " + getCardName(isolatedCard));
        return isolatedCard;
    }
    
    /**
     * 在飞牌中找出孤张牌
     */
    private Integer findIsolatedCardInFei6(List<Integer> feiCandidates) {
        // First card held once in list order, else the first card.
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : feiCandidates) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }
        
        // 优先选择孤张牌
        for (int card : feiCandidates) {
            if (countMap.get(card) == 1) {
                return card;
            }
        }
        
        // 如果没有孤张，返回第一个候选
        return feiCandidates.get(0);
    }
	
	/**
     * 获取刻子的名称列表
     */
    private String getKeziNames(List<Integer> keziList) {
        // keziList stores each triplet as three entries, so stepping by three reads one card per
        // group; the HashSet merges repeated names and sets the join order.
        if (keziList.isEmpty()) {
            return "无";
        }
        
        Set<String> keziNames = new HashSet<>();
        for (int i = 0; i < keziList.size(); i += 3) {
            keziNames.add(getCardName(keziList.get(i)));
        }
        
        return String.join(", ", keziNames);
    }
    
    /**
     * 提取所有刻子（三张完全相同的牌）
     */
    private List<Integer> extractAllKezi(List<Integer> cards) {
        // Removes count/3 triplets of each code from the list passed in and returns their cards.
        // Example: 105 x4 removes three 105s and leaves one; 105 x6 removes all six as two
        // triplets.
        List<Integer> keziList = new ArrayList<>();
        Map<Integer, Integer> cardCount = new HashMap<>();
        
        // 统计各牌数量
        for (int card : cards) {
            cardCount.put(card, cardCount.getOrDefault(card, 0) + 1);
        }
        
        // 提取所有刻子
        List<Integer> cardsToRemove = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : cardCount.entrySet()) {
            int card = entry.getKey();
            int count = entry.getValue();
            
            if (count >= 3) {
                // 找到一个刻子
                int keziGroups = count / 3;
                for (int i = 0; i < keziGroups; i++) {
                    keziList.add(card);
                    keziList.add(card);
                    keziList.add(card);
                }
                
                // 添加到待移除列表
                for (int i = 0; i < keziGroups * 3; i++) {
                    cardsToRemove.add(card);
                }
            }
        }
        
        // 从原列表中移除刻子
        for (int card : cardsToRemove) {
            // The cast to Integer selects remove by value, taking out one matching copy per call
            // rather than an index.
            cards.remove((Integer)card);
        }
        
        return keziList;
    }
    
   
	/**
	 * Works outward from the isolated cards of the analysis: drop those in adjacent or one-gap
	 * partial sequences, then prefer non-2-5-8 leftovers and unpaired 1s and 9s. After that it
	 * tries a non-2-5-8 pair, other remaining cards, a meld without 2, 5 or 8, the first meld, a
	 * 2-5-8 remaining card, and finally 0.
	 */
	public int selectCardToDiscard( List<Integer> cardInhand, HandAnalysis analysis) {
	    logInfo("\n===== 开始选择出牌策略 =====");
	    
	 // 初始化默认出牌
	    int discardCard = 0;
	    
	    // 如果没有提供分析对象，则进行分析
	    if (analysis == null) {
	        // A null analysis is built here, so outCardSuanFa's precomputed one is reused and
	        // other callers may pass null.
	        analysis = analyzeHand(cardInhand);
	    }
	    
	 // 获取剩余需要分析的牌
	    List<Integer> remainingCards = new ArrayList<>(analysis.isolatedCards);
	    logInfo("剩余需要分析的牌: " + remainingCards);
	    // 识别搭子和卡隆
	    List<List<Integer>> daAndKa = identifydaka(remainingCards);
	    logInfo("识别到的搭子和卡隆: " + daAndKa);
	    Set<Integer> daka = new HashSet<>();
	    for (List<Integer> card : daAndKa) {
	    	daka.addAll(card);
	     }
	    
	    logInfo("搭子和卡隆中的牌: " + daka);
	    

	    // A set drops duplicate codes, so each isolated code is considered once and HashSet order
	    // decides which comes first.
	    Set<Integer> candidates = new HashSet<>(remainingCards); // 所有剩余牌作为初始候选
	    

	    // 从候选中剔除搭子和卡隆中的牌
	    candidates.removeAll(daka);
	    logInfo("排除搭子和卡隆后的候选牌: " + candidates);
	    
	    // ban collects non-2-5-8 candidates, then 1 or 9 candidates not in usedInPairs a second
	    // time; since 1 and 9 are already non-2-5-8, they appear twice.
	    List<Integer> ban = new ArrayList<>();
	    for (Integer card : candidates) {
	        int rank = card % 100; // 获取点数
	        if ((rank != 5 && rank != 2 && rank !=8) ) {
	            ban.add(card);
	        }
	    }
	    
	    for (Integer card : candidates) {
	        int rank = card % 100; // 获取点数
	        if ((rank == 1 || rank ==9) && !analysis.usedInPairs.contains(card)) {
	            ban.add(card);
	        }
	    }
	    
	    // Card codes are 101 and above, so the comparisons with 5, 2 and 8 hold and a non-empty
	    // ban returns its first entry.
	    if(ban.size()>0 && ban.get(0)!=5 && ban.get(0)!=2 && ban.get(0)!=8) {
	    	return ban.get(0);
	    }
	    	
	    if (!candidates.isEmpty()) {
	    	
            // The first element of a HashSet iteration is arbitrary; it is returned only if its
            // rank is not 2, 5 or 8.
            discardCard = candidates.iterator().next(); // 返回一个任意剩余候选
            logInfo("最后选择任意剩余牌: " + discardCard);
            if(discardCard%100!=5 && discardCard%100!=2 && discardCard%100!=8) {
            	 return discardCard;
            }
           
        }
	    
	    for (Integer meld : analysis.isolatedCards) {
        	if (analysis.usedInPairs.contains(meld)  
	                && (meld%100 == 5 || meld%100 == 2 || meld%100 == 8)) {
	            return meld;
	        }
	       
        }
	    // 如果有剩余的对子，优先拆非258的对子
	    if (!analysis.pairs.isEmpty()) {
	    	// pcard is overwritten on each match, so the last non-2-5-8 pair in the list is
	    	// broken; with only 2-5-8 pairs the first pair is returned.
	    	int pcard=0;
	    	for (Integer item : analysis.pairs) {
	    	        if ((item % 100) != 5 && (item % 100) != 2 && (item % 100) != 8) {
	    	        	pcard=item;
	    	        }
	    	    }
	    	if(pcard!=0) {
	    		return pcard;
	    	}
            
            return analysis.pairs.get(0);
        }
	    // 其次从剩余牌中寻找非258的牌
        if (!analysis.remainingCards.isEmpty()) {
        	// First remaining card with a rank other than 2, 5 or 8, in the sorted order of
        	// remainingCards.
        	for (Integer item : analysis.remainingCards) {
        	        if ((item % 100) != 5 && (item % 100) != 2 && (item % 100) != 8) {
        	            return item;
        	        }
        	    }
        }
        
	    // 然后从已完成的刻子/顺子中寻找可以拆开的牌
        if (!analysis.completedMelds.isEmpty()) {
        	// A meld is breakable only if none of its cards has rank 2, 5 or 8; its first card is
        	// the discard, and with no such meld the first card of the first meld is used.
        	List<Integer> validMelds = new ArrayList<>();
            for (List<Integer> meld : analysis.completedMelds) {
                boolean containsExcluded = false;
                for (Integer card : meld) {
                    int cardValue = card % 100;
                    if (cardValue == 5 || cardValue == 2 || cardValue == 8) {
                        containsExcluded = true;
                        break;
                    }
                }
                if (!containsExcluded && !meld.isEmpty()) {
                	validMelds.add(meld.get(0));
                }
            } 
            
            if (!validMelds.isEmpty()) {
                return validMelds.get(0);
            }
            
            return analysis.completedMelds.get(0).get(0);
        }
	    
	    // 最后从剩余牌中选择258牌
	    if (!analysis.remainingCards.isEmpty()) {
        	// Only 2-5-8 cards remain as candidates here; if none matches, 0 is returned.
        	for (Integer item : analysis.remainingCards) {
        	        if ((item % 100) == 5 || (item % 100) == 2 || (item % 100) == 8) {
        	            return item;
        	        }
        	    }
        	
	    }
	    
	    return discardCard;
	}

	/**
	 * Groups cards by suit, sorts each suit, then finds pairs one rank apart greedily and
	 * afterwards pairs two ranks apart among the unused cards. Example: [101,102,105,107] gives
	 * [[101,102],[105,107]].
	 */
	private List<List<Integer>> identifydaka(List<Integer> cards) {
	    List<List<Integer>> daka = new ArrayList<>();

	    // 按花色分组
	    Map<Integer, List<Integer>> cardsBySuit = new HashMap<>();
	    for (int card : cards) {
	        int suit = card / 100; // 提取花色
	        cardsBySuit.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
	    }

	    // 标记已使用的牌
	    Set<Integer> usedCards = new HashSet<>();

	    // 遍历每个分组
	    for (List<Integer> suitCards : cardsBySuit.values()) {
	        // Sorting touches only the local per-suit lists, not the caller's list.
	        Collections.sort(suitCards); // 按数值从小到大排序

	        // 识别搭子（如 12, 45）
	        for (int i = 0; i < suitCards.size() - 1; i++) {
	            int card1 = suitCards.get(i);     // 当前牌
	            int card2 = suitCards.get(i + 1); // 下一张牌

	            // 如果当前牌和下一张牌都未被使用
	            if (!usedCards.contains(card1) && !usedCards.contains(card2)) {
	                int rank1 = card1 % 100; // 提取当前牌的数值
	                int rank2 = card2 % 100; // 提取下一张牌的数值

	                // 检查是否是相邻的搭子（12, 45 等）
	                if (rank2 - rank1 == 1) {
	                    daka.add(Arrays.asList(card1, card2)); // 记录搭子
	                    usedCards.add(card1); // 标记已使用
	                    usedCards.add(card2); // 标记已使用
	                    // Skipping the next index stops one card from joining two adjacent pairs.
	                    i++; // 跳过下一张牌
	                }
	            }
	        }

	        // 识别卡顺（如 13, 46 等）
	        for (int i = 0; i < suitCards.size() - 1; i++) {
	            // For each unused card the inner scan stops at the first unused card exactly two
	            // ranks up, or at the first gap larger than two, since the list is sorted.
	            int card1 = suitCards.get(i); 

	            // 如果当前牌未被使用
	            if (!usedCards.contains(card1)) {
	                for (int j = i + 1; j < suitCards.size(); j++) {
	                    int card2 = suitCards.get(j);
	                    if (!usedCards.contains(card2)) {
	                        int rank1 = card1 % 100; // 提取当前牌的数值
	                        int rank2 = card2 % 100; // 提取下一张牌的数值

	                        // 检查是否是卡顺（13, 46 等）
	                        int rankDiff = rank2 - rank1;
	                        if (rankDiff == 2) {
	                            daka.add(Arrays.asList(card1, card2)); // 记录卡顺
	                            usedCards.add(card1); // 标记已使用
	                            usedCards.add(card2); // 标记已使用
	                            break;
	                        } else if (rankDiff > 2) {
	                            break;
	                        }
	                    }
	                }
	            }
	        }
	    }

	    return daka;
	}

	/// <summary>
	/// 智能碰牌决策（添加牌数检查）
	/// </summary>
	/// <param name="opCard">要碰的牌</param>
	/// <returns>true=碰牌，false=不碰牌</returns>
	public boolean shouldPong(int opcard,List<Integer> handCards) {
	    // 检查手牌中是否有足够的相同牌
	    int count = 0;
	    // Pong needs at least two copies of opcard in hand; fewer returns false before any other
	    // test.
	    for (int card : handCards) {
	        if (card == opcard) {
	            count++;
	        }
	    }
	    if (count < 2) {
	        return false; // 牌不够，不能碰牌
	    }

	    // 清一色模式检查：不能碰不同花色的牌
	    if (isAllSameSuit1(handCards)) {
	        // When one suit holds eleven or more cards, a card of another suit is refused;
	        // getMainSuit needs ten, so it finds that suit here.
	        Integer mainSuit = getMainSuit(handCards);
	        int opcardSuit = opcard / 100;
	        
	        // 如果主花色存在且目标牌的花色与主花色不同，则不能碰
	        if (mainSuit != null && mainSuit != opcardSuit) {
	            logInfo("清一色模式：不能碰不同花色的牌。目标牌花色：" + 
	                    getSuitName(opcardSuit) + ", 主花色：" + getSuitName(mainSuit));
	            return false;
	        }
	    }

	    // 复制当前手牌
	    List<Integer> tempHand = new ArrayList<>(handCards);

	    // 移除两张目标牌
	    tempHand.remove((Integer) opcard);
	    // Removing two copies gives the hand as it would be after the pong, before the discard.
	    tempHand.remove((Integer) opcard);
	    // calculateTingCards lists ranks held once or twice and their neighbours; if opcard is
	    // among them, the bot keeps it for the concealed hand rather than calling.
	    List<Integer> tingCards = calculateTingCards(tempHand);
	    if (tingCards.contains(opcard)) {
	        return false;
	    }
	    // 检查是否是顺子（如456的4已经做顺子）
	    if (isPartOfSequence(opcard, handCards)) {
	        // A card that already sits in a run with its neighbours is kept in that run.
	        return false;
	    }
	    // 检查是否只有这一个对子（就不碰）
	    if (isOnlyPair(tempHand, opcard)) {
	        // isOnlyPair is true when no code in the reduced hand is held exactly twice, so the
	        // pong is refused when it would use the last pair.
	        return false;
	    }

	    return true;
	}
	/// <summary>
    /// 智能吃牌决策
    /// </summary>
    /// <param name="opcard">目标牌</param>
    /// <returns>true=吃牌，false=不吃牌</returns>
	public boolean shouldChow(int opcard,List<Integer> handCards) {
        // Refuses off-suit cards in a near one-suit hand, then tests whether opcard completes a
        // run with two cards left over after triplets, sequences and pairs are taken out by
        // analyzeHand.
        logInfo("吃牌判断开始, 目标牌: " + opcard + ", 当前手牌: " + handCards);
        
        // 清一色模式检查：不能吃不同花色的牌
	    if (isAllSameSuit1(handCards)) {
	        Integer mainSuit = getMainSuit(handCards);
	        int opcardSuit = opcard / 100;
	        if (mainSuit != null && mainSuit != opcardSuit) {
	            logInfo("清一色模式：不能吃不同花色的牌。目标牌花色：" + 
	                    getSuitName(opcardSuit) + ", 主花色：" + getSuitName(mainSuit));
	            return false;
	        }
	    }

        // 复制手牌
        List<Integer> handCopy = new ArrayList<>(handCards);
        
        // 分析手牌
        HandAnalysis analysis = analyzeHand(handCopy);
        
        // 使用分析器提供的剩余牌（已去除刻子、顺子和对子）
        List<Integer> remainingCards = analysis.remainingCards;
        
        // 检查是否能用目标牌构成顺子
        boolean canChow = canFormChow(opcard, remainingCards);
        // canFormChow checks presence only, so one copy of each neighbour is enough.
        logInfo("吃牌判断结束, 结果: " + canChow);
        return canChow;
    }
	
	/**
	 * Refuses an off-suit card in a near one-suit hand, then allows the kong only with three or
	 * more copies already in hand.
	 */
	public boolean shouldGang(int proposedCard,List<Integer> currentHand) {
	    logInfo("判断是否应该杠牌: " + proposedCard);
	    
	    // 清一色模式检查：不能杠不同花色的牌
	    if (isAllSameSuit1(currentHand)) {
	        Integer mainSuit = getMainSuit(currentHand);
	        int proposedCardSuit = proposedCard / 100;
	        if (mainSuit != null && mainSuit != proposedCardSuit) {
	            logInfo("清一色模式：不能杠不同花色的牌。目标牌花色：" + 
	                    getSuitName(proposedCardSuit) + ", 主花色：" + getSuitName(mainSuit));
	            return false;
	        }
	    }

	    // 检查手牌中是否有足够的相同牌
	    int count = 0;
	    for (int card : currentHand) {
	        if (card == proposedCard) {
	            count++;
	        }
	    }
	    if (count < 3) {
	        logInfo("手牌中没有足够的相同牌来杠");
	        return false; // 牌不够，不能杠牌
	    }
	    
	    return true;
	}
	
	
	/**
	 * Suits 4 and 5 never chow. For a suit card it checks the three runs containing the target:
	 * two below (rank 3 and up), one either side (ranks 2 to 8), and two above (rank 7 and below).
	 * Example: target 205 with 203 and 204 in hand returns true on the first check.
	 */
	private boolean canFormChow(int targetCard, List<Integer> handCards) {
        int suit = targetCard / 100;
        if (suit == 4 || suit == 5) { // 字牌不能吃
            return false;
        }
        
        int targetPoint = targetCard % 100;
        Map<Integer, Integer> cardCounts = new HashMap<>();
        for (int card : handCards) {
            cardCounts.put(card, cardCounts.getOrDefault(card, 0) + 1);
        }
        
        // 检查三种可能的吃牌组合
        // 1. 前两张: (目标点-2, 目标点-1)
        if (targetPoint >= 3) {
            int card1 = suit * 100 + (targetPoint - 2);
            int card2 = suit * 100 + (targetPoint - 1);
            if (cardCounts.containsKey(card1) && cardCounts.containsKey(card2)) {
                return true;
            }
        }
        
        // 2. 中间两张: (目标点-1, 目标点+1)
        if (targetPoint >= 2 && targetPoint <= 8) {
            int card1 = suit * 100 + (targetPoint - 1);
            int card2 = suit * 100 + (targetPoint + 1);
            if (cardCounts.containsKey(card1) && cardCounts.containsKey(card2)) {
                return true;
            }
        }
        
        // 3. 后两张: (目标点+1, 目标点+2)
        if (targetPoint <= 7) {
            int card1 = suit * 100 + (targetPoint + 1);
            int card2 = suit * 100 + (targetPoint + 2);
            if (cardCounts.containsKey(card1) && cardCounts.containsKey(card2)) {
                return true;
            }
        }
        
        return false;
    }
	
	/**
	 * Builds a rough list of useful cards per suit: each rank held once or twice, plus its
	 * neighbours within 1 to 9. A code can appear more than once; ranks held three or four times
	 * add nothing.
	 */
	private List<Integer> calculateTingCards(List<Integer> handCards) {
		List<Integer> tingCards = new ArrayList<>();

		// 统计每张牌的数量
		Map<Integer, Integer> cardCount = countCards(handCards);

		// 检查每种可能的牌，看是否能听牌
		for (int suit = 1; suit <= 3; suit++) { // 万、筒、条
			List<Integer> sameSuitCards = new ArrayList<>();
			for (int rank = 1; rank <= 9; rank++) {
				int card = suit * 100 + rank;
				int count = cardCount.getOrDefault(card, 0);
				for (int i = 0; i < count; i++) {
					sameSuitCards.add(rank);
				}
			}

			// 对每张可能的牌进行听牌检测
			if (sameSuitCards.size() > 0) {
				Map<Integer, Integer> rankCount = new HashMap<>();
				for (int rank : sameSuitCards) {
					rankCount.put(rank, rankCount.getOrDefault(rank, 0) + 1);
				}

				for (Map.Entry<Integer, Integer> entry : rankCount.entrySet()) {
					int rank = entry.getKey();
					int count = entry.getValue();
					// Example: suit 2 with 203 held once adds 203, 202 and 204.
					if (count == 1 || count == 2) {
						// 这张牌可能形成听牌
						tingCards.add(suit * 100 + rank);
						// 检查相邻牌（顺子可能性）
						if (rank > 1) {
							tingCards.add(suit * 100 + (rank - 1));
						}
						if (rank < 9) {
							tingCards.add(suit * 100 + (rank + 1));
						}
					}
				}
			}
		}
		return tingCards;
	}
	/// <summary>
	/// 检查牌是否是顺子的一部分
	/// </summary>
	private boolean isPartOfSequence(int card, List<Integer> handCards) {
	    // True when any two neighbours needed for a run containing the card are present: one on
	    // each side, two below, or two above. Example: 205 with 203 and 204 in hand returns true.
	    int suit = card / 100;
	    int rank = card % 100;

	    // 检查前后两张是否能组成顺子
	    boolean hasPrevPrev = handCards.contains(suit * 100 + rank - 2);
	    boolean hasPrev = handCards.contains(suit * 100 + rank - 1);
	    boolean hasNext = handCards.contains(suit * 100 + rank + 1);
	    boolean hasNextNext = handCards.contains(suit * 100 + rank + 2);

	    // 如果能组成顺子（前后各一张或前后各两张），则是顺子一部分
	    return (hasPrev && hasNext) ||           // 顺子：前一张+后一张
	           (hasPrevPrev && hasPrev) ||       // 顺子：前两张
	           (hasNext && hasNextNext);         // 顺子：后两张
	}
	/// <summary>
	/// 检查是否只有这一个对子
	/// </summary>
	public boolean isOnlyPair(List<Integer> tempHand, int opcard) {
	    // 统计手牌中每张牌的数量
	    Map<Integer, Integer> cardCount = countCards(tempHand);

	    // 统计对子数量
	    int pairCount = 0;
	    // Only codes held exactly twice count; the result is true when there are none, and opcard
	    // is not read.
	    for (Map.Entry<Integer, Integer> entry : cardCount.entrySet()) {
	        if (entry.getValue() == 2) {
	            pairCount++;
	        }
	    }

	    // 如果只有目标牌这一个对子，返回true
	    return pairCount == 0;
	}
	
	/**
	 * Code-to-count map; an empty hand gives an empty map.
	 */
	private Map<Integer, Integer> countCards(List<Integer> handCards) {
	    Map<Integer, Integer> cardCount = new HashMap<>();
	    
	    // 统计每张牌的数量
	    for (int card : handCards) {
	        cardCount.put(card, cardCount.getOrDefault(card, 0) + 1);
	    }
	    
	    return cardCount;
	}
	
	/**
	 * Sorts by suit then rank, then counts equal neighbours and skips the partner, so two or three
	 * copies count as one pair and four copies as two. Example: main's 13-card hand holds 207
	 * twice and prints 1.
	 */
	public static int countPairs(List<Integer> handCards) {
        // 复制并排序手牌
        List<Integer> sortedCards = new ArrayList<>(handCards);
        sortedCards.sort((a, b) -> {
            int suitA = a / 100;
            int suitB = b / 100;
            int rankA = a % 100;
            int rankB = b % 100;
            
            if (suitA != suitB) return suitA - suitB;
            return rankA - rankB;
        });
        
        int pairCount = 0;
        
        // 遍历查找对子
        for (int i = 0; i < sortedCards.size() - 1; i++) {
            // equals is used because the list holds Integer objects; == would compare references
            // for codes outside the small-integer cache.
            if (sortedCards.get(i).equals(sortedCards.get(i + 1))) {
                pairCount++;
                i++; // 跳过配对的下一张
            }
        }
        
        return pairCount;
    }
	
	/**
	 * Collects cards of codes 101 to 109, 201 to 209 and 301 to 309 by suit and returns the first
	 * suit, in wan, tong, tiao order, holding eight or more cards, sorted; otherwise an empty
	 * list.
	 */
	public List<Integer> qixiaoduiqingyise(List<Integer> handCards){
		 List<Integer> allCards = new ArrayList<>();
		 allCards.addAll(handCards);
		// 按花色分组
	        List<Integer> wanCards = new ArrayList<>();
	        List<Integer> tongCards = new ArrayList<>();
	        List<Integer> tiaoCards = new ArrayList<>();

	        for (Integer card : allCards) {
	            if (card >= 101 && card <= 109) { // 万牌
	                wanCards.add(card);
	            } else if (card >= 201 && card <= 209) { // 筒牌
	                tongCards.add(card);
	            } else if (card >= 301 && card <= 309) { // 条牌
	                tiaoCards.add(card);
	            }
	        }

	        // 检查是否清一色花色
	        if (wanCards.size() >= 8) {
	        	Collections.sort(wanCards);
	            logInfo("检测到清一色花色: 万, 数量: " + wanCards.size());
	            return wanCards;
	        } else if (tongCards.size() >= 8) {
	        	Collections.sort(tongCards);
	            logInfo("检测到清一色花色: 筒, 数量: " + tongCards.size());
	            return tongCards;
	        } else if (tiaoCards.size() >= 8) {
	        	Collections.sort(tiaoCards);
	            logInfo("检测到清一色花色: 条, 数量: " + tiaoCards.size());
	            return tiaoCards;
	        }
	        return new ArrayList<Integer>();
	   }
	
	// 检查对子数量
	public boolean hasFourOrMorePairs(List<Integer> qixiaoduiqingyise) {
	    // Fewer than eight cards cannot hold four pairs, so it returns false early; counting then
	    // matches countPairs, with four copies giving two pairs.
	    if (qixiaoduiqingyise == null || qixiaoduiqingyise.size() < 8) {
	        return false;
	    }

	    // 统计对子数量
	    List<Integer> sortedCards = new ArrayList<>(qixiaoduiqingyise);
	    Collections.sort(sortedCards);

	    int pairCount = 0;
	    int i = 0;
	    int n = sortedCards.size();
	    while (i < n - 1) {
	        if (sortedCards.get(i).equals(sortedCards.get(i + 1))) {
	            pairCount++;
	            i += 2;
	        } else {
	            i++;
	        }
	    }

	    logInfo("清一色手牌中对子数量: " + pairCount);
	    return pairCount >= 4;
	}

	 // 检查是否为清一色花色
    public boolean isAllSameSuit(List<Integer> handCards, List<Integer> pengCard) {
        // 创建一个 HashMap 来统计每种花色的牌数量
        Map<Integer, Integer> suitCountMap = new HashMap<>();
        // True when any suit, concealed and exposed combined in the caller's list, has ten or more
        // cards; pengCard is not read.
        List<Integer> handCards2 = new ArrayList<>();
        handCards2.addAll(handCards);
        // 统计每种花色的牌数量
        for (Integer card : handCards2) {
            int suit = card / 100; // 获取花色
            suitCountMap.put(suit, suitCountMap.getOrDefault(suit, 0) + 1);
        }
        // 检查是否有某种花色的牌数量达到10张或以上
        for (Map.Entry<Integer, Integer> entry : suitCountMap.entrySet()) {
            int suit = entry.getKey(); // 花色
            int count = entry.getValue(); // 数量

            // 如果某种花色的牌数量达到10张或以上，可以构成清一色
            if ( count >= 10) {
            	String suitName = getSuitName(suit);
                logInfo("检测到可能的清一色花色: " + suitName + ", 数量: " + count);
                return true;
            }
        }
        return false;
    }
    

    /**
     * Reports whether a card keeps a one-suit plan alive. Exposed cards that already span suits
     * return true at once; if they share a suit, a card of another suit returns false. Then, for
     * hands over three cards, it returns true when a four-card hand holds two of any suit, or when
     * the card's suit holds at least hand size minus three cards.
     */
    public static boolean checkAllSameSuitAll(int card,List<Integer> handCards, List<Integer> pengguopai,List<Integer> chipai,List<Integer> gangpai) {
    	//是否已经如清一色的逻辑，检查吃碰杠中 花色不一样的检测
    	List<Integer>  cpg =new ArrayList<>();
      	if(pengguopai.size()>0) {
      		cpg.addAll(pengguopai);
      	}
      	if(chipai.size()>0) {
      		cpg.addAll(chipai);
      	}
      	if(gangpai.size()>0) {
      		cpg.addAll(gangpai);
      	}
      	
      	if(cpg.size()>0) {
      		int tmp1=0;
      		int tmp2=0;
      		for(int i=0;i<cpg.size()-1;i++) {
      			 tmp1=cpg.get(i);
      			 tmp2=cpg.get(i+1);
      			if (Math.abs(tmp2 - tmp1) > 10) {
                      return true;
                  }

      		}
      	}
      	//花色一样的检测 吃碰杠中
      	cpg.add(card);
      	// Exposed cards are already one suit here, so only the last exposed card against the new
      	// card can differ by more than 10.
      	if(cpg.size()>1) {
      		int tmp3=0;
      		int tmp4=0;
      		for(int i=0;i<cpg.size()-1;i++) {
      			 tmp3=cpg.get(i);
      			 tmp4=cpg.get(i+1);
      			if (Math.abs(tmp4 - tmp3) > 10) {
                      return false;
                  }

      		}
      	}
      	cpg.clear();
    	//花色一样的检测 摸牌中 手牌中
    	if(handCards.size()>3) {
    		// 创建一个 HashMap 来统计每种花色的牌数量
            Map<Integer, Integer> suitCountMap = new HashMap<>();

            // 统计每种花色的牌数量
            for (Integer cards : handCards) {
                int suit = cards / 100; // 获取花色
                suitCountMap.put(suit, suitCountMap.getOrDefault(suit, 0) + 1);
            }
            // 检查某种花色的牌数量是否足够
            for (Map.Entry<Integer, Integer> entry : suitCountMap.entrySet()) {
                int suit = entry.getKey(); // 花色
                int count = entry.getValue(); // 数量
                // A four-card hand passes with any suit held twice, whatever the card's suit.
                if (handCards.size() == 4 && count >= 2) {
                    return true;
                }
                // Example: seven cards with four tong cards and card 205 gives 4 >= 7-3, so it
                // returns true.
                if(count >= handCards.size()-3) {
                	int tmpsuit=card/100;
                	if(suit ==tmpsuit) {
                	 return true;
                	}
                }
               
            }
    	}  
			return false;
    }

    /**
     * Same count as isAllSameSuit but with a threshold of eleven; the calling decisions use it to
     * detect a hand already committed to one suit.
     */
    public boolean isAllSameSuit1(List<Integer> handCards) {
        // 创建一个 HashMap 来统计每种花色的牌数量
        Map<Integer, Integer> suitCountMap = new HashMap<>();

        // 统计每种花色的牌数量
        for (Integer card : handCards) {
            int suit = card / 100; // 获取花色
            suitCountMap.put(suit, suitCountMap.getOrDefault(suit, 0) + 1);
        }

        // 检查是否有某种花色的牌数量达到11张或以上
        for (Map.Entry<Integer, Integer> entry : suitCountMap.entrySet()) {
            int suit = entry.getKey(); // 花色
            int count = entry.getValue(); // 数量

            // 如果某种花色的牌数量达到11张或以上，可以构成清一色
            if (count >= 11) {
                String suitName = getSuitName(suit);
                logInfo("检测到可能的清一色花色: " + suitName + ", 数量: " + count);
                return true;
            }
        }

        return false;
    }
    
    /**
     * 获取手牌中的主花色（数量最多的花色）
     * @param handCards 手牌列表
     * @return 主花色（null表示未找到）
     */
    public Integer getMainSuit(List<Integer> handCards) {
        // 按花色分组
        Map<Integer, Integer> suitCountMap = new HashMap<>();

        // 统计每种花色的牌数量
        for (Integer card : handCards) {
            // Returns the suit with the most cards among those holding ten or more; below ten in
            // every suit it returns null, and equal counts keep the first in HashMap order.
            int suit = card / 100; // 获取花色
            suitCountMap.put(suit, suitCountMap.getOrDefault(suit, 0) + 1);
        }

        // 找出主花色（数量最多的花色）
        Integer mainSuit = null;
        int maxCount = 0;
        for (Map.Entry<Integer, Integer> entry : suitCountMap.entrySet()) {
            int suit = entry.getKey();
            int count = entry.getValue();
            // 确保主花色的数量足够多（至少达到清一色的门槛）
            if (count >= 10 && count > maxCount) {
                maxCount = count;
                mainSuit = suit;
            }
        }
        
        return mainSuit;
    }
    
	
	/**
	 * 清一色七小对策略：优先从数量最少的非主花色中选择打出的牌
	 * @param handCards 手牌
	 */
	private String selectCardToDiscardAllSameSuitQiXiaoDuiBySuit(List<Integer> handCards) {
	    // 按花色分组
	    Map<Integer, Integer> suitCount = new HashMap<>();
	    // Counts cards per suit and keeps the cards of each suit for the pick below.
	    Map<Integer, List<Integer>> cardsBySuit = new HashMap<>();
	    
	    for (int card : handCards) {
	        int suit = card / 100;
	        suitCount.put(suit, suitCount.getOrDefault(suit, 0) + 1);
	        cardsBySuit.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
	    }
	    
	    logInfo("花色分布统计: " + suitCount);
	    
	    // 找出主花色
	    Integer mainSuit = getMainSuit(handCards);
	    
	    // 找出数量最少的花色
	    Integer leastSuit = null;
	    int minCount = Integer.MAX_VALUE;
	    for (Map.Entry<Integer, Integer> entry : suitCount.entrySet()) {
	        int suit = entry.getKey();
	        int count = entry.getValue();
	        // With a main suit present its pairs are protected; when getMainSuit returns null
	        // every suit, the largest included, is a candidate.
	        if (mainSuit != null && suit == mainSuit) {
	            //不能拆主色的对
	            continue;
	        }
	        // The first suit with the strictly smallest count wins; equal counts keep the earlier
	        // suit in HashMap order.
	        if (count >= minCount) continue;
	        
	        minCount = count;
	        leastSuit = suit;
	    }
	    
	    // 优先从数量最少的花色中选择打出的牌
	    if (leastSuit != null && cardsBySuit.containsKey(leastSuit)) {
	        List<Integer> leastSuitCards = cardsBySuit.get(leastSuit);
	        
	        logInfo("优先从最少花色 " + getSuitName(leastSuit) + " 中选择打出的牌: " + leastSuitCards);
	        
	        // 统计该花色中每张牌的数量
	        Map<Integer, Integer> cardCountsInLeastSuit = new HashMap<>();
	        for (int card : leastSuitCards) {
	            cardCountsInLeastSuit.put(card, cardCountsInLeastSuit.getOrDefault(card, 0) + 1);
	        }
	        
	        // 优先打出该花色中的单张牌
	        for (Map.Entry<Integer, Integer> entry : cardCountsInLeastSuit.entrySet()) {
	            if (entry.getValue() == 1) {
	                logInfo("选择打出最少花色中的单张牌: " + entry.getKey());
	                return String.valueOf(entry.getKey());
	            }
	        }
	        
	        // 如果没有单张，打出该花色中的对子（其中一个）
	        for (Map.Entry<Integer, Integer> entry : cardCountsInLeastSuit.entrySet()) {
	            // A code held exactly twice is broken next; codes held three or four times are
	            // skipped, and such a suit falls through to the default strategy.
	            if (entry.getValue() == 2) {
	                return String.valueOf(entry.getKey());
	            }
	        }
	    }
	    
	    // 如果没有合适的牌可打出，使用默认七小对大胡策略
	    logInfo("使用默认七小对大胡策略");
	        // The fallback recomputes the pair count, and selectCardToDiscardBig returns the first
	        // card when that count is below five.
	        int outcard=selectCardToDiscardBig(handCards,countPairs(handCards));
	        return String.valueOf(outcard);
	}
	
	/**
     * 清一色碰碰胡出牌策略：优先打出非主要花色的牌，否则按碰碰胡策略从主要花色中选择
     * @param handCards 手牌
     * @return 建议打出的牌
     */
    private String selectCardToDiscardPengPeng(List<Integer> handCards) {
        // Finds the suit with the most cards. Any card of another suit is discarded first,
        // preferring codes held least often; an all-one-suit hand goes to the triplet strategy for
        // one suit.
        logInfo("开始执行清一色碰碰胡出牌策略");
        // 按花色分组
        Map<Integer, Integer> suitCount = new HashMap<>();
        Map<Integer, List<Integer>> cardsBySuit = new HashMap<>();

        for (int card : handCards) {
            int suit = card / 100;
            suitCount.put(suit, suitCount.getOrDefault(suit, 0) + 1);
            cardsBySuit.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
        }
        
        // 找出主要花色（数量最多的花色）
        int mainSuit = findMainSuit(suitCount);
        logInfo("主要花色: " + getSuitName(mainSuit) + ", 数量: " + suitCount.get(mainSuit));
        // 检查是否有不同花色的牌
        if (hasNonMainSuitCards(suitCount, mainSuit)) {
            logInfo("存在非主要花色牌，优先打出");
            return discardNonMainSuitCard(handCards, mainSuit);
        }
        // 如果所有牌都是同一花色（清一色），使用清一色策略
        logInfo("所有牌都是主要花色，使用清一色碰碰胡策略");
        return discardFromSameSuitPengPeng(handCards, mainSuit);
    }
    
    /**
     * 打出非主要花色的牌
     * @param handCards 手牌
     * @param mainSuit 主要花色
     * @return 建议打出的牌
     */
    private String discardNonMainSuitCard(List<Integer> handCards, int mainSuit) {
        // Collects off-suit cards in hand order before sorting them by count.
        List<Integer> nonMainSuitCards = new ArrayList<>();
        
        // 收集所有非主要花色的牌
        for (int card : handCards) {
            int suit = card / 100;
            if (suit != mainSuit) {
                nonMainSuitCards.add(card);
            }
        }
        
        // 统计每张牌的出现次数
        Map<Integer, Integer> cardCount = countCardOccurrences(nonMainSuitCards);
        
        // 按出现次数升序排序（优先打出孤张）
        nonMainSuitCards.sort((a, b) -> {
            // List.sort is stable, so among codes with the same count the earliest in hand order
            // is discarded. Example: off-suit [305,301,305] sorts to [301,305,305] and returns
            // 301.
            int countA = cardCount.get(a);
            int countB = cardCount.get(b);
            return Integer.compare(countA, countB);
        });
        
        // 返回出现次数最少的牌
        int discardCard = nonMainSuitCards.get(0);
        logInfo("打出非主要花色牌: " + getCardName(discardCard));
        return String.valueOf(discardCard );
    }
    
    /**
     * 统计牌出现次数
     * @param cards 牌列表
     * @return 牌-出现次数的映射
     */
    private Map<Integer, Integer> countCardOccurrences(List<Integer> cards) {
        // Code-to-count map, shared by the one-suit helpers.
        Map<Integer, Integer> countMap = new HashMap<>();
        for (int card : cards) {
            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
        }
        return countMap;
    }
    
    /**
     * 找出主要花色
     * @param suitCount 花色-数量映射
     * @return 主要花色
     */
    private int findMainSuit(Map<Integer, Integer> suitCount) {
        // Returns -1 for an empty map; equal counts keep the first suit in map iteration order.
        int mainSuit = -1;
        int maxCount = 0;
        for (Map.Entry<Integer, Integer> entry : suitCount.entrySet()) {
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                mainSuit = entry.getKey();
            }
        }
        return mainSuit;
    }
    
    /**
     * 检查是否有非主要花色的牌
     * @param suitCount 花色-数量映射
     * @param mainSuit 主要花色
     * @return 是否有非主要花色的牌
     */
    private boolean hasNonMainSuitCards(Map<Integer, Integer> suitCount, int mainSuit) {
        // Any other suit with a positive count means an off-suit card exists.
        for (Map.Entry<Integer, Integer> entry : suitCount.entrySet()) {
            if (entry.getKey() != mainSuit && entry.getValue() > 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 从同一花色中选择打出的牌（碰碰胡策略）
     * @param handCards 手牌
     * @param mainSuit 主要花色
     * @return 建议打出的牌
     */
    private String discardFromSameSuitPengPeng(List<Integer> handCards, int mainSuit) {
        // cardCount comes from the whole hand, so findAndRemoveKezi judges triplets by full
        // counts; remainingCards then loses three copies per triplet code.
        Map<Integer, Integer> cardCount = countCardOccurrences(handCards);
        List<Integer> keziCards = new ArrayList<>();
        List<Integer> jiangCandidates = new ArrayList<>();
        List<Integer> otherJiangCandidates = new ArrayList<>();
        List<Integer> remainingCards = new ArrayList<>(handCards);
        
        // 1. 提取所有刻子并从剩余牌中移除
        findAndRemoveKezi(remainingCards, cardCount, keziCards);
        // 2. 收集剩余牌作为候选
        findJiangCandidates(remainingCards, jiangCandidates, otherJiangCandidates);
        
        // 3. 选择打出的牌
        int discardCard = selectDiscardCardPengPeng(remainingCards, otherJiangCandidates, cardCount, handCards);
        logInfo("清一色碰碰胡策略打出: " + getCardName(discardCard));
        return String.valueOf(discardCard);
    }
    
    /**
     * 查找将牌候选
     * @param cards 牌列表
     * @param jiangCandidates 258将牌候选
     * @param otherJiangCandidates 其他将牌候选
     */
    private void findJiangCandidates(List<Integer> cards, List<Integer> jiangCandidates, List<Integer> otherJiangCandidates) {
        // Both branches add to otherJiangCandidates, so every remaining card is listed;
        // jiangCandidates stays empty.
        Map<Integer, Integer> cardCount = countCardOccurrences(cards);
        
        for (int card : cards) {
            int count = cardCount.get(card);
            if (count >= 2) {
                otherJiangCandidates.add(card);
            } else if(count==1){
                // 其他单张孤张
                otherJiangCandidates.add(card);
            }
        }
    }
    
    /**
     * 选择打出的牌（碰碰胡策略）
     * @param remainingCards 剩余牌
     * @param otherJiangCandidates 将牌候选
     * @param cardCount 牌数量统计
     * @param handCards 手牌
     * @return 打出的牌
     */
    private int selectDiscardCardPengPeng(List<Integer> remainingCards, List<Integer> otherJiangCandidates, Map<Integer, Integer> cardCount, List<Integer> handCards) {
        // 1. 优先打出孤张（碰碰胡需要组成刻子，孤张最不可能）
        if (!remainingCards.isEmpty()) {
            // 优先打出孤张
            Integer isolatedCard = findIsolatedCard(remainingCards, cardCount);
            // findIsolatedCard returns the first card held once, or the first card when none is,
            // so a non-empty remainder yields its answer here.
            if (isolatedCard != null) {
                return isolatedCard;
            }
            
            // 其次打出非258的牌
            Integer non258Card = findNon258Card(remainingCards);
            if (non258Card != null) {
                return non258Card;
            }
            
            // 最后打出数量最少的牌
            return findLeastCountCard(remainingCards, cardCount);
        }
        
        // 2. 其次打出多余的牌
        if (!otherJiangCandidates.isEmpty()) {
            return otherJiangCandidates.get(0);
        }
        
        logInfo("警告：无法选择出牌，使用默认策略");
        return remainingCards.isEmpty() ? handCards.get(0) : remainingCards.get(0);
    }
    
    /**
     * 查找数量最少的牌
     * @param cards 牌列表
     * @param cardCount 牌数量统计
     * @return 数量最少的牌
     */
    private int findLeastCountCard(List<Integer> cards, Map<Integer, Integer> cardCount) {
        // First card with the smallest count in cardCount; the map must cover every card.
        int minCount = Integer.MAX_VALUE;
        int resultCard = cards.get(0);
        for (int card : cards) {
            int count = cardCount.get(card);
            if (count < minCount) {
                minCount = count;
                resultCard = card;
            }
        }
        return resultCard;
    }
    
    /**
     * 查找非258的牌
     * @param cards 牌列表
     * @return 非258的牌
     */
    private Integer findNon258Card(List<Integer> cards) {
        // First card whose rank is not 2, 5 or 8, else null.
        for (int card : cards) {
        	int value =card % 100;
            if (value != 2 && value != 5 && value != 8) {
                return card;
            }
        }
        return null;
    }
	
	/**
	 * 专用于清一色的出牌策略
	 */
	public int selectCardToDiscardForAllSameSuit(List<Integer> handCards,List<Integer> chowGroup,List<Integer> pengGroup) {
	    // Returns -1 when no concealed suit reaches ten cards, which tells outCardSuanFa to keep
	    // looking. Otherwise it discards an off-suit card first, and with none it chooses within
	    // the main suit.
	    Integer mainSuit = getMainSuit(handCards);
	    if (mainSuit == null) {
	        logInfo("未找到主要花色，使用默认策略");
	        return -1; // 如果没有明显的主要花色，使用默认策略
	    }
	    // Only when both chows and pongs exist is the first digit of each exposed card checked
	    // against the main suit; for three-digit codes that digit is the suit, and any mismatch
	    // returns -1.
	    if (chowGroup!=null && pengGroup!=null && chowGroup.size()>0 && pengGroup.size()>0) {
			List<Integer> opGroup = new ArrayList<>(chowGroup);
			opGroup.addAll(pengGroup);
			for (Integer card : opGroup) {
				String str=card.toString();
				if (!str.isEmpty()) {
		            // 获取第一位字符
		            int firstDigit = Character.getNumericValue(str.charAt(0));
		            
		            // mainSuit is an Integer and firstDigit is boxed for equals, so the comparison
		            // is by value.
		            if (!(mainSuit.equals(firstDigit))) {
		            	return -1;
		            }
		          
		        }
			}
			
		}

	    String mainSuitName = getSuitName(mainSuit);
	    logInfo("执行清一色策略，主要花色: " + mainSuitName);
	    
	    // 统计每张牌的出现次数
	    Map<Integer, Integer> cardCountMap = new HashMap<>();
	    for (Integer card : handCards) {
	        cardCountMap.put(card, cardCountMap.getOrDefault(card, 0) + 1);
	    }
	 // 检查是否有不同花色的牌
	    List<Integer> nonMainSuitCards = new ArrayList<>();
	    for (int card : handCards) {
	        int suit = card / 100; // 获取花色
	        if (suit != mainSuit) {
	            nonMainSuitCards.add(card);
	        }
	    }

	    // cardCountMap comes from the whole hand, so off-suit counts include every copy.
	    if (!nonMainSuitCards.isEmpty()) {
	        logInfo("有非主要花色牌，优先打出");
	        // 选择要打出的非主要花色牌
	        Integer cardToDiscard = selectNonMainSuitCard(nonMainSuitCards, cardCountMap);
	        if (cardToDiscard != null) {
	        	return cardToDiscard ;  
	        }
	        
	    } 
	     
	    // 所有牌都是主要花色，使用清一色优化策略
	    logInfo("所有牌都是主要花色，使用清一色优化策略");
	    return  selectCardFromSameSuit(handCards,  cardCountMap , mainSuit);
	 }
	    
	    /**
		 * 判断主花色牌中顺子数量与刻子数量之和是否大于6
		 */
		public boolean isAllSameSuit(List<Integer> handCards, Integer mainSuit) {
			// Keeps the main-suit cards, takes triplets and sequences from
			// analyzeMainSuitPatterns, and returns true when their combined count is above six.
			List<Integer> mainSuitCards = new ArrayList<>();
	        for (Integer card : handCards) {
	            int suit = card / 100; // 获取花色
	            if (suit == mainSuit) {
	                mainSuitCards.add(card);
	            }
	        }
	     // 分析主要花色的牌型（刻子、顺子、对子）
	        Map<String, List<List<Integer>>> stringListMap = analyzeMainSuitPatterns(mainSuitCards);
	        List<List<Integer>> sequences = stringListMap.get("sequences");
	        List<List<Integer>> triplets = stringListMap.get("triplets");

	    // 统计顺子和刻子的数量
	    int sequenceCount = sequences.size();
	    int tripletCount = triplets.size();
	    
	    // 判断是否满足：顺子数量 + 刻子数量 > 6
	    boolean isSequenceAndTripletGreaterThan6 = (sequenceCount + tripletCount) > 6;
			return isSequenceAndTripletGreaterThan6;
		}
		
		/**
		 * Works on ranks only. It records one triplet per rank held three or more times and one
		 * pair per rank held twice or more, so a triplet rank is also listed as a pair. It then
		 * takes runs from the ranks left after the triplets.
		 */
		private Map<String, List<List<Integer>>> analyzeMainSuitPatterns(List<Integer> mainSuitCards) {
	        Map<String, List<List<Integer>>> patterns = new HashMap<>();
	        patterns.put("sequences", new ArrayList<>());
	        patterns.put("triplets", new ArrayList<>());
	        patterns.put("pairs", new ArrayList<>());
	        
	        if (mainSuitCards == null || mainSuitCards.isEmpty()) {
	            return patterns;
	        }
	        
	        // 提取每张牌的点数
	        List<Integer> points = new ArrayList<>();
	        for (Integer card : mainSuitCards) {
	            int point = card % 100;
	            points.add(point);
	        }
	        
	        // 按照点数排序
	        Collections.sort(points);
	        
	        // 1. 查找刻子（出现3次或更多）
	        Map<Integer, Integer> pointCountMap = new HashMap<>();
	        for (int point : points) {
	            pointCountMap.put(point, pointCountMap.getOrDefault(point, 0) + 1);
	        }
	        
	        for (Map.Entry<Integer, Integer> entry : pointCountMap.entrySet()) {
	            if (entry.getValue() >= 3) {
	                List<Integer> triplet = new ArrayList<>();
	                for (int i = 0; i < 3; i++) {
	                    triplet.add(entry.getKey());
	                }
	                patterns.get("triplets").add(triplet);
	            }
	        }
	        
	        // 2. 查找对子（出现2次或更多）
	        for (Map.Entry<Integer, Integer> entry : pointCountMap.entrySet()) {
	            // Pairs are read from the same counts as triplets, so 5 x3 yields both [5,5,5] and
	            // [5,5].
	            if (entry.getValue() >= 2) {
	                List<Integer> pair = new ArrayList<>();
	                for (int i = 0; i < 2; i++) {
	                    pair.add(entry.getKey());
	                }
	                patterns.get("pairs").add(pair);
	            }
	        }
	        
	        // 3. 查找顺子（需要从现有牌中提取）
	        List<Integer> remainingPoints = new ArrayList<>(points);
	        
	        // 先移除刻子的牌
	        for (List<Integer> triplet : patterns.get("triplets")) {
	            // Three copies per triplet rank are removed before runs are sought; a fourth copy
	            // stays available.
	            int point = triplet.get(0);
	            for (int i = 0; i < 3; i++) {
	                remainingPoints.remove((Integer) point);
	            }
	        }
	        
	        // 按顺子模式提取（123,234,...,789）
	        for (int start = 1; start <= 7; start++) {
	            boolean canFormSequence = true;
	            List<Integer> tempPoints = new ArrayList<>(remainingPoints);
	            List<Integer> sequence = new ArrayList<>();
	            
	            // 尝试组成这个顺子
	            for (int i = 0; i < 3; i++) {
	                int currentPoint = start + i;
	                
	                // 检查是否有这个点数
	                if (!tempPoints.remove((Integer) currentPoint)) {
	                    canFormSequence = false;
	                    break;
	                }
	                
	                sequence.add(currentPoint);
	            }
	            
	            if (canFormSequence) {
	                patterns.get("sequences").add(sequence);
	                
	                // 从remainingPoints中移除这个顺子
	                for (int i = 0; i < 3; i++) {
	                    remainingPoints.remove((Integer) (start + i));
	                }
	            }
	        }
	        
	        return patterns;
	    }

	    // 辅助方法：选择最佳的非主要花色牌打出
	    private Integer selectNonMainSuitCard(List<Integer> nonMainSuitCards, Map<Integer, Integer> cardCountMap) {
	        // 收集单张
	        List<Integer> singleCards = new ArrayList<>();
	        
	        // cardCountMap must contain every off-suit card. Singles go first, with 1 or 9
	        // preferred, then a code held exactly twice, then the first off-suit card.
	        for (Integer card : nonMainSuitCards) {
	            if (cardCountMap.get(card) == 1) {
	                singleCards.add(card);
	            }
	        }
	        
	        if (!singleCards.isEmpty()) {
	            // 优先打出边张
	            Integer edgeCard = findEdgeCard(singleCards);
	            if (edgeCard != null) {
	                logInfo("打出非主要花色的边张单牌: " + edgeCard);
	                return edgeCard;
	            }
	            
	            // 其次打出单张
	            logInfo("打出非主要花色的单张牌: " + singleCards.get(0));
	            return singleCards.get(0);
	        }
	        
	        // 尝试拆对子
	        for (Integer card : nonMainSuitCards) {
	            if (cardCountMap.get(card) == 2) {
	                logInfo("拆非主要花色的对子: " + card);
	                return card;
	            }
	        }
	        
	        // 默认打出第一张
	        logInfo("打出非主要花色的牌: " + nonMainSuitCards.get(0));
	        return nonMainSuitCards.get(0);
	    }
	    
	    // 辅助方法：从同一花色中选择要打出的牌
	    private int selectCardFromSameSuit(List<Integer> handCards, Map<Integer, Integer> cardCountMap, int mainSuit) {
	        // Takes triplets out first, then runs, so a card that could be in either is treated as
	        // part of a triplet. Anything left is chosen from; with nothing left, the least-held
	        // code of the full hand is discarded.
	        List<Integer> kezi = new ArrayList<>();
	        List<Integer> shunzi = new ArrayList<>();
	        List<Integer> remainingCards = new ArrayList<>(handCards);
	        // 1. 先处理刻子
	        findAndRemoveKezi(remainingCards, cardCountMap, kezi);
	        
	        // 2. 再处理顺子
	        findAndRemoveShunzi(remainingCards, mainSuit, shunzi);
            if(!remainingCards.isEmpty()) {
            	return selectFromRemainingCards(remainingCards, cardCountMap);
            }
              // 3. 如果还没找到，从已组成牌组中选一个
            return selectCardFromFormedGroups(handCards, cardCountMap, mainSuit);
        }

        // 辅助方法：查找并移除刻子
        private void findAndRemoveKezi(List<Integer> cards, Map<Integer, Integer> cardCountMap , List<Integer> kezi) {
            // 创建临时列表用于遍历
            List<Integer> tempCards = new ArrayList<>(cards); // 复制cards以避免直接修改原列表
            // Walks a snapshot so the removals from cards do not disturb the loop. cardCountMap
            // counts come from the full hand and must cover every card; each code with three or
            // more copies loses exactly three, and processedCards stops a second pass over its
            // later copies.
            Set<Integer> processedCards = new HashSet<>(); // 用于记录已处理过的牌
            
            for (Integer card : tempCards) {
                // 如果该牌已经处理过，跳过
                if (processedCards.contains(card)) {
                    continue;
                }
                
                // A count of four still removes only three copies, leaving the fourth in cards.
                if (cardCountMap.get(card) >= 3) {
                    int removeCount = 0;
                    
                    // 遍历原列表并移除3张该牌
                    Iterator<Integer> iterator = cards.iterator();
                    while (iterator.hasNext() && removeCount < 3) {
                        Integer currentCard = iterator.next();
                        if (currentCard.equals(card)) {
                            iterator.remove(); // 移除当前牌
                            removeCount++;
                        }
                    }
                    
                    // 将刻子加入结果
                    kezi.add(card);
                    kezi.add(card);
                    kezi.add(card);
                    
                    // 记录已处理的牌，避免重复
                    processedCards.add(card);
                    
                    logInfo("找到刻子: " + getCardName(card) + " (数量: " + cardCountMap.get(card) + ")");
                }
            }
        }
	    
	    // 辅助方法：查找并移除顺子
	    private void findAndRemoveShunzi(List<Integer> cards, int mainSuit, List<Integer> shunzi) {
	        // Scans a sorted snapshot for three consecutive ranks in consecutive positions,
	        // removes them by value from cards, and jumps past them. Example: [103,103,104,105]
	        // fails at 103,103,104 and takes 103,104,105 next. mainSuit is not read, so mixed
	        // suits rely on the caller passing one suit.
	        List<Integer> sortedCards = new ArrayList<>(cards);
	        Collections.sort(sortedCards);
	        
	        for (int i = 0; i <= sortedCards.size() - 3; i++) {
	            int card1 = sortedCards.get(i);
	            int card2 = sortedCards.get(i + 1);
	            int card3 = sortedCards.get(i + 2);
	            
	            if (isShunzi(card1, card2, card3, mainSuit)) {
	                // 从原始列表中移除顺子牌
	                cards.remove((Integer) card1);
	                // Remove by value takes one copy each, so duplicates of a run card outside the
	                // run stay.
	                cards.remove((Integer) card2);
	                cards.remove((Integer) card3);
	                
	                // 添加到顺子列表
	                shunzi.add(card1);
	                shunzi.add(card2);
	                shunzi.add(card3);
	                
	                // 调整索引
	                i += 2;
	            }
	        }
	    }
	    
	    // 辅助方法：判断是否为顺子
	    private boolean isShunzi(int card1, int card2, int card3, int mainSuit) {
	        // Compares ranks only; the caller's sorted order supplies the order of the three
	        // cards.
	        int value1 = card1 % 100;
	        int value2 = card2 % 100;
	        int value3 = card3 % 100;
	        
	        return value2 == value1 + 1 && value3 == value2 + 1;
	    }
	    
	    // 辅助方法：查找并移除将牌
	    private void findAndRemoveJiang(List<Integer> cards, List<Integer> jiang) {
	        // 创建临时Map用于统计
	        Map<Integer, Integer> tempCount = new HashMap<>();
	        
	        // 统计当前各牌数量
	        for (Integer card : cards) {
	            // Prefers a 2-5-8 code held twice or more, else any code held twice or more, and
	            // moves two copies into jiang. Returning straight after the removals keeps the
	            // for-each loop from continuing over a list it has changed.
	            tempCount.put(card, tempCount.getOrDefault(card, 0) + 1);
	        }
	        
	        // 首先寻找258将牌
	        for (Integer card : cards) {
	            int value = card % 100;
	            if ((value == 2 || value == 5 || value == 8) && tempCount.get(card) >= 2) {
	                jiang.add(card);
	                jiang.add(card);
	                cards.remove(card);
	                cards.remove(card);
	                return;
	            }
	        }
	        
	        // 其次寻找任意将牌
	        for (Integer card : cards) {
	            if (tempCount.get(card) >= 2) {
	                jiang.add(card);
	                jiang.add(card);
	                cards.remove(card);
	                cards.remove(card);
	                return;
	            }
	        }
	    }
	    
	    // 辅助方法：从剩余牌中选择
	    private int selectFromRemainingCards(List<Integer> remainingCards, Map<Integer, Integer> cardCountMap) {
	        // 优先打出孤张
	        Integer isolatedCard = findIsolatedCard(remainingCards, cardCountMap);
	        // findIsolatedCard returns a card for any non-empty list, and selectCardFromSameSuit
	        // calls this only with remaining cards, so the first single, or the first card, is
	        // chosen.
	        if (isolatedCard != null) {
	            logInfo("打出孤张: " + isolatedCard);
	            return isolatedCard;
	        }
	        
	        // 打出数量多的牌
	        Integer mostCountCard = findMostCountCard(remainingCards, cardCountMap);
	        if (mostCountCard != null) {
	            logInfo("打出手牌数量多的牌: " + mostCountCard);
	            return mostCountCard;
	        }
	        
	        // 打出边张
	        Integer edgeCard = findEdgeCard(remainingCards);
	        if (edgeCard != null) {
	            logInfo("打出边张: " + edgeCard);
	            return edgeCard;
	        }
	        
	        // 默认打出
	        logInfo("打出默认牌: " + remainingCards.get(0));
	        return remainingCards.get(0);
	    }
	    
	    // 辅助方法：从已组成牌组中选择
	    private int selectCardFromFormedGroups(List<Integer> handCards, Map<Integer, Integer> cardCountMap, int mainSuit) {
	        // 选择数量最少的牌来打出
	        int minCount = Integer.MAX_VALUE;
	        // Takes the first card with the smallest full-hand count; the map must cover every
	        // card of handCards.
	        Integer cardToDiscard = null;
	        
	        for (Integer card : handCards) {
	            int count = cardCountMap.get(card);
	            if (count < minCount) {
	                minCount = count;
	                cardToDiscard = card;
	            }
	        }
	        
	        logInfo("从已组成牌组中打出: " + cardToDiscard);
	        return cardToDiscard;
	    }
	    
	    // 辅助方法：找出孤张
	    private Integer findIsolatedCard(List<Integer> cards, Map<Integer, Integer> cardCountMap) {
	        // First card held once within the given list, else its first card; the passed map is
	        // not read, as counts are taken from the list itself.
	        Map<Integer, Integer> countMap = new HashMap<>();
	        for (Integer card : cards) {
	            countMap.put(card, countMap.getOrDefault(card, 0) + 1);
	        }
	        
	        for (Integer card : cards) {
	            if (countMap.get(card) == 1) {
	                return card;
	            }
	        }
	        
	        return cards.get(0);
	    }

	    // 辅助方法：找出数量多的牌
	    private Integer findMostCountCard(List<Integer> cards, Map<Integer, Integer> cardCountMap) {
	        // First card with the highest count in cardCountMap; returns null only for an empty
	        // list.
	        int maxCount = 0;
	        Integer result = null;
	        
	        for (Integer card : cards) {
	            int count = cardCountMap.get(card);
	            if (count > maxCount) {
	                maxCount = count;
	                result = card;
	            }
	        }
	        
	        return result;
	    }

	    // 辅助方法：找出边张
	    private Integer findEdgeCard(List<Integer> cards) {
	        // First card of rank 1 or 9, else null.
	        for (Integer card : cards) {
	            int value = card % 100;
	            if (value == 1 || value == 9) {
	                return card;
	            }
	        }
	        
	        return null;
	    }
	    
	    
	    /**
	     * Fills one HandAnalysis in a fixed order: counts and suit groups, triplets, sequences,
	     * pairs, isolated cards, then ready-hand detection and shanten. Each step reads what the
	     * earlier ones left in remainingCards, usedInMelds and usedInPairs, so reordering the
	     * calls changes the result.
	     */
	    public HandAnalysis analyzeHand(List<Integer> handCards) {
	        logInfo("\n===== 开始手牌分析 =====");
	        logInfo("待分析手牌: " + handCards);
	        
	        HandAnalysis analysis = new HandAnalysis();


	        countCardsAndGroupBySuit(handCards, analysis);

	        identifyTriplets(analysis);

	        identifySequences(analysis);
	        // 识别对子
	        identifyPairs(analysis);

	        identifyIsolatedCards(analysis);

	        detectTingPai(analysis);

	        return analysis;
	    }
	    
	    /**
	     * 统计牌型和按花色分组
	     */
	    private void countCardsAndGroupBySuit(List<Integer> handCards, HandAnalysis analysis) {
	        // Only suits 1, 2 and 3 get a group in cardsBySuit; cards of other suits are counted
	        // but not grouped.
	        Map<Integer, Integer> counts = new HashMap<>();
	        Map<Integer, List<Integer>> bySuit = new HashMap<>();

	        bySuit.put(1, new ArrayList<>());
	        bySuit.put(2, new ArrayList<>());
	        bySuit.put(3, new ArrayList<>());

	     // 统计每种牌的数量和按花色分组
	        for (int card : handCards) {
	            counts.put(card, counts.getOrDefault(card, 0) + 1);
	            int suit = card / 100;
	            if (bySuit.containsKey(suit)) {
	                bySuit.get(suit).add(card);
	            }
	        }

	        // 对每花色内的牌排序
	        for (List<Integer> suitCards : bySuit.values()) {
	            suitCards.sort(Integer::compareTo);
	        }

	        analysis.cardCounts = counts;
	        analysis.cardsBySuit = bySuit;
	        // remainingCards starts as a sorted copy of the full hand and shrinks as each step
	        // takes melds and pairs.
	        analysis.remainingCards = new ArrayList<>(handCards);
	        analysis.remainingCards.sort(Integer::compareTo);
	    }
	    
	    /**
	     * 辨认并标记刻子
	     */
	    private void identifyTriplets(HandAnalysis analysis) {
	        // Each code with three or more copies yields exactly one triplet, so a fourth copy
	        // stays in remainingCards.
	        List<Integer> cardsToRemove = new ArrayList<>();

	        for (Map.Entry<Integer, Integer> entry : analysis.cardCounts.entrySet()) {
	            int card = entry.getKey();
	            int count = entry.getValue();

	            // 删除所有刻子（3张或4张相同的牌）
	            if (count >= 3) {
	                List<Integer> triplet = Arrays.asList(card, card, card);
	                analysis.completedMelds.add(triplet);
	                analysis.meldCount++;

	                // 标记这些刻子使用的牌
	                for (int i = 0; i < 3; i++) {
	                    analysis.usedInMelds.add(card);
	                }

	                // 从剩余牌中删除
	                for (int i = 0; i < 3; i++) {
	                    cardsToRemove.add(card);
	                }
	            }
	        }

	        // 从剩余牌中移除
	        for (int card : cardsToRemove) {
	            // Removals run after the loop so the counts being iterated are not changed
	            // mid-walk.
	            analysis.remainingCards.remove((Integer) card);
	        }
	    }
	    
	    /**
	     * 辨认并标记顺子
	     */
	    private void identifySequences(HandAnalysis analysis) {
	        // 创建剩余牌的按花色分组
	        Map<Integer, List<Integer>> remainingCardsBySuit = new HashMap<>();

	        // 分组剩余牌（排除已用于刻子的牌）
	        for (int card : analysis.remainingCards) {
	            // Cards whose code is already in usedInMelds are skipped, so the fourth copy of a
	            // triplet code never enters a sequence.
	            if (!analysis.usedInMelds.contains(card)) {
	                int suit = card / 100;
	                remainingCardsBySuit.computeIfAbsent(suit, k -> new ArrayList<>()).add(card);
	            }
	        }

	        // 查找顺子
	        for (Map.Entry<Integer, List<Integer>> entry : remainingCardsBySuit.entrySet()) {
	            int suit = entry.getKey();
	            List<Integer> suitCards = entry.getValue();

	            // A suit with fewer than three cards cannot hold a sequence.
	            if (suitCards.size() < 3) continue;

	            // 排序以便查找连续牌
	        	suitCards.sort(Integer::compareTo);

	            // 创建牌的数量映射
	            Map<Integer, Integer> cardCount = new HashMap<>();
	            for (int card : suitCards) {
	                cardCount.put(card, cardCount.getOrDefault(card, 0) + 1);
	            }

	            // 查找连续的顺子
	            for (int card : suitCards) {
	                // Every copy in the sorted list is tried as a start, and the per-code counts
	                // stop a copy being used twice. Example: [102,103,104,104,105,106] finds
	                // 102-103-104, then 104-105-106.
	                int card1 = card;
	                int card2 = card + 1;
	                int card3 = card + 2;

	                // 检查这些牌是否连续且在同一花色内
	                if ((card2 / 100 == suit) && (card3 / 100 == suit) && 
	                    cardCount.getOrDefault(card1, 0) > 0 && 
	                    cardCount.getOrDefault(card2, 0) > 0 && 
	                    cardCount.getOrDefault(card3, 0) > 0) {

	                    // 标记顺子
	                    List<Integer> sequence = Arrays.asList(card1, card2, card3);
	                    // Each run is recorded as a completed meld, and its cards leave
	                    // remainingCards one copy each.
	                    analysis.completedMelds.add(sequence);
	                    analysis.meldCount++;

	                    // 更新牌的数量
	                    cardCount.put(card1, cardCount.get(card1) - 1);
	                    cardCount.put(card2, cardCount.get(card2) - 1);
	                    cardCount.put(card3, cardCount.get(card3) - 1);

	                    // 从剩余牌中删除
	                    analysis.remainingCards.remove((Integer) card1);
	                    analysis.remainingCards.remove((Integer) card2);
	                    analysis.remainingCards.remove((Integer) card3);

	                    // 标记这些顺子使用的牌
	                    analysis.usedInMelds.add(card1);
	                    analysis.usedInMelds.add(card2);
	                    analysis.usedInMelds.add(card3);
	                }
	            }
	        }
	    }
	    
	    /**
	     * 辨认并标记对子
	     */
	    private void identifyPairs(HandAnalysis analysis) {
	        // 创建剩余牌的数量映射
	        Map<Integer, Integer> remainingCounts = new HashMap<>();
	        // Codes present in usedInMelds are skipped, so a leftover copy of a code already used
	        // in a triplet or sequence never forms a pair.
	        for (int card : analysis.remainingCards) {
	            if (!analysis.usedInMelds.contains(card)) {
	                remainingCounts.put(card, remainingCounts.getOrDefault(card, 0) + 1);
	            }
	        }

	        // 查找对子
	        for (Map.Entry<Integer, Integer> entry : remainingCounts.entrySet()) {
	            int card = entry.getKey();
	            int count = entry.getValue();

	            // Any code with two or more countable copies makes one pair; exactly two copies
	            // leave remainingCards.
	            if (count >= 2) {
	                analysis.pairs.add(card);
	                analysis.pairCount++;
	                analysis.usedInPairs.add(card);

	                // 从剩余牌中删除
	                for (int i = 0; i < 2; i++) {
	                    analysis.remainingCards.remove((Integer) card);
	                }
	                
	                if (card % 10 == 2 || card % 10 == 5 || card % 10 == 8) {
	                    String suitName = getSuitName(card / 100);
	                    logInfo("识别到特殊对子: " + card + " (" + suitName + (card % 10) + ")");
	                }
	            }
	        }

	        // 检查是否有碰碰胡潜力（3面子以上+1个以上对子）
	        if (analysis.meldCount >= 3 && analysis.pairCount >= 1) {
	            // Three or more melds with at least one pair sets hasPengPengHu, whether the melds
	            // are triplets or sequences.
	            analysis.hasPengPengHu = true;
	        }
	    }
	    
	    /**
	     * 获取花色名称
	     */
	    private String getSuitName(int suit) {
	        // Maps suit 1, 2 and 3 to the wan, tong and tiao names; anything else gets the unknown
	        // name.
	        switch (suit) {
	            case 1: return "万";
	            case 2: return "筒";
	            case 3: return "条";
	            default: return "未知";
	        }
	    }
	    
	    /**
	     * 辨认并标记孤张牌
	     */
	    private void identifyIsolatedCards(HandAnalysis analysis) {
	        // 创建剩余牌的数量映射
	        Map<Integer, Integer> remainingCounts = new HashMap<>();
	        // Every remaining copy of a code not used in a pair becomes isolated, including
	        // leftovers of codes used in melds.
	        for (int card : analysis.remainingCards) {
	            remainingCounts.put(card, remainingCounts.getOrDefault(card, 0) + 1);
	        }

	        // 标记孤张牌（剩余且未使用于对子）
	        for (Map.Entry<Integer, Integer> entry : remainingCounts.entrySet()) {
	            int card = entry.getKey();
	            int count = entry.getValue();

	            if (!analysis.usedInPairs.contains(card)) {
	                for (int i = 0; i < count; i++) {
	                    analysis.isolatedCards.add(card);
	                }
	            }
	        }

	        // 检查是否有龙七对潜力（4对子以上）
	        if (analysis.pairCount >= 4) {
	            // Four or more pairs sets hasLongQiDuiPotential.
	            analysis.hasLongQiDuiPotential = true;
	        }
	    }
	    
	    /**
	     * 听牌检测算法
	     */
	    private void detectTingPai(HandAnalysis analysis) {
	        // 重新组合完整手牌
	        List<Integer> fullHand = new ArrayList<>(analysis.remainingCards);
	        // Rebuilds the hand from the leftovers, the meld cards and two copies of each pair
	        // code; its size picks the test below.
	        for (int meld : analysis.usedInMelds) {
	            fullHand.add(meld);
	        }
	        for (int pair : analysis.usedInPairs) {
	            fullHand.add(pair);
	            fullHand.add(pair);
	        }

	        // 检查手牌总数
	        int totalCards = fullHand.size();
	        // With fourteen cards each distinct code is removed in turn and the rest tested; with
	        // thirteen each of the 27 suit cards is added in turn. Any other size leaves tingCards
	        // empty and isTingPai false.
	        if (totalCards == 14) {
	            // 14张牌，检查能否打出任意一张形成13张听牌
	            for (int cardToDiscard : new HashSet<>(fullHand)) {
	                List<Integer> tempHand = new ArrayList<>(fullHand);
	                tempHand.remove((Integer) cardToDiscard);

	                if (canHu(tempHand, analysis)) {
	                    analysis.tingCards.add(cardToDiscard);
	                }
	            }
	        } else if (totalCards == 13) {
	            // 13张牌，检查摸哪些牌能胡
	            for (int suit = 1; suit <= 3; suit++) {
	                for (int rank = 1; rank <= 9; rank++) {
	                    int card = suit * 100 + rank;

	                    // 跳过已经有4张的牌
	                    int count = 0;
	                    for (int c : fullHand) {
	                        if (c == card) count++;
	                    }
	                    // A code already held four times cannot be drawn, so it is not tested as a
	                    // wait.
	                    if (count >= 4) continue;

	                    List<Integer> tempHand = new ArrayList<>(fullHand);
	                    tempHand.add(card);

	                    if (canHu(tempHand, analysis)) {
	                        analysis.tingCards.add(card);
	                    }
	                }
	            }
	        }

	        analysis.isTingPai = !analysis.tingCards.isEmpty();

	        // 计算向听数（作为听牌检测的补充）
	        calculateShanten(analysis);
	    }
	    
	    /**
	     * 检查手牌是否构成完整的胡牌牌型
	     */
	    private boolean canHu(List<Integer> hand, HandAnalysis analysis) {
	        // 统计牌型
	        Map<Integer, Integer> tempCounts = new HashMap<>();
	        // Tries every code held twice or more as the eyes and accepts the hand if all the
	        // other cards form melds. Example: [101,101,102,103,104] uses 101 as eyes and
	        // 102-103-104 as the run.
	        for (int card : hand) {
	            tempCounts.put(card, tempCounts.getOrDefault(card, 0) + 1);
	        }

	        // 尝试找到一个将牌
	        for (Map.Entry<Integer, Integer> entry : tempCounts.entrySet()) {
	            int card = entry.getKey();
	            int count = entry.getValue();

	            if (count >= 2) {
	                // 尝试用这两张牌作为将牌
	                Map<Integer, Integer> copyCounts = new HashMap<>(tempCounts);
	                // The copy keeps the counts for the next eyes candidate unchanged.
	                copyCounts.put(card, count - 2);

	                // 检查剩下的牌能否全部组成面子
	                if (checkAllMelds(copyCounts)) {
	                    return true;
	                }
	            }
	        }

	        return false;
	    }
	    
	    /**
	     * 检查剩余牌能否全部组成面子
	     */
	    private boolean checkAllMelds(Map<Integer, Integer> counts) {
	        // Expands the counts back into a sorted list; zero or negative counts add no cards.
	        List<Integer> remainingCards = new ArrayList<>();
	        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
	            int card = entry.getKey();
	            int count = entry.getValue();
	            for (int i = 0; i < count; i++) {
	                remainingCards.add(card);
	            }
	        }

	        // 排序以便于处理顺子
	        remainingCards.sort(Integer::compareTo);

	        return checkMeldsRecursive(remainingCards);
	    }
	    
	    /**
	     * 递归检查面子
	     */
	    private boolean checkMeldsRecursive(List<Integer> cards) {
	        // The smallest card can only belong to a triplet or a run that starts with it, so
	        // trying both covers every split. Example: [101,101,101,102,103,104] takes the
	        // triplet, then 102-103-104, and returns true.
	        if (cards.isEmpty()) return true;

	        int firstCard = cards.get(0);

	        // 尝试组成刻子
	        if (cards.size() >= 3 && 
	            firstCard == cards.get(1) && 
	            firstCard == cards.get(2)) {
	            List<Integer> newCards = new ArrayList<>(cards.subList(3, cards.size()));
	            if (checkMeldsRecursive(newCards)) {
	                return true;
	            }
	        }

	     // 尝试组成顺子
	        if (cards.size() >= 3) {
	            int secondCard = firstCard + 1;
	            int thirdCard = firstCard + 2;

	            // 检查是否是同一花色
	            int suit = firstCard / 100;
	            // card+1 and card+2 must keep the same hundreds digit, which stops a run from
	            // crossing into another suit's codes.
	            if (suit == secondCard / 100 && suit == thirdCard / 100) {
	                List<Integer> tempCards = new ArrayList<>(cards);
	                tempCards.remove((Integer) firstCard);

	                boolean foundSecond = false;
	                for (int i = 0; i < tempCards.size(); i++) {
	                    if (tempCards.get(i) == secondCard) {
	                        tempCards.remove(i);
	                        foundSecond = true;
	                        break;
	                    }
	                }

	                if (foundSecond) {
	                    boolean foundThird = false;
	                    for (int i = 0; i < tempCards.size(); i++) {
	                        if (tempCards.get(i) == thirdCard) {
	                            tempCards.remove(i);
	                            foundThird = true;
	                            break;
	                        }
	                    }

	                    if (foundThird) {
	                        if (checkMeldsRecursive(tempCards)) {
	                            return true;
	                        }
	                    }
	                }
	            }
	        }

	        return false;
	    }

	    /**
	     * 计算向听数
	     */
	    private void calculateShanten(HandAnalysis analysis) {
	        // A ready hand is zero steps away, so the count is set to 0 without searching.
	        if (analysis.isTingPai) {
	            analysis.shantenCount = 0;
	            return;
	        }

	        // 获取完整的手牌（包括已组成的面子和对子）
	        List<Integer> fullHand = new ArrayList<>(analysis.remainingCards);
	        for (int meld : analysis.usedInMelds) {
	            fullHand.add(meld);
	        }
	        for (int pair : analysis.usedInPairs) {
	            fullHand.add(pair);
	            fullHand.add(pair);
	        }

	        // 手牌数必须是13或14张
	        int totalCards = fullHand.size();
	        // Any size other than thirteen or fourteen cards sets Integer.MAX_VALUE as the value
	        // for "not measurable".
	        if (totalCards != 13 && totalCards != 14) {
	            analysis.shantenCount = Integer.MAX_VALUE;
	            return;
	        }

	        // 统计牌型
	        Map<Integer, Integer> counts = new HashMap<>();
	        for (int card : fullHand) {
	            counts.put(card, counts.getOrDefault(card, 0) + 1);
	        }

	        // 临时变量：最小向听数
	        int minShanten = Integer.MAX_VALUE;

	        // 尝试将每张可能的牌作为将牌
	        Set<Integer> possiblePairs = new HashSet<>(counts.keySet());
	        // -1 stands for splitting the hand with no eyes chosen, which costs one step.
	        possiblePairs.add(-1); // -1表示无对子（将牌未形成）

	        for (int pairCard : possiblePairs) {
	            // 复制牌型
	            Map<Integer, Integer> tempCounts = new HashMap<>(counts);

	            // 计算对子缺子数
	            int pairShanten = 0;
	            if (pairCard != -1) {
	                int pairCount = tempCounts.get(pairCard);
	                if (pairCount >= 2) {
	                    tempCounts.put(pairCard, pairCount - 2);
	                } else {
	                    // 对子不完整
	                    pairShanten = 1; // 缺1对
	                    // A code held once is completed into the eyes at a cost of one step; the
	                    // extra card and the removal together leave its count at zero.
	                    tempCounts.put(pairCard, tempCounts.getOrDefault(pairCard, 0) + 1 - 2);
	                }
	            } else {
	                // 没有对子，缺1对
	                pairShanten = 1;
	            }

	            // 计算面子缺子数
	            int meldShanten = calculateMeldShanten(tempCounts);

	            // 总向听数 = 对子缺子数 + 面子缺子数
	            int totalShanten = pairShanten + meldShanten;

	            if (totalShanten < minShanten) {
	                minShanten = totalShanten;
	            }
	        }

	        // The minimum over all eyes choices is clamped at zero.
	        analysis.shantenCount = Math.max(0, minShanten);
	    }

	    /**
	     * 辅助方法：计算面子缺子数
	     */
	    private int calculateMeldShanten(Map<Integer, Integer> counts) {
	        // 将牌转换为列表并排序
	        List<Integer> cards = new ArrayList<>();
	        // Expands counts into a list and sorts it by suit*10+rank, which for ranks 1 to 9
	        // matches numeric order. An empty list costs zero.
	        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
	            int card = entry.getKey();
	            int count = entry.getValue();
	            for (int i = 0; i < count; i++) {
	                cards.add(card);
	            }
	        }

	        if (cards.isEmpty()) {
	            return 0; // 没有缺子
	        }

	        // 排序以便于处理
	        cards.sort(Comparator.comparingInt(card -> {
	            int suit = card / 100;
	            int rank = card % 100;
	            return suit * 10 + rank; // 按花色和点数排序
	        }));

	        // 递归计算缺子
	        return calculateMeldShantenRecursive(cards, 0);
	    }

	    /**
	     * 递归计算面子缺子数
	     */
	    private int calculateMeldShantenRecursive(List<Integer> cards, int index) {
	        // Returns the fewest steps to turn the cards from index onward into melds. A triplet
	        // at index costs 0, a pair 1 and a single 2; a full run costs 0, a partial run costs
	        // the number of missing cards, and a final two-card adjacent run costs 1. Example:
	        // [101,102] costs 1 through the adjacent-run case, against 4 as two singles.
	        if (index >= cards.size()) {
	            return 0; // 所有牌都已处理
	        }

	        int minShanten = Integer.MAX_VALUE;
	        int currentCard = cards.get(index);

	        // 尝试将当前牌作为刻子的开始
	        if (index + 2 < cards.size() && 
	            currentCard == cards.get(index + 1) && 
	            currentCard == cards.get(index + 2)) {
	            // 成功组成刻子
	            int shanten = calculateMeldShantenRecursive(cards, index + 3);
	            if (shanten < minShanten) {
	                minShanten = shanten;
	            }
	        } else if (index + 1 < cards.size() && currentCard == cards.get(index + 1)) {
	            // 处理对子（不完整的刻子）
	            int shanten = 1 + calculateMeldShantenRecursive(cards, index + 2);
	            if (shanten < minShanten) {
	                minShanten = shanten;
	            }
	        } else {
	            // 单张牌
	            int shanten = 2 + calculateMeldShantenRecursive(cards, index + 1);
	            if (shanten < minShanten) {
	                minShanten = shanten;
	            }
	        }

	        // 尝试将当前牌作为顺子的开始
	        if (index + 2 < cards.size()) {
	            int secondCard = currentCard + 1;
	            int thirdCard = currentCard + 2;

	            // 检查是否是同一花色且连续
	            int suit = currentCard / 100;
	            // The run branch needs at least three cards from index on, and both follow-up
	            // codes must stay in the suit.
	            if (secondCard / 100 == suit && thirdCard / 100 == suit) {
	                boolean hasSecond = false;
	                boolean hasThird = false;
	                int secondIndex = -1;
	                int thirdIndex = -1;

	                // 检查是否有第二张和第三张牌
	                for (int i = index + 1; i < cards.size(); i++) {
	                    if (cards.get(i) == secondCard && !hasSecond) {
	                        hasSecond = true;
	                        secondIndex = i;
	                    } else if (cards.get(i) == thirdCard && !hasThird) {
	                        hasThird = true;
	                        thirdIndex = i;
	                    }
	                }

	                if (hasSecond && hasThird) {
	                    // 成功组成顺子
	                    List<Integer> newCards = new ArrayList<>();
	                    for (int i = 0; i < cards.size(); i++) {
	                        if (i != index && i != secondIndex && i != thirdIndex) {
	                            newCards.add(cards.get(i));
	                        }
	                    }
	                    int shanten = calculateMeldShantenRecursive(newCards, 0);
	                    if (shanten < minShanten) {
	                        minShanten = shanten;
	                    }
	                } else {
	                    // 尝试组成部分顺子（两面或边张）
	                    int needed = 0;
	                    if (!hasSecond) needed++;
	                    if (!hasThird) needed++;

	                    List<Integer> newCards = new ArrayList<>();
	                    for (int i = 0; i < cards.size(); i++) {
	                        if (i != index && 
	                            (!hasSecond || i != secondIndex) && 
	                            (!hasThird || i != thirdIndex)) {
	                            newCards.add(cards.get(i));
	                        }
	                    }
	                    // Missing cards of the run are charged one step each, and the cards found
	                    // are taken out before recursing from the start of the reduced list.
	                    int shanten = needed + calculateMeldShantenRecursive(newCards, 0);
	                    if (shanten < minShanten) {
	                        minShanten = shanten;
	                    }
	                }
	            }
	        } else if (index + 1 < cards.size()) {
	            // 处理顺子的两张牌部分
	            int nextCard = cards.get(index + 1);
	            // Only two cards remain from index here, so an adjacent pair in one suit is costed
	            // as a run needing one more card.
	            if (nextCard - currentCard == 1 && currentCard / 100 == nextCard / 100) {
	                // 只有两张连续牌
	                List<Integer> newCards = new ArrayList<>(cards);
	                newCards.remove(index);
	                newCards.remove(index);
	                int shanten = 1 + calculateMeldShantenRecursive(newCards, 0);
	                if (shanten < minShanten) {
	                    minShanten = shanten;
	                }
	            }
	        }

	        return minShanten;
	    }
	   
	    public static int analyzeHandCards(List<Integer> handCards) {
        // Needs exactly fourteen cards and returns 0 otherwise. It prints the triplets, sequences
        // and 2-5-8 cards found and returns the triplet count plus the sequence count.
        if (handCards == null || handCards.size() != 14) {
            System.out.println("错误：手牌必须是14张");
            return 0;
        }

        System.out.println("当前手牌(14张): " + convertToReadable(handCards));
        System.out.println("======================================");
        List<Integer> sortedHand = new ArrayList<>(handCards);
        Collections.sort(sortedHand);
        System.out.println("\n=== 手牌结构分析 ===");

        List<List<Integer>> kezis = findKezis(sortedHand);
        System.out.println("刻子(" + kezis.size() + "组):");
        for (List<Integer> kezi : kezis) {
            System.out.println("  " + convertToReadable(kezi));
        }

        List<List<Integer>> shunzis = findShunzis(sortedHand);
        System.out.println("\n顺子(" + shunzis.size() + "组):");
        for (List<Integer> shunzi : shunzis) {
            System.out.println("  " + convertToReadable(shunzi));
        }

        List<Integer> jiangCandidates = findJiangCandidates(sortedHand);
        System.out.println("\n258将牌候选(" + jiangCandidates.size() + "张):");
        System.out.println("  " + convertToReadable(jiangCandidates));

        if (kezis.size() <=0 && shunzis.size() <= 0 &&jiangCandidates.size() <= 0 ) {
        	return 0;
        }else {
        	return kezis.size() +shunzis.size();
        }
        
    }
	    
	    /**
	     * Repeatedly takes the first card of a sorted copy; three or more copies make one triplet
	     * and remove three, and anything else removes that one card. A code held four times yields
	     * one triplet.
	     */
	    private static List<List<Integer>> findKezis(List<Integer> handCards) {
	        List<List<Integer>> kezis = new ArrayList<>();
	        List<Integer> temp = new ArrayList<>(handCards);

	        while (!temp.isEmpty()) {
	            int card = temp.get(0);
	            int count = Collections.frequency(temp, card);

	            // Collections.frequency rescans the whole copy on each pass, which is fine at hand
	            // size.
	            if (count >= 3) {
	                List<Integer> kezi = new ArrayList<>();
	                kezi.add(card);
	                kezi.add(card);
	                kezi.add(card);
	                kezis.add(kezi);
	                for (int i = 0; i < 3; i++) {
	                    temp.remove(Integer.valueOf(card));
	                }
	            } else {
	                temp.remove(Integer.valueOf(card));
	            }
	        }

	        return kezis;
	    }
	    
	    /**
	     * Removes triplet cards first, then scans the sorted leftovers greedily for runs. Example:
	     * [102,103,104,105,106,107] yields 102-103-104 and then 105-106-107.
	     */
	    private static List<List<Integer>> findShunzis(List<Integer> handCards) {
	        List<List<Integer>> shunzis = new ArrayList<>();
	        List<Integer> temp = new ArrayList<>(handCards);
	      

	        List<List<Integer>> kezis = findKezis(handCards);
	        for (List<Integer> kezi : kezis) {
	            for (int i = 0; i < 3; i++) {
	                temp.remove(Integer.valueOf(kezi.get(0)));
	            }
	        }

	      
	        Collections.sort(temp);

	        for (int i = 0; i < temp.size(); i++) {
	            int card1 = temp.get(i);
	            int type = getCardType(card1);
	            int value = getCardValue(card1);
	            
	            // Honour suits above 3 and ranks 8 and 9 cannot start a run.
	            if (type > 3 || value > 7) continue;
	            int card2 = card1 + 1;
	            int card3 = card1 + 2;

	            if (temp.contains(card2) && temp.contains(card3)) {
	                List<Integer> shunzi = new ArrayList<>();
	                shunzi.add(card1);
	                shunzi.add(card2);
	                shunzi.add(card3);
	                shunzis.add(shunzi);
	                temp.remove(Integer.valueOf(card1));
	                temp.remove(Integer.valueOf(card2));
	                temp.remove(Integer.valueOf(card3));
	                // Stepping back re-reads the same index, which now holds the next card after
	                // the removal.
	                i--; 
	            }
	        }

	        return shunzis;
	    }
	    
	    /**
	     * Ranks 2, 5 and 8, read through getCardValue's last digit.
	     */
	    private static final Set<Integer> JIANG_PAIS = Collections.unmodifiableSet(
	            new HashSet<Integer>(){{
	                add(2);  
	                add(5);  
	                add(8);  
	            }}
	    );

	    
	    /**
	     * Lists every copy of every 2-5-8 card, not distinct codes.
	     */
	    private static List<Integer> findJiangCandidates(List<Integer> handCards) {
	        List<Integer> jiangs = new ArrayList<>();

	        for (int card : handCards) {
	            int value = getCardValue(card);
	            if (!JIANG_PAIS.contains(value)) continue;
	            jiangs.add(card);
	        }

	        return jiangs;
	    }

	    /**
	     * The last digit equals the rank for codes 101 to 309.
	     */
	    private static int getCardValue(int card) {
	        return card % 10;
	    }

	    private static int getCardType(int card) {
	        return card / 100;
	    }

	    private static String formatCard(int card) {
	        int type = getCardType(card);
	        int value = getCardValue(card);
		        
		        // Suit 1 to 3 cards print as rank plus suit name; other suits print as honours
		        // with the last digit.
		        switch (type) {
		            case 1: return value + "万";
		            case 2: return value + "筒";
		            case 3: return value + "条";
		            default: return "字牌" + value;
		        }
	    }

	    private static String convertToReadable(List<Integer> cards) {
	        // An empty or null list prints as the empty marker rather than a blank string.
	        if (cards == null || cards.isEmpty()) return "空";
	        List<String> cardStrs = new ArrayList<>();
	        for (int card : cards) {
	            cardStrs.add(formatCard(card));
	        }
	        return String.join(" ", cardStrs);
	    }

		/**
		 * Returns the shared static list itself, so changes by a caller reach every instance.
		 */
		public List<Integer> chuguodepai() {
			return chuguodepai;
		}
		
		 /**
		  * Ranks 2, 5 and 8 of any suit, read through the remainder by 100.
		  */
		 public static boolean isJiangPai(int card) {
		        // 判断牌值是否为2、5或8（作为将牌）
		        if ((card % 100 == 2 || card % 100 == 5 ||
		                card % 100 == 8)) {
		            return true;
		        }
		        return false;

		    }
		 
		 /**
		  * Counts distinct 2-5-8 codes held two or more times. Example: 102 x2, 105 x3, 107 x2
		  * gives 2.
		  */
		 public static int checkduijiang(List<Integer> cardInHand){
			
		        Map<Integer, Integer> countMap = new HashMap<>();
		       for(Integer item : cardInHand) {
		    	   countMap.put(item, countMap.getOrDefault(item, 0) + 1);
		       }
		        int jiangnum = 0;
		       for (Integer key:countMap.keySet()) {
		        	if(isJiangPai(key) && countMap.get(key)>=2) {
		        		jiangnum++;
		        	}
		        }
		       return jiangnum;
		 }

		 /**
		  * Tries each chow option from TinHuChi.checkChi on the hand plus the offered card and
		  * tests the hand left after taking out the option's three cards. Returns the 1-based
		  * index of the last option that leaves a non-empty checktingpai result, or 0 when none
		  * does.
		  */
		 public static int checkChiTingAction(int	 card, List<Integer> changShaCardInhand) {
				List<List<Integer>> lists=new ArrayList<>();
				lists.addAll(TinHuChi.checkChi(changShaCardInhand, card));
				int index=0;
				int flag=0;
				for(List<Integer> list : lists) {
					 List<Integer> temphand = new ArrayList<>();
					 temphand.addAll(changShaCardInhand);
					 temphand.add(card);
					 	// Each option is read as three cards, and the offered card was added first
					 	// so the option can consume it.
					 	Util.removeCard(temphand, list.get(0), 1);
						Util.removeCard(temphand, list.get(1), 1);
						Util.removeCard(temphand, list.get(2), 1);
						
						List<Integer> checktingpai1 = TinHuChi.checktingpai(temphand);
						if (checktingpai1.size()>0) {
							flag=index+1;
						}
						index++;
					System.out.println("checktingpai1  吃牌 "+ checktingpai1);
					
				}
				
				if (flag>0) {
					return flag;
				}else {
					return 0;
				}
				
			}

		 
		 /**
		  * Compares checkNormalHu results for the hand plus the offered card against the hand
		  * after each chow option, using "remainingMelds" and then the size of "cardResiue". An
		  * option that lowers remainingMelds, or ties it and passes the residue, pair or lone-card
		  * rules below, records its 1-based index. The last such index is returned, or 0.
		  */
		 public static int checkCanChiAction(int card, List<Integer> changShaCardInhand) {
				List<List<Integer>> lists1=new ArrayList<>();
				Map<String, Object> map=new HashMap<>();
				Map<String, Object> map2=new HashMap<>();
				lists1.addAll(TinHuChi.checkChi(changShaCardInhand, card));
				int jiangnum=checkduijiang(changShaCardInhand);
				
				List<Integer> tmpChangSch = new ArrayList<>();
				
				tmpChangSch.addAll(changShaCardInhand);
				tmpChangSch.add(card);
				// map holds the before-chow result; each option writes its own result into map2.
				ChangshaWinSplitCard.checkNormalHu(tmpChangSch, map);
				System.out.println("checkNormalHu"+map.get("cardResiue"));
				
				
				System.out.println("checktingpai1"+lists1);
				int index1=0;
				int flag1=0;
				for(List<Integer> list : lists1) {
					 List<Integer> temphand = new ArrayList<>();
					 temphand.addAll(tmpChangSch);
					 	Util.removeCard(temphand, list.get(0), 1);
						Util.removeCard(temphand, list.get(1), 1);
						Util.removeCard(temphand, list.get(2), 1);
						
						ChangshaWinSplitCard.checkNormalHu(temphand, map2);
					   System.out.println("map1:" + Integer.parseInt(map.get("remainingMelds").toString()));
					   System.out.println("map2:" + Integer.parseInt(map2.get("remainingMelds").toString()));
					   // Fewer melds still to build after the chow makes it an improvement on its
					   // own.
					   if(Integer.parseInt(map2.get("remainingMelds").toString()) < Integer.parseInt(map.get("remainingMelds").toString())) {
						   flag1=index1+1;
					   }else if(Integer.parseInt(map2.get("remainingMelds").toString()) ==Integer.parseInt(map.get("remainingMelds").toString())) {
						   //比掉牌数
						   int size2=((List<Integer>)map2.get("cardResiue")).size();
						   System.out.println("size2"+size2);
						   int size1=((List<Integer>) map.get("cardResiue")).size();
						   System.out.println("size1"+size1);
						   if(size2 < size1) {
							   flag1=index1+1;
						   }
						   // With a 2-5-8 pair in hand before the chow, a tying option counts if a
						   // 2-5-8 pair survives it.
						   if(jiangnum > 0 ) {
								int chihoujiangnum=checkduijiang(temphand);
								
								if(chihoujiangnum>0) {
									flag1=index1+1;
								}
							}else {
								System.out.println("没队将");
								// With no 2-5-8 pair, one meld left and a single non-2-5-8
								// leftover, a non-2-5-8 offered card stops the scan and keeps any
								// earlier index.
								if(Integer.parseInt(map.get("remainingMelds").toString())==1 && size1 == 1 && !isJiangPai(((List<Integer>)map.get("cardResiue")).get(0)) && !isJiangPai(card)) {
									break;
								}else {
									flag1=index1+1;
								}
								
							}	 
					   }
				
					index1++;
					
				}
				if (flag1>0) {
					return flag1;
				}else {
					return 0;
				}
				
				
			}


		/**
		 * Returns the big-hand code described at pingguPeng: 1 one suit, 2 more than four pairs, 3
		 * triplet hand, 4 2-5-8 hand, 0 none, checked in that order. pengGrop.size() counts cards,
		 * so 3, 6 and 9 stand for one, two and three exposed pongs.
		 */
		public static int checkDahu(List<Integer>  handcards,
				 List<Integer> chowGrop,List<Integer> pengGrop, List<Integer> gangGrop) {
			boolean qys = checkHandsQingYiSe( handcards,   chowGrop,  pengGrop,  gangGrop);
			if(qys) {
				return 1;
			}
			
			 // countPairs counts two or three copies as one pair and four as two.
			 int cpairs = countPairs(handcards);
			 if (cpairs > 4) {
				 return 2;
			}
			// More exposed pongs need fewer concealed pairs: one pong needs over three pairs, two
			// need over two, three need over one, and any chow rules this out.
			if(pengGrop.size()==3 &&chowGrop.size() == 0 ) {
				if(cpairs > 3) {
					 return 3;
				 }
			}else if(pengGrop.size()==6 && chowGrop.size() == 0) {
				if(cpairs > 2) {
					 return 3;
				 }
			}else if(pengGrop.size()==9 && chowGrop.size() == 0 && cpairs > 1) {
				return 3;
			 }
			// With no pongs, nine 2-5-8 cards in hand give the 2-5-8 hand; one 2-5-8 pong needs
			// over six more, and two, judged by the first pong card, need over three.
			if(pengGrop.size() == 0) {
				int count258 = 0;
				for (Integer card : handcards) {
					if (is258Card(card)) {
						count258++;
					}
				}
				if (count258 >= 9) {
					return 4;
				}
				
			}
			if(pengGrop.size() == 3) {
				boolean tmpj=isJiangPai(pengGrop.get(0));
				if(tmpj) {
					int count258 = 0;
					for (Integer card : handcards) {
						if (is258Card(card)) {
							count258++;
						}
					}
					if (count258 > 6) {
						return 4;
					}
				}
				
			}
			if(pengGrop.size() == 6) {
				boolean tmpj2=isJiangPai(pengGrop.get(0));
				if(tmpj2) {
					int count258 = 0;
					for (Integer card : handcards) {
						if (is258Card(card)) {
							count258++;
						}
					}
					if (count258 > 3) {
						return 4;
					}
				}
				
			}
			
			
			return 0;
		}

		/**
		 * Returns false when exposed cards span suits, with the same neighbour gap test as
		 * teshuXuanPai. Otherwise one suit must fill all but three cards of a 13-, 10- or 7-card
		 * hand, or two cards of a 4-card hand; any other hand size returns false. Example: 10
		 * cards with 7 tong returns true.
		 */
		public static boolean checkHandsQingYiSe(List<Integer> handcards, List<Integer> chowGrop, 
				List<Integer> pengGrop, List<Integer> gangGrop) {
			List<Integer>  cpg =new ArrayList<>();
			cpg.addAll(chowGrop);
			cpg.addAll(pengGrop);
			cpg.addAll(gangGrop);
	      	
	      	if(cpg.size()>0) {
	      		int tmp1=0;
	      		int tmp2=0;
	      		for(int i=0;i<cpg.size()-1;i++) {
	      			 tmp1=cpg.get(i);
	      			 tmp2=cpg.get(i+1);
	      			if (Math.abs(tmp2 - tmp1) > 10) {
	                      return false;
	                  }

	      		}
	      		
	      	}
			Map<Integer, Integer> suitCountMap = new HashMap<>();
            // 统计所有的牌数量
            for (Integer cards : handcards) {
                int suit = cards / 100; // 获取花色
                suitCountMap.put(suit, suitCountMap.getOrDefault(suit, 0) + 1);
            }
            // 按手牌张数检查某种花色的牌数量是否足够
                
            for (Map.Entry<Integer, Integer> entry : suitCountMap.entrySet()) {
                int count = entry.getValue(); // 数量
                if (handcards.size() == 13) {
                	if (count >= 10) {
                        return true;
                    }
                }else if (handcards.size() == 10) {
                	if (count >= 7) {
                        return true;
                    }
                }else if (handcards.size() == 7) {
                	if (count >= 4) {
                        return true;
                    }
                }else if (handcards.size() == 4) {
                	if (count >= 2) {
                        return true;
                    }
                }
               
            }
			
			return false;
		}

		

		/**
		 * Scores each option object with the same weights as pingguPeng: -20 for losing a big
		 * hand, -13 for losing the 2-5-8 pair, +4 per extra live wait, -50 for breaking a ready
		 * hand, +20 for becoming ready, plus teshu, 5 per meld saved and 2 per leftover saved.
		 * Returns the key of the top score if it exceeds 6, else 0. Example: tingNum 1 with
		 * canTing and not isTing scores 24.
		 */
		public static int suanfen(Map<Integer, ITObject> map) {
				System.out.println("suanfen"+map);
			if(map.size() == 0) {
				return 0;
			}
			Map<Integer, Integer> fell = new HashMap<>();
			for (Map.Entry<Integer, ITObject> entry : map.entrySet()) {
				int tmp=0;
				if(entry.getValue().getBoolean("xiaoDahu")) {
					tmp=tmp-20;
				}
				
				if(entry.getValue().getBoolean("xiaoJiang")) {
					tmp=tmp-13;
				}
				
				if(entry.getValue().getInt("tingNum")>0) {
					tmp=tmp+entry.getValue().getInt("tingNum")*4;
				}
				
				if(entry.getValue().getBoolean("sanTing")) {
					tmp=tmp-50;
				}
				
				if(entry.getValue().getBoolean("canTing") && !entry.getValue().getBoolean("isTing")) {
					tmp=tmp+20;
				}
				
				if(entry.getValue().getInt("teshu")>0) {
					tmp=tmp+ entry.getValue().getInt("teshu") *1; 
				}
				
				if(entry.getValue().getInt("lastHands")>0) {
					tmp=tmp+ entry.getValue().getInt("lastHands") *5; 
				}
				
				if(entry.getValue().getInt("guzhang")>0) {
					tmp=tmp+ entry.getValue().getInt("guzhang") *2; 
				}
				System.out.println("tmp:"+tmp);
				
				fell.put(entry.getKey(), tmp);
				
			}
			int dangqianfen=0;
			int dangqianid=0;
			
			
			// Strictly greater replaces the kept entry, so ties keep the first in HashMap order.
			for (Map.Entry<Integer, Integer>   entry : fell.entrySet()) {
				if(dangqianid==0) {
					dangqianid=entry.getKey();
					dangqianfen=entry.getValue();
				}
				
				if(entry.getValue()>dangqianfen) {
					dangqianfen=entry.getValue();
					dangqianid=entry.getKey();
				}
			}
			
			if(dangqianfen >6) {
				return dangqianid;
			}else {
				dangqianid=0;
				return dangqianid;
			}
			
		}

		/**
		 * Builds the option object suanfen scores for a pong of card: keeps the ready and big-hand
		 * state before, removes two copies of each opcard value, and records whether the 2-5-8
		 * pair is lost. It then records whether a ready hand can be reached, whether a big hand is
		 * lost, how many melds and leftovers change, and how the count of live wait cards changes.
		 */
		public static ITObject pingguPeng(boolean beforelisten, int card, ITArray opcard, List<Integer> yupanhandcard,
				int beforeIsDahu,List<Integer> allSeeCard,
				 List<Integer> chowGroup,
				List<Integer> pengGrop, List<Integer> gangGrop,List<Integer> changShachuguopai) {
			ITObject chiob=new TObject();
			chiob.putBoolean("isTing", beforelisten);//操作前是否听牌
			chiob.putInt("isDaHu", beforeIsDahu);//手牌是不是大胡 0不是 1清一色 2七对 3碰碰胡 4将将胡
			
			
			List checkCards=new ArrayList();
			checkCards.addAll(yupanhandcard);
			System.out.println("checkCards"+checkCards);
			// Two copies of each opcard value leave the hand, as a pong takes two cards from the
			// hand.
			for(int i = 0; i<opcard.size();i++) {
				Util.removeCard(checkCards, opcard.getInt(i), 2);
			}
			int beforedj=checkduijiang(yupanhandcard);
			System.out.println("beforedj:"+beforedj);
			// xiaoJiang is set only when the hand had a 2-5-8 pair and the pong leaves none.
			if (beforedj>=1) {
				int afterdj=checkduijiang(checkCards);
				System.out.println(checkCards);
				if(afterdj ==0) {
					chiob.putBoolean("xiaoJiang", true); //碰牌后是否失去258将对
				}else {
					chiob.putBoolean("xiaoJiang", false);
				}
			}else {
				chiob.putBoolean("xiaoJiang", false);
			}
			
			
			
			// quyizhangTingPai rotates checkCards back to its order, so later steps see the same
			// list.
			Map<Integer, List<Integer>>  afterOp = quyizhangTingPai(checkCards);
			if(afterOp.size()==0 && beforelisten) {//说明换张不能听牌 但是本身是听牌的状态
				
				chiob.putBoolean("sanTing", true);//结算碰牌后是不是需要散听
				chiob.putBoolean("canTing", false);//结算碰牌后能不能听牌
			}else if(afterOp.size()>0) {
				chiob.putBoolean("canTing", true);//结算碰牌后能不能听牌
				chiob.putBoolean("sanTing", false);//结算碰牌后是不是需要散听
			}else {
				chiob.putBoolean("canTing", false);//结算碰牌后能不能听牌
				chiob.putBoolean("sanTing", false);//结算碰牌后是不是需要散听
			}
			
			
		
			// Seven pairs and the triplet hand earn teshu 10; the 2-5-8 hand is kept only for a
			// 2-5-8 card; code 5 always counts as losing the big hand; one suit is rechecked with
			// checkDahu on the exposed groups after the pong.
			if(beforeIsDahu >0) {
				
				
				if (beforeIsDahu == 3 || beforeIsDahu == 2) {
					chiob.putBoolean("xiaoDahu", false);//结算碰牌后是不是需要操作之后不是大胡
					chiob.putInt("teshu", 10); //本身是七对或者碰碰胡 能操作就是好   
					
				}else if (beforeIsDahu == 4) {
					if(!isJiangPai(card)) {
						chiob.putBoolean("xiaoDahu", true);
					}else {
						chiob.putBoolean("xiaoDahu", false);
						chiob.putInt("teshu", 10);
					}
				}else if(beforeIsDahu == 5){
					chiob.putBoolean("xiaoDahu", true);//结算碰牌后是不是需要操作之后不是大胡
					chiob.putInt("teshu", 0);
					
				}else {
					List<Integer> tmpchi=new ArrayList<Integer>();
					tmpchi.addAll(chowGroup);
					List<Integer> pongGroup=new ArrayList<>();
					List<Integer> gangdepai=new ArrayList<>();
					pongGroup.add(card);
					for(int i = 0; i<opcard.size();i++) {
						pongGroup.add(opcard.getInt(i));
					}
					
					int afterdh=checkDahu(checkCards, chowGroup, pongGroup, gangdepai);
					if(afterdh != 1) {
						chiob.putBoolean("xiaoDahu", true);//结算碰牌后是不是需要操作之后不是大胡
						chiob.putInt("teshu", 0);
					}else {
						chiob.putBoolean("xiaoDahu", false);
						chiob.putInt("teshu", 0);
					}
				}
				
			}else {
				chiob.putBoolean("xiaoDahu", false);
				chiob.putInt("teshu", 0);
			}
			
			// map is the before-pong checkNormalHu result on a copy of the hand and is the
			// baseline for guzhang and lastHands.
			Map<String, Object> map=new HashMap<>();
			List<Integer> tmpChangSch = new ArrayList<>();
			tmpChangSch.addAll(yupanhandcard);
			ChangshaWinSplitCard.checkNormalHu(tmpChangSch, map);
			
			System.out.println("map:"+map);
			Map<String, Object> map2=new HashMap<>();
			System.out.println(checkCards);
			Map<Integer, List<Integer>>  xiatingList = new  HashMap<>();
			// Three copies of card are added to pengGrop while quyizhangChayou tests each discard,
			// so its ready checks see the pong as exposed.
			pengGrop.add(card);
			pengGrop.add(card);
			pengGrop.add(card);
			map2=	quyizhangChayou(checkCards, chowGroup, pengGrop, gangGrop,xiatingList);
			// Util.removeCard is asked to take back the three copies, then card is appended twice;
			// that last change stays on the caller's pengGrop and is seen by the later size
			// checks.
			Util.removeCard(pengGrop, card, 3);
			pengGrop.add(card);
			pengGrop.add(card);
			
			
			
			System.out.println("map2:"+map2);
			System.out.println("xiatingList:"+xiatingList);
			// guzhang and lastHands are the drop in leftover cards and melds still to build; with
			// no after-result the before values are used whole.
			if(map2.size()>0) {
				chiob.putInt("guzhang", ((List<Integer>)map.get("cardResiue")).size() - ((List<Integer>)map2.get("cardResiue")).size());
				chiob.putInt("lastHands", Integer.parseInt(map.get("remainingMelds").toString()) -  Integer.parseInt(map2.get("remainingMelds").toString())); //掉张对剩余几手的之后
			}else {
				chiob.putInt("guzhang", ((List<Integer>)map.get("cardResiue")).size()); 
				chiob.putInt("lastHands",  Integer.parseInt(map.get("remainingMelds").toString())); //掉张对剩余几手的之后
			}
			// allpai counts the bot's hand plus the played cards against four copies per wait,
			// both before and after.
			List<Integer> caozuoqian = handscardshifoutingpai(yupanhandcard,chowGroup,pengGrop,gangGrop);
			int caozuoqiannum=0;
			List<Integer> allpai=new ArrayList<Integer>();
			allpai.addAll(yupanhandcard);
			allpai.addAll(changShachuguopai);
			if(caozuoqian.size()>0) {
				caozuoqiannum=getTingPainum(caozuoqian,allpai);
			}
			
			int caozuohounum=0;
			if(xiatingList.size()>0) {
				for (Map.Entry<Integer, List<Integer>> entry : xiatingList.entrySet()) {
					// Keeps the highest live-wait count over all discards after the pong; a first
					// score of 0 lets the next entry reseed.
					if(caozuohounum==0) {
						caozuohounum=getTingPainum(entry.getValue(),allpai);
					}
					if(caozuohounum<getTingPainum(entry.getValue(),allpai)) {
						caozuohounum=getTingPainum(entry.getValue(),allpai);
					}
				
					
				}
			}
			// Positive tingNum means the pong leaves more live winning cards than before.
			chiob.putInt("tingNum", caozuohounum-caozuoqiannum); //操作后听牌数的变化
			
			// tmp repeats suanfen's weights and is read here only for the 1-or-9 rule below.
			int tmp=0;
			
			if(chiob.getBoolean("xiaoDahu")) {
				tmp=tmp-20;
			}
			
			if(chiob.getBoolean("xiaoJiang")) {
				tmp=tmp-13;
			}
			
			if(chiob.getInt("tingNum")>0) {
				tmp=tmp+chiob.getInt("tingNum")*4;
			}
			
			if(chiob.getBoolean("sanTing")) {
				tmp=tmp-50;
			}
			
			if(chiob.getBoolean("canTing") && !chiob.getBoolean("isTing")) {
				tmp=tmp+20;
			}
			
			if(chiob.getInt("teshu")>0) {
				tmp=tmp+ chiob.getInt("teshu") *1; 
			}
			
			if(chiob.getInt("lastHands")>0) {
				tmp=tmp+ chiob.getInt("lastHands") *5; 
			}
			
			if(chiob.getInt("guzhang")>0) {
				tmp=tmp+ chiob.getInt("guzhang") *2; 
			}
			
			
			// A small positive score on a 1 or 9 card raises teshu to 5.
			if(tmp>0 && tmp<=5 && (card % 100 ==9 || card % 100 ==1)) {
				chiob.putInt("teshu", 5);
			}
			// Pair counts of the hand before the pong set teshu to 5, 8 or 12; later matching
			// rules override earlier ones, so two pairs with six or more pong cards ends at 12.
			int duizi=countPairs(yupanhandcard);
			System.out.println("duizi:"+duizi);
			System.out.println(pengGrop);
			if(duizi == 4 && pengGrop.size()>=0) {
				 chiob.putInt("teshu", 5);
			}
			if(duizi == 3 && pengGrop.size()>=2 ) {
				 chiob.putInt("teshu", 8);
			}
			System.out.println(pengGrop.size());
			if(duizi >= 2 && pengGrop.size()>=6 ) {
				 chiob.putInt("teshu", 12);
			}
			
			System.out.println("peng:"+chiob);
			return chiob;
		}
		
		/**
		 * Builds the option object suanfen scores for a chow, like pingguPeng but removing one
		 * copy of each opcard value. teshu stays 0, and any big hand other than one suit is marked
		 * lost.
		 */
		public static ITObject pingguChi(boolean beforelisten, int card, ITArray opcard, List<Integer> yupanhandcard,
				int beforeIsDahu,List<Integer> allSeeCard,
				 List<Integer> chowGroup,
				List<Integer> pengGrop, List<Integer> gangGrop,List<Integer> changShachuguopai) {
			ITObject chiob=new TObject();
			chiob.putBoolean("isTing", beforelisten);//操作前是否听牌
			chiob.putInt("isDaHu", beforeIsDahu);//手牌是不是大胡 0不是 1清一色 2七对 3碰碰胡 4将将胡
			chiob.putInt("teshu", 0);
			List checkCards=new ArrayList();
			checkCards.addAll(yupanhandcard);
			System.out.println("运行之前："+checkCards);
			// A chow takes one copy of each chosen card from the hand.
			for(int i = 0; i<opcard.size();i++) {
				Util.removeCard(checkCards, opcard.getInt(i), 1);
			}
			int beforedj=checkduijiang(yupanhandcard);
			if (beforedj>=1) {
				int afterdj=checkduijiang(checkCards);
				if(afterdj ==0) {
					chiob.putBoolean("xiaoJiang", true); //吃牌后是否失去258将对
				}else {
					chiob.putBoolean("xiaoJiang", false);
				}
			}else {
				chiob.putBoolean("xiaoJiang", false);
			}
			
			
			
			Map<Integer, List<Integer>>  afterOp = quyizhangTingPai(checkCards);
			if(afterOp.size()==0 && beforelisten) {//说明换张不能听牌 但是本身是听牌的状态
				
				chiob.putBoolean("sanTing", true);//结算吃牌后是不是需要散听
				chiob.putBoolean("canTing", false);//结算吃牌后能不能听牌
			}else if(afterOp.size()>0) {
				chiob.putBoolean("canTing", true);//结算吃牌后能不能听牌
				chiob.putBoolean("sanTing", false);//结算吃牌后是不是需要散听
			}else {
				chiob.putBoolean("canTing", false);//结算吃牌后能不能听牌
				chiob.putBoolean("sanTing", false);//结算吃牌后是不是需要散听
			}
			
			
		
			if(beforeIsDahu >0) {
				
				
				// Codes 2 to 5 count as lost on a chow; a one-suit hand is rechecked with the chow
				// added to the exposed cards.
				if (beforeIsDahu > 1) {
					chiob.putBoolean("xiaoDahu", true);//吃牌后不再是大胡
				}else {
					List<Integer> tmpchi=new ArrayList<Integer>();
					tmpchi.addAll(chowGroup);
					List<Integer> pongGroup=new ArrayList<>();
					List<Integer> gangdepai=new ArrayList<>();
					tmpchi.add(card);
					for(int i = 0; i<opcard.size();i++) {
						tmpchi.add(opcard.getInt(i));
					}
					
					int afterdh=checkDahu(checkCards, tmpchi, pongGroup, gangdepai);
					if(afterdh != 1) {
						chiob.putBoolean("xiaoDahu", true);//吃牌后不再是大胡
					}else {
						chiob.putBoolean("xiaoDahu", false);
					}
				}
				
			}else {
				chiob.putBoolean("xiaoDahu", false);
			}
			
			Map<String, Object> map=new HashMap<>();
			List<Integer> tmpChangSch = new ArrayList<>();
			tmpChangSch.addAll(yupanhandcard);
			ChangshaWinSplitCard.checkNormalHu(tmpChangSch, map);
			System.out.println("map:"+map);
			Map<String, Object> map2=new HashMap<>();
			System.out.println(checkCards);
			Map<Integer, List<Integer>>  xiatingList = new  HashMap<>();
			// The chow cards are added to chowGroup only while quyizhangChayou runs.
			chowGroup.add(card);
			for(int i = 0; i<opcard.size();i++) {
				chowGroup.add(opcard.getInt(i));
			}
			map2=	quyizhangChayou(checkCards, chowGroup, pengGrop, gangGrop,xiatingList);
			// Util.removeCard is asked to take back one copy of each card added, so chowGroup is
			// meant to return to its earlier contents.
			Util.removeCard(chowGroup, card, 1);
			
			for(int i = 0; i<opcard.size();i++) {
				Util.removeCard(chowGroup, opcard.getInt(i), 1);
			}
			
			
			System.out.println("map2:"+map2);
			System.out.println("xiatingList:"+xiatingList);
			if(map2.size()>0) {
				chiob.putInt("guzhang", ((List<Integer>)map.get("cardResiue")).size() - ((List<Integer>)map2.get("cardResiue")).size());
				chiob.putInt("lastHands", Integer.parseInt(map.get("remainingMelds").toString()) -  Integer.parseInt(map2.get("remainingMelds").toString())); //掉张对剩余几手的之后
			}else {
				chiob.putInt("guzhang", ((List<Integer>)map.get("cardResiue")).size()); 
				chiob.putInt("lastHands",  Integer.parseInt(map.get("remainingMelds").toString())); //掉张对剩余几手的之后
			}
			List<Integer> caozuoqian = handscardshifoutingpai(yupanhandcard,chowGroup,pengGrop,gangGrop);
			int caozuoqiannum=0;
			List<Integer> allpai=new ArrayList<Integer>();
			allpai.addAll(yupanhandcard);
			allpai.addAll(changShachuguopai);
			if(caozuoqian.size()>0) {
				caozuoqiannum=getTingPainum(caozuoqian,allpai);
			}
			
			int caozuohounum=0;
			if(xiatingList.size()>0) {
				for (Map.Entry<Integer, List<Integer>> entry : xiatingList.entrySet()) {
					if(caozuohounum==0) {
						caozuohounum=getTingPainum(entry.getValue(),allpai);
					}
					if(caozuohounum<getTingPainum(entry.getValue(),allpai)) {
						caozuohounum=getTingPainum(entry.getValue(),allpai);
					}
				
					
				}
			}
			
			
			chiob.putInt("tingNum", caozuohounum-caozuoqiannum); //操作后听牌数的变化
			
			System.out.println("chiob:"+chiob);
			return chiob;
		}

		/**
		 * Always returns false; its arguments are not read.
		 */
		public static boolean shiFouJieTing(List<Integer> tingList, List<Integer> changShachuguopai) {
			return false;
		}
		
		/**
		 * Sums, over the waits, four minus the copies found in the seen list. Example: waits
		 * [105,203] with seen [105,105,203] gives (4-2)+(4-1)=5. A wait seen more than four times
		 * adds a negative amount.
		 */
		public static int getTingPainum(List<Integer> caozq,List<Integer> changShachuguopai) {
			int num=0;
			for(int i=0;i<caozq.size();i++) {
				int js=4;
				for(int j=0;j<changShachuguopai.size();j++) {
					if(caozq.get(i).intValue()==changShachuguopai.get(j).intValue()) {
						js--;
					}
				}
				num=js+num;
			}
			
			return num;
		}

		/**
		 * Lists the wan and tong cards (101 to 109, 201 to 209) that complete the hand per
		 * WinCard.tryWin or Paixing.checkWin with the exposed cards passed; each code is added
		 * once. Tiao cards are not probed.
		 */
		public static List<Integer> handscardshifoutingpai(List<Integer> cardhand,
				List<Integer> chowGroup, List<Integer> pongGroup,
				List<Integer> gangdepai) {
			List<Integer> tpcards=new ArrayList<>();
			List<Integer> tmphc=new ArrayList<>();

			tmphc.addAll(cardhand);
			List<Integer> opCards=new ArrayList<>(chowGroup);
			opCards.addAll(pongGroup);
			opCards.addAll(gangdepai);
			// Both win checks run for each candidate, and the contains tests stop a card passing
			// both from being listed twice.
			for ( int j=101;j<=109;j++) {
				WinCard win = new WinCard(tmphc, j);
				if(win.tryWin() && !tpcards.contains(j)) {
			    	tpcards.add(j);
		    	}
		    	boolean a = Paixing.checkWin(new HashMap<>(), opCards, tmphc, j, 0);
		    	if (a && !tpcards.contains(j)) {
		    		tpcards.add(j);
				}
			}
			
			for ( int k=201;k<=209;k++) {
				WinCard win = new WinCard(tmphc, k);
				if(win.tryWin() && !tpcards.contains(k)) {
			    	tpcards.add(k);
		    	}
				boolean a = Paixing.checkWin(new HashMap<>(), opCards, tmphc, k, 0);
				if (a && !tpcards.contains(k)) {
		    		tpcards.add(k);
				}
			}
			
			
			return tpcards;
		} 
		
		/**
		 * For each position it removes the head card, collects the tong and wan cards that
		 * WinCard.tryWin accepts, then appends the card back. After size rounds the caller's list
		 * is in its first order, and only discards with at least one winning card are kept.
		 */
		public static Map<Integer, List<Integer>> quyizhangTingPai(List<Integer> cardhand) {
			Map<Integer, List<Integer>> quxiatingmap=new HashMap<>();
			// tmphc is the caller's own list, not a copy, so the caller's list changes during the
			// call.
			List<Integer> tmphc=cardhand;
			for( int i=0;i<cardhand.size();i++) {
				int tmpcard= tmphc.get(0);
				tmphc.remove(0);
				List<Integer> wziting=new ArrayList<>();
				for ( int j=101;j<=109;j++) {
					WinCard win = new WinCard(tmphc, j);
					if(win.tryWin() && !wziting.contains(j)) {
						wziting.add(j);
				    }
		    	}
				if(wziting.size()>0) {
					quxiatingmap.put(tmpcard, wziting);
				}
				
				List<Integer> tziting=new ArrayList<>();
				for ( int k=201;k<=209;k++) {
					WinCard win = new WinCard(tmphc, k);
					if(win.tryWin() && !tziting.contains(k)) {
						tziting.add(k);
				    }
		    	}
				// The tong list, extended with the wan list, replaces any wan-only entry stored
				// above, so each value lists tong waits before wan waits.
				tziting.addAll(wziting);
				if(tziting.size()>0) {
					quxiatingmap.put(tmpcard, tziting);
				}
				
				tmphc.add(tmpcard);
			}
			
			
			return quxiatingmap;
			
		}
		
		/**
		 * Removes each card of a copy of the hand in turn, stores its checkNormalHu result keyed
		 * by the removed card, and records in xiatingList the waits from handscardshifoutingpai
		 * when there are any. Returns the best stored result per gaiBestCardInMap, or an empty map
		 * for an empty hand.
		 */
		public static Map<String, Object> quyizhangChayou(List<Integer> cardhand,
				List<Integer> chowGroup,
				List<Integer> pongGroup,
				List<Integer> gangdepai,Map<Integer, List<Integer>> xiatingList) {
			Map<String, Object>  map=new HashMap<>();
			Map<Integer, Map<String, Object>> bigMap= new HashMap<>();
			List<Integer> tmphc=new ArrayList<>();
			tmphc.addAll(cardhand);
			System.out.println("tmphc1:"+tmphc);
			for( int i=0;i<cardhand.size();i++) {
				int tmpcard= tmphc.get(0);
				tmphc.remove(0);
				Map<String, Object> tmap= new HashMap<>();
				ChangshaWinSplitCard.checkNormalHu(tmphc, tmap);
				bigMap.put(tmpcard, tmap);
				List<Integer> tmxt = new ArrayList<>();
				tmxt = handscardshifoutingpai(tmphc,chowGroup,pongGroup,gangdepai);
				
				if(tmxt.size()>0) {
					xiatingList.put(tmpcard, tmxt);
				}
				
				tmphc.add(tmpcard);
			}
			System.out.println(bigMap);
			System.out.println("吃之后");
			// An empty hand has no results, so the empty map tells callers to use the before
			// values alone.
			if(bigMap.size()==0) {
				  return map;
				 
			}
			map=gaiBestCardInMap(bigMap);
			return map;
		}
		
		/**
		 * Keeps the result with the fewest "remainingMelds", then the smallest "cardResiue". On
		 * equal sizes it switches to the new entry when the kept residue holds any card not ranked
		 * 1 or 9. Example: kept residue [103] against a new one of equal size switches, while kept
		 * [101,109] does not.
		 */
		private static Map<String, Object> gaiBestCardInMap(Map<Integer, Map<String, Object>> map) {
		    	
		    	Map<String, Object> tmpmap=new HashMap<>();
		    	int bestcard=0;
				    for (Map.Entry<Integer, Map<String, Object>> entry : map.entrySet()) {
				    	if(tmpmap.isEmpty()) {
				    		tmpmap=entry.getValue();
				    		bestcard=entry.getKey();
				    	}else {
				    		int tmpr=0;
				    		int entr=0;
				    		
				    		tmpr=Integer.parseInt(tmpmap.get("remainingMelds").toString());
							entr=Integer.parseInt(entry.getValue().get("remainingMelds").toString());
						
				    		
				    		// A lower remainingMelds always replaces the kept result.
				    		if(tmpr>entr) {
				    			tmpmap=entry.getValue();
				    		}else if (tmpr==entr) {
				    			List<Integer> tl=(List<Integer>) tmpmap.get("cardResiue");
				    			List<Integer> enl=(List<Integer>) entry.getValue().get("cardResiue");
				    			
				    			if(tl.size()>enl.size()) {
				    				tmpmap=entry.getValue();
				    			}
				    			if(tl.size()==enl.size()) {
				    				
				    				// Any non-terminal card in the kept residue triggers the
				    				// switch; all-1-and-9 residues keep the current result.
				    				for(int i=0;i<tl.size();i++) {
				    					if(tl.get(i)%100!=9 &&tl.get(i)%100!=1) {
				    						tmpmap=entry.getValue();
				    					}
				    				}
				    				
				    				
				    			}
				    		}
				    	}
				    }
					    
				return tmpmap;
		    }
		/**
		 * Demo run: prints the pair count of a 13-card hand, then adds 105 and asks outCardSuanFa
		 * for a discard with 107, 108 and 109 as seen cards and no exposed groups.
		 */
		public static void main(String[] args) {
			List<Integer> test1 = new ArrayList<>();
			test1.add(209);
			test1.add(207);
			test1.add(207);
			test1.add(206);
			test1.add(205);
			test1.add(204);
			test1.add(203);
			test1.add(202);
			test1.add(108);
			test1.add(107);
			test1.add(106);
			test1.add(104);
			test1.add(103);
			// The hand holds 207 twice and no other repeats, so countPairs prints 1.
			int lg = countPairs(test1);
			System.out.println(lg);
			List<Integer> allcard = new ArrayList<>();
			allcard.add(108);
			allcard.add(109);
			allcard.add(107);
			
			List<Integer> chipai= new ArrayList<>();
			List<Integer> changShachuguopai = new ArrayList<>();
			changShachuguopai.addAll(allcard);
			List<Integer> gangguopai= new ArrayList<>();
			int card=105;
			List<Integer> pengCard= new ArrayList<>();
			ChangShaSuanFaTest ct=new ChangShaSuanFaTest();
			
			// Adding the drawn 105 makes the fourteen cards outCardSuanFa expects for a discard
			// choice.
			test1.add(card);
			
			String outcard=ct.outCardSuanFa(test1, pengCard,chipai,gangguopai,changShachuguopai);
			System.out.println("outcard:"+outcard);
			ITArray opcardpeng=TArray.newInstance();
			opcardpeng.addInt(102);
		}

		
}
