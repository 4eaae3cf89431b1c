/*
 * Holds a robot's hand for a card game, the last broadcast play, and a per-seat history of
 * remaining card counts. paoDeKuaiCardInHead appends dealt cards, and paoDekuaiChupaiGuangBo
 * records each play broadcast. outCard hands all three to PaoDeKuaiSuanFaTest to choose cards,
 * sends them with command 1013 and passes them to CardUtil.removeCard along with the hand.
 */
package hunan;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.client.TaurusClient;
import taurus.util.CardObj;
import taurus.util.CardUtil;
import taurus.util.PaoDeKuaiSuanFaTest;

public class HuNanPaoDeKuai {
    public static int seat = 0;
    // 存储每个座位出牌前的剩余牌张数
    private Map<Integer, List<Integer>> seatRemainHistory = new HashMap<>();

    // 提供公共getter方法以访问历史记录
    public Map<Integer, List<Integer>> getSeatRemainHistory() {
        return seatRemainHistory;
    }

    private List<CardObj> paoDekuaiCardInhand = new ArrayList<>(); //手牌
    public String session = "";
    public String token = "";
    private ITObject card_list = TObject.newInstance();
    public List<CardObj> getPaoDekuaiCardInhand() {
        return paoDekuaiCardInhand;
    }

    public ITObject getCard_list() {
        return card_list;
    }

    /**
     * Both fields are static, so they hold the latest broadcast for every instance; outCard reads
     * remain.
     */
    public static int guangboseat = 0;  // 广播座位号
    public static int remain = 0;  // 剩余张数

    public String outCard(TaurusClient client) {
        // 要出的牌
        ITArray itArray = PaoDeKuaiSuanFaTest.paoDeKuaiOutCardSuanFa(paoDekuaiCardInhand, card_list, seatRemainHistory);

        // When the last broadcast reported one card remaining and the algorithm returns null, the
        // card chosen by CardUtil.findMaxSingleCard is played instead.
        if (remain == 1 && itArray == null) {
            CardObj maxSingleCard = CardUtil.findMaxSingleCard(paoDekuaiCardInhand);
            itArray = CardUtil.toTArray1(maxSingleCard);
        }

        ITObject params = TObject.newInstance();
        params.putString("session", session + "," + token);
        params.putTArray("card", itArray);
        // all_card is built before the removal, so it still contains the cards being played.
        params.putTArray("all_card", CardUtil.toTArray(paoDekuaiCardInhand));
        CardUtil.removeCard(paoDekuaiCardInhand, CardUtil.toList(itArray));
        client.send("1013", params, response -> {
        });
        return null;
    }

    public String paoDeKuaiCardInHead(ITObject param, TaurusClient client) {
        ITArray cardList = param.getTArray("cards");
        List<CardObj> cardObjs = new ArrayList<>();
        // An empty cards array leaves the hand unchanged; otherwise the converted cards are
        // appended after any cards already held.
        if (cardList.size() == 0) {
        } else {
            cardObjs = CardUtil.toList(cardList);
        }
        paoDekuaiCardInhand.addAll(cardObjs);
        return null;
    }

    public String paoDekuaiChupaiGuangBo(ITObject param) {
        card_list = param.getTObject("card_obj");
        guangboseat = param.getInt("player");  // 更新广播座位号
        remain = param.getInt("remain"); // 更新剩余张数

        // 记录座位出牌前的剩余张数到详细历史记录中
        saveRemainHistory(guangboseat, remain);

        return null;
    }

    public void saveRemainHistory(int guangboseat, int remain) {
        // 确保每个座位出牌前的剩余张数都能被保存
        if (!seatRemainHistory.containsKey(guangboseat)) {
            seatRemainHistory.put(guangboseat, new ArrayList<>());
        }
        // Each seat keeps its counts in broadcast order. Example: seat 2 broadcasting remain 10
        // and then 7 gives {2: [10, 7]}.
        seatRemainHistory.get(guangboseat).add(remain);
    }
}
