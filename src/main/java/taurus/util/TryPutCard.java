/*
 * Searches a list of card codes, whose rank is card % 100, for a way to split it into groups by
 * depth-first backtracking. Each step takes the card at index 0 and tries to form a group that
 * starts with it. A group that fits is pushed onto stack before the search recurses, and on
 * failure rollBack pops the group and puts its cards back. cardList, stack, pair_count and
 * zhong_count are shared state for every call on one instance.
 */
package taurus.util;

import com.game.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class TryPutCard {

	public int pair_count;// 将牌的组数
	/**
	 * Groups taken so far, newest on top, so rollBack undoes them in reverse order. It is created
	 * once per instance, so it carries over between trypushcard calls on the same object.
	 */
	public Stack<List<Integer>> stack = new Stack<List<Integer>>();
	public List<Integer> cardList;
	public boolean jiang = true;
	public int zhong_count;// 赖子的数量
	public int zhongid = 0; // 赖子的值

	private void push(List<Integer> cardGroup) {
		stack.push(cardGroup);
	}

	/**
	 * Entries equal to zhongid go back to zhong_count and the rest are appended to cardList. The
	 * re-sort puts the smallest card back at index 0, so the caller's next attempt starts from the
	 * same card. pair_count is not touched, so callers that undo a pair reset it themselves.
	 */
	private void rollBack() {
		List<Integer> cardGroup = stack.pop();
		for (Integer card : cardGroup) {
			if (card == zhongid)
				zhong_count++;
			else
				cardList.add(card);
		}
		Collections.sort(cardList);
	}

	// 顺子 1 2 3
	private boolean tryShunzi(int card) {
		// For example, 107 can form 107,108,109, but 108 would need 110.
		if (card % 100 > 7)// 8、9 起不了顺子
			return false;

		if (Util.checkCard(card + 1, cardList) && Util.checkCard(card + 2, cardList)) {
			Util.removeCard(cardList, card, 1);
			Util.removeCard(cardList, card + 1, 1);
			Util.removeCard(cardList, card + 2, 1);

			List<Integer> cardGroup = new ArrayList<Integer>();
			cardGroup.add(card);
			cardGroup.add(card + 1);
			cardGroup.add(card + 2);
			push(cardGroup);
			return true;
		}
		return false;
	}

	// 刻子
	private boolean tryKezi(int card) {
		if (Util.checkCardAndRomve(card, cardList, 3)) {
			List<Integer> cardGroup = new ArrayList<Integer>();
			cardGroup.add(card);
			cardGroup.add(card);
			cardGroup.add(card);
			push(cardGroup);
			return true;
		}
		return false;
	}

	// 将
	private boolean tryPair(int card) {
		// Only one pair is taken per hand, and pair_count stays 1 once it is set.
		if (pair_count > 0)
			return false;
		// With jiang set, the pair rank must be 2, 5 or 8: 205 passes (205 % 100 = 5) and 207 is
		// refused.
		if (jiang) {
			if (card % 100 != 2 && card % 100 != 5 && card % 100 != 8)
				return false;
		}
		if (Util.checkCardAndRomve(card, cardList, 2)) {
			List<Integer> cardGroup = new ArrayList<Integer>();
			cardGroup.add(card);
			cardGroup.add(card);
			push(cardGroup);
			pair_count = 1;
			return true;
		}
		return false;
	}

	// 刻子 带一个赖子
	private boolean tryKezi1Zhong(int card) {
		if (zhong_count < 1)// 赖子为空
			return false;

		if (Util.checkCardAndRomve(card, cardList, 2)) {
			List<Integer> cardGroup = new ArrayList<Integer>();
			cardGroup.add(card);
			cardGroup.add(card);
			cardGroup.add(zhongid);
			zhong_count -= 1;
			push(cardGroup);
			return true;
		}
		return false;
	}

	// 顺子 带一个赖子
	private boolean tryShunzi1Zhong(int card) {
		// Unlike a plain run, rank 8 may start here: 108 and 109 plus a wildcard.
		if (card % 100 > 8)
			return false;

		if (zhong_count < 1)// 赖子为空
			return false;

		if (Util.checkCard(card + 1, cardList)) {
			// card card+1 赖
			Util.removeCard(cardList, card, 1);
			Util.removeCard(cardList, card + 1, 1);
			zhong_count -= 1;
			List<Integer> cardGroup = new ArrayList<Integer>();
			cardGroup.add(card);
			cardGroup.add(card + 1);
			cardGroup.add(zhongid);
			push(cardGroup);
			return true;
		} else if (Util.checkCard(card + 2, cardList) && (card + 1) % 100 != 0) {
			// card 赖 card+2
			Util.removeCard(cardList, card, 1);
			Util.removeCard(cardList, card + 2, 1);
			zhong_count -= 1;
			List<Integer> cardGroup = new ArrayList<Integer>();
			cardGroup.add(card);
			cardGroup.add(zhongid);
			cardGroup.add(card + 2);
			push(cardGroup);
			return true;
		}
		return false;
	}

	// 将 带一个赖子
	private boolean tryPair1Zhong(int card) {
		if (pair_count > 0)
			return false;
		if (jiang) {
			if (card % 100 != 2 && card % 100 != 5 && card % 100 != 8)
				return false;
		}
		if (zhong_count < 1)// 赖子为空
			return false;

		// Only one copy is removed, because the wildcard stands in for the second.
		Util.removeCard(cardList, card, 1);
		List<Integer> cardGroup = new ArrayList<Integer>();
		cardGroup.add(card);
		cardGroup.add(zhongid);
		push(cardGroup);
		zhong_count -= 1;
		pair_count = 1;
		return true;
	}
	
	
	/**
	 * cardList becomes the caller's own list, so the card is appended to that list. The method
	 * returns 0 on every path and does not use tryinert's result.
	 */
	public int trypushcard(List<Integer> handcards, int card){//手牌+一张牌
		cardList = handcards;
		cardList.add(card);
		tryinert();
		return 0;
	}

	/**
	 * This search only tries pairs on the smallest card and recurses on the rest. It returns 0 on
	 * every path.
	 */
	public int tryinert(){
		if(cardList.size() == 0)return 0;
		int curcard = cardList.get(0);
		if (tryPair(curcard)) {
			if (tryinert() == 0)
				return 0;
			pair_count = 0;
			rollBack();
		}
		return 0;
	}
	
	
	/**
	 * Plain groups are tried first, then groups that use one wildcard. Each successful attempt is
	 * undone with rollBack before the next one is tried.
	 */
	public boolean tryWin() {
		if (cardList.size() == 0 && pair_count == 1)// 牌已全部成组且有一对将
			return true;
		if (cardList.size() == 0)// 若无牌
			return false;
		int curcard = cardList.get(0);
		if (tryPair(curcard)) {
			if (tryWin())
				return true;
			pair_count = 0;
			rollBack();
		}
		if (tryKezi(curcard)) {
			if (tryWin())
				return true;
			rollBack();
		}
		if (tryShunzi(curcard)) {
			if (tryWin())
				return true;
			rollBack();
		}
		if (tryKezi1Zhong(curcard)) {
			if (tryWin())
				return true;
			rollBack();
		}
		if (tryShunzi1Zhong(curcard)) {
			if (tryWin())
				return true;
			rollBack();
		}
		if (tryPair1Zhong(curcard)) {
			if (tryWin())
				return true;
			pair_count = 0;
			rollBack();
		}
		return false;
	}

	public static void main(String[] args) {
		long  time = System.currentTimeMillis();
		// This hand has 14 codes. Each pass removes one, hands over a copy of the other 13 plus
		// the removed card, then reinserts it at the same index so abc is the same for the next
		// pass.
		List<Integer> abc = new ArrayList<>(Arrays.asList(204, 206, 205, 205, 203, 109, 108, 107, 107, 106, 103, 103, 102, 101));
		TryPutCard win = new TryPutCard() ;
		Map<Integer, Integer> bast = new HashMap<>();
		for(int i=0; i<abc.size(); i++){
			int tmpcard = abc.get(i);
			abc.remove(i);
			int per = win.trypushcard(new ArrayList<>(abc), tmpcard);
			// The map is keyed by card value, so duplicates such as 205, 107 and 103 overwrite one
			// entry.
			bast.put(tmpcard, per);
			abc.add(i, tmpcard);

		}
		System.out.println(bast);
		System.out.println(System.currentTimeMillis()-time);
	}
}
