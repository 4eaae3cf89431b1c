/*
 * Runs one mahjong bot's game state for a Taurus client: it reacts to server broadcasts by command
 * code (811 deal, 812 announced discard, 819 draw, 820 turn change) and answers with 611 discard
 * or 612 action messages. Each instance keeps its own hand and the cards it has discarded. The
 * last announced card and the seat are static, so all instances share them. Choosing a discard and
 * deciding on pong or kong go to one shared ZhuanZhuanSuanFaTest instance. The session and token
 * fields must be set before any send, because they are joined as "session,token" into the outgoing
 * params.
 */
package hunan;

import com.game.Util;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;
import com.taurus.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.client.Message;
import taurus.client.TaurusClient;
import taurus.util.CardUtil;
import taurus.util.ZhuanZhuanSuanFaTest;

public class HuNanZhuanZhuan {


    /**
     * Last card announced by an 812 broadcast, or 0 before the first one; outCard passes it to the
     * algorithm.
     */
    public static int zhuanZhuanCard = 0;
    /**
     * The bot's hand. Cards are added on 811 and 819 and removed on discards and melds.
     */
    private List<Integer> zhuanZhuanCardInhand = new ArrayList<Integer>();
    /**
     * Cards this bot has discarded, in order. They go out as outcard_list with each later discard,
     * and claimed ones are dropped by shanchuchuguopai.
     */
    private List<Integer> zhuanZhuanchuguopai = new ArrayList<Integer>();
    
    // 智能算法测试对象
    private static ZhuanZhuanSuanFaTest zhuanZhuanSuanFaTest = new ZhuanZhuanSuanFaTest();


    /**
     * Only printed, in shanchuchuguopai; it is never compared with any seat.
     */
    public static int seat = 0;
    public String session = "";
    public String token = "";

    /**
     * Returns the live list, so a caller's edits change the bot's hand.
     */
    public List<Integer> getZhuanZhuanCardInhand() {
        return zhuanZhuanCardInhand;
    }


    public List<Integer> getZhuanZhuanchuguopai() {
        return zhuanZhuanchuguopai;
    }

