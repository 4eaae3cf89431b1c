/*
 * Analyses a hand of tiles encoded as suit*100 + value (suits 1 to 5, values 1 to 9), converting
 * between that form, a 34-slot index form and a 5x10 count grid. checkNormalHu removes a candidate
 * 2/5/8 pair and passes the grid to checkMelds, which recursively strips triplets and then runs.
 * Branches that cannot finish discard partial groups from their leftover tiles and record those
 * leftovers, with the number of melds still missing, in a map shared by the whole search.
 * analyzeBestDiscard combines those leftovers with the discards that checktingpai finds leave a
 * winning wait, and the select* helpers pick one tile from such a list by its value. Several
 * methods print their intermediate lists to standard output.
 */
package taurus.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangshaWinSplitCard {

	// 获得卡牌的具体值
	public static int GetCardValue (int cbCardData){return cbCardData % 100;}
	// 获得卡牌的花色
	public static int GetCardColor (int cbCardData){return cbCardData / 100;}
	  //转换(索引--> 牌的值)
	public static int SwitchToCardData (int cbCardIndex)
	{

		// Indices 0-26 map in order onto 101-109, 201-209 and 301-309: index 9 gives 9+1 >= 10, so
		// (0+2)*100 + 0 + 1 = 201, while index 10 gives 200+0+2 = 202. Indices 27-33 map to 400,
		// 403, ..., 418, stepping by 3.
		int cbCardColor = cbCardIndex / 10;
		int cbCardValue = cbCardIndex % 10;
		if(cbCardIndex < 27)
		{
		   if((cbCardValue + (cbCardColor + 1)) >= 10){
		       return (cbCardColor + 2) * 100 + ((cbCardValue + (cbCardColor + 1)) % 10) + 1;
		   }else{
		       return (cbCardColor + 1) * 100 + cbCardValue + (cbCardColor + 1);
		   }
		  
		}
		else
		{
		   if((cbCardValue + (cbCardColor + 1)) >= 10){
		       return (cbCardColor + 2) * 100 + ((cbCardValue + (cbCardColor + 1)) % 10) * 3;
		   }else{
		       return (cbCardColor + 1) * 100 + (cbCardValue + cbCardColor) * 3;
		   }
		}
	}
	//转换  cbCardData 牌的值  返回 索引
	public static int SwitchToCardIndex (int  cbCardData)
	{
	    // Inverse of SwitchToCardData(int): 201 gives (2-1)*10 + 1 - 2 = 9, and 409 gives 30 + 9/3
	    // - 4 + 1 = 30. Codes whose index falls outside 0-33, such as 501 giving 36, overflow the
	    // 34-slot arrays used by callers.
	    int cbCardColor = GetCardColor(cbCardData);
	    int cbCardValue = GetCardValue(cbCardData);
	    if (cbCardColor <= 3)
	    {
	        return (cbCardColor - 1) * 10 + cbCardValue - cbCardColor;
	    }
	    else
	    {
	        return (cbCardColor - 1) * 10 + cbCardValue / 3 - cbCardColor + 1;
	    }
	}

	/// 转换手牌
	public static  int[] SwitchToCardData(List<Integer> cardInhand ){

		// Builds a 34-slot count array, one slot per index from SwitchToCardIndex, so each tile in
		// the list adds one to its slot.
		int[] cardIndex=new int [34];
			for (int i = 0; i < cardIndex.length; i++) {
				cardIndex[i]=0;
			}
			
			for (int i = 0; i < cardInhand.size(); i++) {
				int pos=SwitchToCardIndex(cardInhand.get(i));
					cardIndex[pos]++;
			}
		return cardIndex;
	}
	/// 转换手牌
	public static List<Integer> SwitchToCardIndex(int[] cardIndex ){

		// Expands a count array back into tile codes; because slots are walked in index order, the
		// list comes out sorted by suit and then value.
		List<Integer> cardIndexList = new ArrayList<Integer>();
			
			for (int i = 0; i < cardIndex.length ; i++) {
				for (int j = 0; j < cardIndex[i]; j++) {
					int card = SwitchToCardData(i);
					cardIndexList.add(card);
				}
			}
		return cardIndexList;
	}

 
    /******************************************
       * 功  能: 牌型统计 
       *
       *  @param  cardInHand 手牌
       *  @return 记录各牌型数量 
       * {
       * 数量数组
       * }
       * 
       *******************************************/
      public static int[][] countTiles( List<Integer> cardInHand) {
    	  // Row is suit-1 and column is the raw value, so column 0 stays unused for valid tiles
    	  // and zero entries are skipped; a suit above 5 or a value above 9 would overflow the
    	  // grid.
    	  int[][] counts = new int[5][10];
    	  for(Integer card : cardInHand) {
    		  if(card == 0)continue;
    		  counts[(card/100)-1][(card%100)] += 1;
    	  }
    	  return counts;
      }

      
      
      
      /******************************************
       * 功  能: 普通胡牌
       *
       *
       *  @return 0:能胡 否则为还差的手数
       *******************************************/
      public static int checkNormalHu( List<Integer> cardInHand, Map<String, Object > map ) {
    	  // Works on a fresh grid built from the list, so every change made by the search stays
    	  // local to this call.
    	  int[][] counts = countTiles(cardInHand);
    	  int type = 0;
    	  int i = 0;
    	  int ret = 0;
    	  for (type = 0; type < 5; type++) {
    		  int max = 9;
    		  for (i = 1; i <= max; i++) {
    			  // Only a pair of value 2, 5 or 8 can serve as the pair; removing it leaves
    			  // size/3 melds to find, for example 14 tiles giving 4 melds.
    			  if(counts[type][i] >= 2 && (i==2||i==5||i==8)) {
				      counts[type][i] -= 2;
				      ret = checkMelds(counts, cardInHand.size()/3, map);
				      if (0 == ret) {
					     counts[type][i] += 2;
					     return 0;
				      }
				      counts[type][i] += 2;
    			  }else{
     			      // For every other cell the grid is tried unchanged, asking for one more meld
     			      // than the size alone gives, so the hand can also pass with no pair at all.
     			      ret = checkMelds(counts, cardInHand.size()/3+1, map);
     			      if (0 == ret) {
    					counts[type][i] += 2;
 					    return 0;
    				  }
    				
    			  }
    		  }
    	  }
    	  // After a failed search, the map holds the leftover list of the failing branch that
    	  // recorded the fewest missing melds, and this method trims that same list object in
    	  // place.
    	  List<Integer> cardResiue = (List<Integer>) map.get("cardResiue");
    	 
    	  //剔除将牌一对
    	  for(int s = 0; s < cardResiue.size() -1 ; s++ ) {
    		 if(cardResiue.get(s).equals(cardResiue.get(s+1)) && (cardResiue.get(s)%100 == 2 || cardResiue.get(s)%100 == 5 || cardResiue.get(s)%100 == 8)) {
    			 cardResiue.remove(s);
    			 cardResiue.remove(s);
    			 break;
    		 } 
    	  }
    	  
    	  //删除与手牌相差1或2的牌
    	  haveBetween(cardResiue,cardInHand);
    	  // These prints are the only way the trimmed leftovers and missing count are reported;
    	  // the return value is the last checkMelds result, not the best one.
    	  System.out.println("可以打出的牌："+cardResiue);
    	  System.out.println("总共差几手牌："+map.get("remainingMelds"));
    

    	 
    	  return ret;
      }
      
      
      /******************************************
       * 功  能: 顺子 刻子 拆分
       *
       * 递归拿走刻子和顺子，剩余的牌及还差的手数记录到map中
       *
       *  @return 0:能胡 否则为还差的面子数
       *******************************************/
      public static int checkMelds( int[][] counts, int  remainingMelds , Map<String, Object > map ) {
    	  // Returning 0 means the grid fully decomposed into the requested number of melds; every
    	  // return of 0 puts the removed tiles back first, so the caller's grid is unchanged.
    	  if(remainingMelds == 0) {
    		  return 0;
    	  }
  
    	  int ret = -1;
    	  int type = 0;
    	  int i = 0;
    	  for (type = 0; type < 5; type++) {
    		  int max = 9;
    		  for (i = 1; i <= max; i++) {
		    		// Triplets are tried before runs at each level, and each removal is undone
		    		// whether or not the recursion succeeds, so later loops see the original grid.
		    		if (counts[type][i] >= 3){ //刻子判断
		    			  counts[type][i] -= 3;
		    				  ret = checkMelds(counts, remainingMelds-1, map);
		    				  if (ret == 0) {
		    					  counts[type][i] += 3;
		    		 				  return 0;
		    				  }else{
		    					  counts[type][i] += 3;
		    					 
		    				  }
				    }
    		  }
    	  }
		    	
	    	
		    	//找顺子
		    for (type = 0; type < 5; type++) {
		       // A run starts at 1 through 7 so that i + 2 never passes value 9.
		       int max = 7;
			   for (i = 1; i <= max; i++) {
				      if (counts[type][i] >= 1 && counts[type][i + 1] >= 1 && counts[type][i + 2] >= 1) { // + 顺
					     counts[type][i]--;
					     counts[type][i + 1]--;
					     counts[type][i + 2]--;
					      
					 	 ret = checkMelds(counts, remainingMelds-1, map);
					 	 if (ret == 0) {
						    counts[type][i]++;
						    counts[type][i + 1]++;
						    counts[type][i + 2]++;
						    return 0;
					 	 }
					     counts[type][i]++;
					     counts[type][i + 1]++;
					     counts[type][i + 2]++;
				      } 
			   }
		    }
		   
		  
	    // Reached only when no triplet or run at this level leads to a full decomposition; the
	    // leftovers come out sorted by suit and value.
	    List<Integer> cardResiue = convertCountToCards(counts);

	    // Partial groups are dropped in this order: adjacent values (differing by 1), then
	    // identical pairs, then gaps of 2.
	    if(cardResiue.size()!=0)
	    removeConsecutivePairs1(cardResiue);
	    if(cardResiue.size()!=0)
	    removeConsecutivePairsTwo(cardResiue);

	    if(cardResiue.size()!=0){
	    	   List<Integer> tmp3= new ArrayList<Integer>();
	    	   tmp3.addAll(cardResiue);
		    // If dropping the gap-2 pairs would empty the list, the leftovers fall back to the 1s
		    // and 9s from the list as it stood before that step, which may itself be empty.
		    removeConsecutivePairs2(cardResiue);
		    if(cardResiue.size()==0){
		    	cardResiue =qubianzhang(tmp3);
		    }
	    }
	    if(remainingMelds==0){
	    	map.put("remainingMelds", 0);
	    	map.put("cardResiue", "已经胡牌");
	    }
	    // Seeds the map on the first failing leaf so that the numeric comparison below always has
	    // a value to read.
	    if(map.get("remainingMelds") == null){
	    	map.put("remainingMelds", remainingMelds);
	    
	    }
	    if(map.get("cardResiue") == null){
	    	map.put("cardResiue", cardResiue);
	  
	    }
	    
  	  /****找雀头将牌****/
		for(i = 0;i < cardResiue.size() - 1;i++){
      	  // The first adjacent identical 2/5/8 pair is treated as the pair and taken out; it only
      	  // lowers the missing count while that count is 2 or more, so the count never drops below
      	  // 1 here.
      	  if(cardResiue.get(i).equals(cardResiue.get(i+1)) && (cardResiue.get(i)%100 == 2 || cardResiue.get(i)%100 == 5 || cardResiue.get(i)%100 == 8)) {
	    		
	    	  cardResiue.remove(i);
	    	  cardResiue.remove(i);
	    	  if(remainingMelds >= 2) {
	    		  remainingMelds --;
	    	  }
	    	  break; 
    	  }
      }
		
		// Deeper failing levels run first and each overwrite applies only when this level's count
		// is no worse (>=), so the map ends with the latest branch among those tied for the fewest
		// missing melds.
		if(Integer.parseInt(map.get("remainingMelds").toString()) >= remainingMelds && cardResiue.size()>0){
			
			// With one meld missing and two tiles left: for [103, 107] the gap is 4, so the count
			// is stored as 2 and 103 is removed; for [104, 105] the gap is 1, so on the second
			// pass 105 (a 5) is removed, leaving [104].
			if(remainingMelds == 1 && cardResiue.size() == 2) {
				for(i=0;i<cardResiue.size();i++) {
					int cz = Math.abs(cardResiue.get(0) - cardResiue.get(1));
					if(cz > 1){
						map.put("remainingMelds", remainingMelds+1);
						if (cardResiue.size()>1) {
							cardResiue.remove(i);
						}
						map.put("cardResiue", cardResiue);
					}else{
						if(cardResiue.get(i)%100 == 2 || cardResiue.get(i)%100 == 5 || cardResiue.get(i)%100 == 8){
							if (cardResiue.size()>1) {
								cardResiue.remove(i);
							}
							map.put("remainingMelds", remainingMelds);
							map.put("cardResiue", cardResiue);
						}else{
							map.put("remainingMelds", remainingMelds);
							map.put("cardResiue", cardResiue);
						}
					}
				}	
			}else{
				map.put("remainingMelds", remainingMelds);
				map.put("cardResiue", cardResiue);
			}
		
	}

	  // The missing count at this level, at least 1, since a count of 0 returned at the top.
	  return remainingMelds; // 返回还差的面子数
      }
      
      
	  /**
	   * 删除排序后相邻的相同对子
	   * */
	  public static void removeConsecutivePairsTwo(List<Integer> cards) {
		  // Sorts a copy and drops each identical adjacent pair, so three copies leave one: [103,
		  // 103, 103, 106] becomes [103, 106]. The caller's list is replaced, which also leaves it
		  // sorted.
		  if (cards == null || cards.size() < 2) {
			  return;
		  }
		
		  // 先排序
		  List<Integer> sorted = new ArrayList<>(cards);
		  Collections.sort(sorted);
		  // 创建结果列表
		  List<Integer> result = new ArrayList<>();
		
		  // 检查相邻对子
		  for (int i = 0; i < sorted.size();) {
			  if (i < sorted.size() - 1 &&
			  sorted.get(i+1) - sorted.get(i) == 0) {
				  // 找到相同的对子，跳过这两个元素（不添加到结果中）
				  i += 2;
			  	  
			  } else {
			  	  // 不是对子，将当前元素添加到结果中
			  	  result.add(sorted.get(i));
			  	  i++;
			  }
		  }
		
		  // 用结果替换原list的内容
		  cards.clear();
		  cards.addAll(result);
	  }
	  
	  /**
	   * 删除排序后相差为1的相邻搭子（点数为1或8的牌不作为搭子的起始牌）
	   * */
	  public static void removeConsecutivePairs1(List<Integer> cards) {
		  // A value of 1 or 8 is always kept and never starts a pair, but it can be the second
		  // tile of one. For example [102, 103, 105, 108, 109] drops 102 and 103, and 105 is kept
		  // because its neighbour differs by 3, giving [105, 108, 109].
		  if (cards == null || cards.size() < 2) {
			  return;
		  }
		
		  // 先排序
		  List<Integer> sorted = new ArrayList<>(cards);
		  Collections.sort(sorted);
		  // 创建结果列表
		  List<Integer> result = new ArrayList<>();
		
		  // 检查相邻搭子
		  for (int i = 0; i < sorted.size();) {
			  boolean  isleft=(sorted.get(i) %100 == 1 || sorted.get(i)%100 == 8);//点数1或8不与下一张组成搭子
			  if(!isleft ){
				  if(i < sorted.size() - 1 &&
				  sorted.get(i+1) - sorted.get(i) == 1) {
					  // 找到相差为1的搭子，跳过这两个元素（不添加到结果中）
					  i += 2;
				  	  
				  } else {
				  	  // 不是相差为1的搭子，将当前元素添加到结果中
				  	  result.add(sorted.get(i));
				  	  i++;
				  }  
			  }else{
			  	  result.add(sorted.get(i));
			  	  i++;
			  }
		
		  }
		
		  // 用结果替换原list的内容
		  cards.clear();
		  cards.addAll(result);
	  }
	  
	  
	  // 只保留边张（点数为1或9的牌）
	  public static List<Integer> qubianzhang(List<Integer> cards){
		  // Returns a new list holding only values 1 and 9, in their original order; the input is
		  // not changed.
		  List<Integer> result = new ArrayList<>();

		  for(int i = 0 ; i <cards.size() ; i++ ) {
			  if(cards.get(i) % 100==1 || cards.get(i) % 100 == 9 ) {
				  result.add(cards.get(i));
			  }
		  }
		  return result;
	  }
      
      
      
      /**
       * 删除排序后相差为2的嵌张搭子
       */
      public static void removeConsecutivePairs2(List<Integer> cards) {
        // Lists of fewer than two tiles are left alone, and because of the size > 2 test below a
        // list of exactly two tiles is never changed either.
        if (cards == null || cards.size() < 2) {
            return;
        }

        // 先排序
          List<Integer> sorted = new ArrayList<>(cards);
        Collections.sort(sorted);
        int n = sorted.size();

      
        // 标记要删除的索引
        boolean[] toRemove = new boolean[n];

        for (int i = 0; i < n; i++) {
            if (toRemove[i]) continue;

        
			 int j;
            // In sorted order the scan skips partners with a difference of 0 or 1 and stops at the
            // first tile more than 2 above tile i.
            for (j = i + 1; j < n; j++) {
                if (toRemove[j]) continue;
    
                //差值为2为嵌张搭子，后一张点数为2、5、6时保留
                int cz=sorted.get(j) - sorted.get(i);
                if(cz == 2 && sorted.size()>2){
                	toRemove[i] = true;
                    toRemove[j] = true;    
                    // The pair is kept when the next tile in sorted order has value 2, 5 or 6. For
                    // [101, 103, 105], 101 and 103 are kept because 105 follows them, then 103 and
                    // 105 are removed, leaving [101]. For [103, 105, 107], 103 and 105 go and
                    // [107] remains.
                    if(j+1<sorted.size() &&(sorted.get(j+1) %100 == 2  || sorted.get(j+1)%100 == 5|| sorted.get(j+1)%100 == 6)){
                    	toRemove[i] = false;
                        toRemove[j] = false;    
                    }
                    break;
                }else if(cz > 2) {
                    break;
                }
                
            }
        }

      

        // 构建结果
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < n; i++) {
            if (!toRemove[i]) {
                result.add(sorted.get(i));
            }
        }

        // 用结果替换原list的内容
        cards.clear();
        cards.addAll(result);
      }

      
      
    //如果剩余的牌与手牌相差1或2，从剩余的牌的数组里删除
  	public static void haveBetween(List<Integer> cards,List<Integer> cardInHand){
  		// Suits are 100 apart, so a difference of 1 or 2 only matches within one suit; a leftover
  		// tile goes if any hand tile, itself included, lies next to it or one value away.
  		if(cards.size() > 1&& cardInHand.size()>1){
	  		Set<Integer> toRemove = new HashSet<Integer>(); // 记录要删除的卡片	
			for (int handCard : cardInHand) {   // handCard是手牌   cards是剩余的牌的集合
	            for (int card : cards) {
	                int diff = Math.abs(card - handCard);
	                if (diff == 1 || diff == 2) {
	                    toRemove.add(card);
	                }
	            }
			 }
			
			 // The set holds distinct values, so with [103, 103] and set {103} the test passes and
			 // removeAll clears every copy.
			 if(cards.size()-toRemove.size()>0){
			 	cards.removeAll(toRemove);
			 	
				}
			 if(!toRemove.isEmpty()){
			   	System.out.println("删除的牌: " + toRemove);
			   	System.out.println("cards剩余: " + cards);
			 }
  		}
	}

  

      /**
       * Walks suits and values in ascending order, so the list it builds comes out sorted.
       */
      private static List<Integer> convertCountToCards(int[][] counts) {
    	  List<Integer>  cardInHand = new ArrayList<>();
    	  
    	  for (int typeIdx = 0; typeIdx < counts.length; typeIdx++) {
    	        int type = typeIdx + 1; // 将索引转换为类型值
    	        // 遍历每个点数
    	        for (int value = 1; value < counts[typeIdx].length; value++) {
    	            int count = counts[typeIdx][value];
    	            // 根据该牌的数量添加到手牌列表
    	            for (int i = 0; i < count; i++) {
    	                int card = type * 100 + value;
    	                cardInHand.add(card);
    	            }
    	        }
    	    }
    	    return cardInHand;
      }

      
      /**
       * Sorts the caller's list in place and runs checkNormalHu only for its printed output; the
       * returned card is always 0.
       */
      public static int  ckeckOutCard(List<Integer> cardInhand) {

    	  int card = 0;    	
      	  Collections.sort(cardInhand); 
      	  System.out.println("手牌："+cardInhand);
      	  Map<String, Object> map = new HashMap<>();
      	   checkNormalHu(cardInhand,map);
      	  
    	  return card;
      }

      
      
    //checktingpai
    public static  List<Integer> checktingpai(List<Integer> cardhand){
	  
	  // tmphc is the caller's list itself, not a copy: each pass takes the head tile off, tests
	  // the rest, then appends that tile at the end. After size passes this rotation on its own
	  // restores the original order.
	  List<Integer> tpcards =new ArrayList<Integer>();
	  List<Integer> tmphc=cardhand;
  	  
	  for(int i=0;i<cardhand.size();i++){
		  int tmpcard=tmphc.get(0);
		//先剔除
		  tmphc.remove(0);
		  //花色1
		  for (int j = 101; j <=109; j++) {
			  	// A removed tile is recorded once if some suited tile from 101-109, 201-209 or
			  	// 301-309 makes WinCard.tryWin return true for the remaining hand.
			  	WinCard win = new WinCard(tmphc, j);
			  	if(win.tryWin()){
			  		if(!tpcards.contains(tmpcard)){
			  			tpcards.add(tmpcard);
			  		}
			  	}
			  }
		  //花色2
	      for (int j = 201; j <=209; j++) {
		  	WinCard win = new WinCard(tmphc, j);
		  	if(win.tryWin()){
		  		if(!tpcards.contains(tmpcard)){
		  			tpcards.add(tmpcard);
		  		}
		  	}
		  }
		  //花色3
	      for (int j = 301; j <=309; j++) {
		  	WinCard win = new WinCard(tmphc, j);
		  	if(win.tryWin()){
		  		if(!tpcards.contains(tmpcard)){
		  			tpcards.add(tmpcard);
		  		}
		  	}
		  }

	     tmphc.add(tmpcard);
	  }
  
    return tpcards;
    }
    /**
     * Checks only the value, so a 2, 5 or 8 of any suit qualifies, unlike is258Jiang.
     */
    public static boolean isJiangPai(int card) {
		if(card %100 == 2 || card %100 == 5 || card %100 == 8) {
			return true;
		}
		return false;
  }

    /**
     * Returns how many distinct 2/5/8 tiles appear at least twice. Each match replaces
     * "jiangcard", so the map keeps only the one met last in HashMap key order.
     */
    public static int checkduijiang(List<Integer> cardInHand,Map<String, List<Integer>> map ) {
	  
	      Map<Integer, Integer> countMap = new HashMap<>();
	      // 统计每个数字的出现次数
	      for (Integer item : cardInHand) {
	          countMap.put(item, countMap.getOrDefault(item, 0) + 1);
	      }
	      int jiangnum = 0;
	      // 检查是否有2个或以上的相同数字，且值为2、5、8
	      for (Integer key : countMap.keySet()) {
	          if (isJiangPai(key)) {
	              if (countMap.get(key) >= 2) {
	            	  jiangnum++;
	            	  List<Integer> tmpI = new ArrayList<>();
	            	  tmpI.add(key);
	            	  map.put("jiangcard", tmpI);
	              }     	  
	          }
	      }
	      return jiangnum;
    }

      


      /**
       * 分析最佳的出牌选择
       */
      
      public static List<Integer> analyzeBestDiscard(List<Integer>cardInHand) {
        // 找到打出后能听牌的牌
   
        List<Integer> checktingpai = checktingpai(cardInHand);
        // checktingpai has already rotated the hand back to its starting order, so checkNormalHu
        // then sees the same sequence of tiles.
        System.out.println("打出这种牌后可以听牌 "+checktingpai);

 		   Map<String, Object> map = new HashMap<>();

 		  checkNormalHu(cardInHand,map);

		  List<Integer> suggested = (List<Integer>) map.get("cardResiue");
		   List<Integer> zuizhongchupai = new ArrayList<Integer>(); 
		   
		   // 取能听牌的牌与建议打出的牌的交集
		   if(checktingpai.size() >0 ){
			   
			   // Every equal pair is added, so a tile that appears twice among the leftovers is
			   // added twice.
			   for(Integer test1 : checktingpai){
				   for(Integer test2  : suggested){
					  if(test1.equals(test2)){
						  zuizhongchupai.add(test1);
					  }
				   }
			   }
		   }
		   
		   if(checktingpai.size()>1 && zuizhongchupai.size() ==0 ){
				zuizhongchupai.addAll(checktingpai);  
		   }
		   // When nothing overlaps, the tingpai list is used; only when that is empty too are the
		   // leftovers used, and an empty list comes back if both are empty.
		   if(zuizhongchupai.size() ==0 ){ //没有交集时使用能听牌的牌
				zuizhongchupai.addAll(checktingpai);  
		   }
		   if(zuizhongchupai.size() ==0 ){ //仍为空时使用建议打出的牌
				zuizhongchupai.addAll(suggested);  
		   }
		   
		   System.out.println("zuizhongchupai"+zuizhongchupai);
		   if(zuizhongchupai.isEmpty() ){
			   return  new ArrayList<>();
		   }else{
		     return zuizhongchupai;
		   }
      }
      
    

      
      
      /**
       * 计算听牌数量
       */
      private static int countTingCards(List<Integer> hand) {
      	// Tries each of the 27 suited tiles and 7 honour tiles (401-404 and 501-503) as a
      	// fourteenth tile on a sorted copy, counting those that checkNormalHu reports as a win;
      	// each trial prints its own output.
      	int tingCount = 0;
      	
      	// 遍历所有可能的牌
      	for (int type = 1; type <= 3; type++) { // 只考虑主要花色
      		for (int value = 1; value <= 9; value++) {
      			int testCard = type * 100 + value;
      			
      			// 检查这张牌是否能完成胡牌
      			List<Integer> testHand = new ArrayList<>(hand);
      			testHand.add(testCard);
      			Collections.sort(testHand);
      			
      			Map<String, Object> testMap = new HashMap<>();
      			if (checkNormalHu(testHand, testMap) == 0) {
      				tingCount++;
      			}
      		}
      	}
      	
      	// 检查字牌
      	for (int type = 4; type <= 5; type++) {
      		int max = (type == 4) ? 4 : 3; // 风牌4种，箭牌3种
      		for (int value = 1; value <= max; value++) {
      			int testCard = type * 100 + value;
      			
      			List<Integer> testHand = new ArrayList<>(hand);
      			testHand.add(testCard);
      			Collections.sort(testHand);
      			
      			Map<String, Object> testMap = new HashMap<>();
      			if (checkNormalHu(testHand, testMap) == 0) {
      				tingCount++;
      			}
      		}
      	}
      	
      	return tingCount;
      }
      
      
    /////////////////////////////////////算法 选择最佳的出牌 ////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 按优先级选择卡片
 * 优先级规则：
 * 1. 点数9 > 点数1 > 点数2/8 > 点数3~7 > 其他
 * 2. 同优先级时选择点数更小的
 */
public static Integer selectBestCardByPriority(List<Integer> cards) {
    // Lower priority numbers win, and within a priority the smaller value wins, with the first
    // such card kept on a tie: [203, 109, 101] returns 109.
    if (cards == null || cards.isEmpty()) {
        return null;
    }
    
    Integer bestCard = null;
    int bestPriority = Integer.MAX_VALUE; // 优先级数字越小越好
    
    for (Integer card : cards) {
        int value = card % 100; // 提取卡片点数
        int priority = getCardPriority(value);
        
        if (priority < bestPriority) {
            bestPriority = priority;
            bestCard = card;
        } else if (priority == bestPriority) {
            // 同优先级时选择点数更小的
            if (bestCard == null || (value < bestCard % 100)) {
                bestCard = card;
            }
        }
    }
    
    return bestCard;
}

/**
 * 获取卡片点数对应的优先级
 * 1 = 点数9
 * 2 = 点数1
 * 3 = 点数2、8
 * 4 = 点数3~7
 * 5 = 其他
 */
private static int getCardPriority(int value) {
    // Values outside 1-9 fall to priority 5, the lowest.
    if (value == 9) {
        return 1;
    } else if (value == 1) {
        return 2;
    } else if (value == 2 || value == 8) {
        return 3;
    } else if (value >= 3 && value <= 7) {
        return 4;
    } else {
        return 5;
    }
}