    /**
     * Handles only 811 and always returns null. Cards are appended, not replaced, so the hand must
     * be empty when the deal arrives.
     */
    public String cardInHead(String command, Message message, TaurusClient client) {
        //服务器广播，初始化手牌
        if (command.equalsIgnoreCase("811")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }

            ITArray cardList = param.getTArray("card_list");
            for (int i = 0; i < cardList.size(); i++) {
                zhuanZhuanCardInhand.add(cardList.getInt(i));
            }
            // A hand over 13 cards means this seat holds the extra card and must discard now. With
            // 14 cards, outCard runs first, so the log prints the first card left after the
            // discard, not the card sent.
            if (zhuanZhuanCardInhand.size() > 13) {
                outCard(client);
                if (!zhuanZhuanCardInhand.isEmpty()) {
                    System.out.println("机器人:" + param.getInt("seat") + "为庄家，需要出牌1111," + "牌为：" + zhuanZhuanCardInhand.get(0));
                } else {
                    System.out.println("机器人:" + param.getInt("seat") + "为庄家，需要出牌1111，但手牌为空");
                }

            }
            System.out.println("机器人:" + param.getInt("bank_seat") + "初始化手牌,牌为：" + zhuanZhuanCardInhand.toString());
        }
        return null;
    }

    /**
     * Gets the discard as a string from the algorithm, using the hand and the last announced card.
     * It updates local state before sending, and the reply callback only logs, so a rejected
     * discard is not rolled back.
     */
    public void outCard(TaurusClient client) {

        // 使用智能算法选择要出的牌
        String zhuanZhuanOutCard = zhuanZhuanSuanFaTest.outCardSuanFa(zhuanZhuanCardInhand, zhuanZhuanCard);
        
        // 构建出牌参数
        ITObject params = TObject.newInstance();
        int cardToOut;
        
        if (StringUtil.isNotEmpty(zhuanZhuanOutCard)) {
            // A non-empty result must be a decimal integer, or parseInt throws.
            cardToOut = Integer.parseInt(zhuanZhuanOutCard);
        } else {
            // 如果算法没有返回有效牌，默认出第一张牌
            cardToOut = zhuanZhuanCardInhand.get(0);
        }

        params.putString("session", session + "," + token);
        params.putInt("card", cardToOut);

        // The current card is added only at 96, so outcard_list holds the discards made before
        // this one. For example, after discarding 3 then 7, discarding 9 sends [3,7].
        int len = zhuanZhuanchuguopai.size();
        if (len >= 1) {
            // 附带已出过的全部牌
            List<Integer> result = zhuanZhuanchuguopai.subList(0, len);
            params.putTArray("outcard_list", CardUtil.maJiangToTArray(result));
        }
        // Built before the removal at 98, so it is made from the hand that still holds the card
        // being discarded.
        params.putTArray("card_list", CardUtil.maJiangToTArray(zhuanZhuanCardInhand));
        zhuanZhuanchuguopai.add(cardToOut);
        System.out.println("机器人出牌: " + cardToOut);
        // Boxing makes this remove one matching value; with a bare int, List.remove would treat it
        // as an index.
        zhuanZhuanCardInhand.remove(Integer.valueOf(cardToOut));

        System.out.println("目前机器人剩余手牌：" + zhuanZhuanCardInhand.toString());
        client.send("611", params, (response) -> {
            System.out.println("出牌成功: " + response.returnCode);
        });
    }

    /**
     * Handles only 812 and records the announced card for outCard. Assigning to an int unboxes, so
     * a missing "card" key throws NullPointerException.
     */
    public static String drawCard(String command, Message message) {
        if (command.equalsIgnoreCase("812")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            //服务器广播，当前要出的牌
            zhuanZhuanCard = param.getInt("card");
            System.out.println("出牌广播" + zhuanZhuanCard);

            System.out.println("座位号:" + param.getInt("seat") + "的用户出牌:" + param.getInt("card"));
        }
        return null;
    }

    /**
     * Handles only 819. The drawn card goes into the hand only when the message carries "player".
     * The analysis results are only logged, and no discard is sent here.
     */
    public String getCard(String command, Message message) {

        //广播，到当前座位号摸牌的逻辑
        if (command.equalsIgnoreCase("819")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }

            int gameCard = param.getInt("card");
            System.out.println("轮到座位号:" + param.getInt("seat") + "的用户摸牌,牌为：" + gameCard);

            if (param.getInt("player") != null) {
                zhuanZhuanCardInhand.add(gameCard);
                
                // 摸牌后使用智能算法进行分析
                System.out.println("\n===== 摸牌分析开始 =====");
                
                // 分析摸牌对手牌的影响
                List<Integer> tempHand = new ArrayList<>(zhuanZhuanCardInhand);
                // The sort works on a copy, so the hand keeps its order; outCard's fallback takes
                // element 0 of that hand.
                tempHand.sort(Integer::compareTo);
                
                // 使用分析工具分析摸牌后的手牌状态
                if (zhuanZhuanSuanFaTest != null) {
                    // Gets the live hand, which already holds the drawn card.
                    boolean isTing = zhuanZhuanSuanFaTest.analyzeDrawCard(zhuanZhuanCardInhand, gameCard);
                    if (isTing) {
                        System.out.println("\n摸牌后已进入听牌状态！");
                    }
                    
                    // 如果需要更详细的分析，可以调用 findDiscardToTing
                    Map<Integer, Set<Integer>> discardToTingMap = zhuanZhuanSuanFaTest.findDiscardToTing(tempHand);
                    if (discardToTingMap != null && !discardToTingMap.isEmpty()) {
                        System.out.println("可打出后听牌的牌数量: " + discardToTingMap.size());
                    }
                }
                
                System.out.println("===== 摸牌分析结束 =====");
            }

        }
        return null;
    }

    /**
     * Only logs the new seat; no state changes.
     */
    public static String changePlayer(String command, Message message) {
        if (command.equalsIgnoreCase("820")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }

            System.out.println("出牌权转移到座位号:" + param.getInt("seat") + "的用户");
        }
        return null;
    }

    /**
     * Acts on the first tip only. Per the log texts, type 2 is pong, 3, 4 and 5 are kong variants
     * and 6 is hu. If the tip list is null or empty, type stays 0, no branch fills params, and a
     * 612 with no fields is sent.
     */
    public String actionCard(ITObject param, TaurusClient client) {
        ITArray tipList = param.getTArray("tip_list");
        int id = 0;
        int type = 0;
        int opcard = 0;
        ITObject params = TObject.newInstance();
        if (tipList != null) {
            if (tipList.size() > 0) {
                // The tip's id is only logged; the reply always uses fixed ids.
                TObject firstTip = (TObject) tipList.get(0).getObject();
                id = firstTip.getInt("id");
                type = firstTip.getInt("type");
                opcard = firstTip.getTArray("opcard").getInt(0);
                System.out.println("id ++ " + id);
                System.out.println("type ++ " + type);
                System.out.println("机器人收到牌：" + opcard + "，当前手牌：" + zhuanZhuanCardInhand);

            }
        }



        //碰牌智能决策逻辑
        if (type == 2 && zhuanZhuanSuanFaTest != null) { // 碰牌
            // A copy is passed, so the algorithm cannot change the real hand.
            List<Integer> tempHands = new ArrayList<Integer>(zhuanZhuanCardInhand);
            boolean shouldPong = zhuanZhuanSuanFaTest.shouldPong(opcard, tempHands);

            if (!shouldPong) {
                // 决定不碰，选择其他操作（如过）
                params.putInt("qi", 1);
                params.putInt("id", 0);
                System.out.println("智能决策：不碰该牌，保持手牌灵活性");
                client.send("612", params, (response) -> {
                    System.out.println("操作成功: " + response.returnCode);
                });
                return null;
            }
        }




        //杠牌智能决策逻辑
        if ((type == 3 || type == 4 || type == 5) && zhuanZhuanSuanFaTest != null) { // 杠牌
            List<Integer> tempHands = new ArrayList<Integer>(zhuanZhuanCardInhand);
            boolean shouldGang = zhuanZhuanSuanFaTest.shouldGang(opcard, tempHands, type);
            
            if (!shouldGang) {
                // 决定不杠，选择其他操作（如过）
                params.putInt("qi", 1);
                params.putInt("id", 0);
                System.out.println("智能决策：不杠该牌，保持手牌灵活性");
                client.send("612", params, (response) -> {
                    System.out.println("操作成功: " + response.returnCode);
                });
                return null;
            }
        }



        // Accept replies send qi=0 and id=1. The count given to Util.removeCard depends on type: 2
        // for pong, 3 for type 3, 4 for type 4, 1 for type 5, and type 6 removes nothing.
        if (type == 2) {
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(zhuanZhuanCardInhand, opcard, 2);
            System.out.println("执行碰牌：" + opcard);
        } else if (type == 6) {
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            System.out.println("执行胡牌：" + opcard);
        } else if (type == 3) {
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(zhuanZhuanCardInhand, opcard, 3);
            System.out.println("执行吃杠：" + opcard);
        } else if (type == 4) {
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(zhuanZhuanCardInhand, opcard, 4);
            System.out.println("执行自杠：" + opcard);
        } else if (type == 5) {
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(zhuanZhuanCardInhand, opcard, 1);
            System.out.println("执行碰后补杠：" + opcard);
        }

        System.out.println("执行id为：0的操作");
        client.send("612", params, (response) -> {
            System.out.println("操作成功: " + response.returnCode);
        });

        return null;
    }


    /**
     * Takes a claimed card out of this bot's discard list, so later outcard_list values leave it
     * out. from_seat is only printed, so a matching card is dropped whichever seat made the meld.
     */
    public String shanchuchuguopai(ITObject param) {
        if (param == null) {
            return null;
        }
        Integer card = param.getInt("card");
        Integer type = param.getInt("type");
        Integer from_seat = param.getInt("from_seat");
        System.out.println("删除出过的牌组 card  " + card);
        System.out.println("删除出过的牌组 type  " + type);
        System.out.println("删除出过的牌组 from_seat  " + from_seat);

        System.out.println("机器人 seat  " + seat);

        // The comparison unboxes type, so a missing "type" key throws. For example, card 5 with
        // type 2 turns discards [3,5,5] into [3,5], since only the first match is removed.
        if (type == 2 || type == 3 || type == 5) {
            zhuanZhuanchuguopai.remove(Integer.valueOf(card));
            System.out.println("删除出过的牌组 成功");
        }
        return null;
    }
}