/**
 * 优先在非258牌中选择
 * 如果只有258牌，则在258牌中选择
 * 
 * @param cards 卡片列表
 * @return 最佳卡片，如果cards为空则返回null
 */
public static Integer selectBestCardRemove258(List<Integer> cards) {
    // A single card is returned even when it is a 2/5/8; for [105, 203, 208], 105 and 208 are set
    // aside and 203 is chosen.
    if (cards == null || cards.isEmpty()) {
        return null;
    }
    
    // 只有一张牌时直接返回
    if (cards.size() == 1) {
        return cards.get(0);
    }
    
    // 分离258将牌和其他牌
    List<Integer> non258Cards = new ArrayList<>();
    List<Integer> is258Cards = new ArrayList<>();
    
    for (Integer card : cards) {
        if (is258Jiang(card)) {
            is258Cards.add(card);
        } else {
            non258Cards.add(card);
        }
    }
    
    // 调试信息
    System.out.println("258将牌: " + is258Cards);
    System.out.println("非258牌: " + non258Cards);
    
    // 优先从非258牌中选择
    if (!non258Cards.isEmpty()) {
        return selectBestSingleCard(non258Cards);
    }
    
    // 如果只有258牌，从258牌中选择
    if (!is258Cards.isEmpty()) {
        return selectBestSingleCard(is258Cards);
    }
    
    return null;
}

/**
 * 判断卡片是否为258将牌
 * 只有花色1~3的点数2、5、8为将牌
 * 
 * @param card 卡片值
 * @return 是否为258将牌
 */
private static boolean is258Jiang(int card) {
    // Only suits 1 to 3 count here, so a 402 or 505 is treated as an ordinary tile.
    int type = card / 100;   // 牌的花色
    int value = card % 100;  // 牌的点数
    
    if (type >= 1 && type <= 3) {
        return value == 2 || value == 5 || value == 8;
    }
    
    return false;
}

/**
 * 从单张牌中选择最佳的
 * 优先级：点数1/9 > 点数2/8 > 第一张
 * 
 * @param cards 单张牌列表
 * @return 最佳单张牌
 */
public static Integer selectBestSingleCard(List<Integer> cards) {
    // Unlike getCardPriority, 1 and 9 rank equally, so the first of them in list order is
    // returned.
    if (cards == null || cards.isEmpty()) {
        return null;
    }
    
    // 优先级1：点数为1或9
    for (Integer card : cards) {
        int value = card % 100;
        if (value == 1 || value == 9) {
            return card;
        }
    }
    
    // 优先级2：点数为2或8
    for (Integer card : cards) {
        int value = card % 100;
        if (value == 2 || value == 8) {
            return card;
        }
    }
    
  
    // 没有以上牌时返回第一张
    return cards.get(0);
}



      /**
       * Runs the discard analysis on a fixed 14-tile hand, picks one tile from the result, then
       * reruns checkNormalHu on the same list to print the map it fills.
       */
      public static void main(String[] args) {
  	
		 List<Integer> test1 =new ArrayList<>();
		 test1.add(209);
		 test1.add(208);
		 test1.add(208);
		 test1.add(207);
		 test1.add(205);
		 test1.add(107);
		 test1.add(107);
		 test1.add(105);
		 test1.add(104);
		 test1.add(103);
		 test1.add(103);
		 test1.add(103);
		 test1.add(102);
		 test1.add(104);
     		System.out.println("手牌："+test1);
     		List<Integer> tmp =analyzeBestDiscard(test1);
  		Integer ww = selectBestCardRemove258(tmp);

     		Map<String, Object> mapSS = new HashMap<>();
     	
     		checkNormalHu(test1,mapSS);
     		System.out.println("map:"+mapSS);
     		System.out.println("ww"+ww);
       
      }
      
}
