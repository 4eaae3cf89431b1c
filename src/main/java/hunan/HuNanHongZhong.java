/*
 * Keeps a robot's hand and its discard history for a card game and chooses moves through one
 * shared HongZhongSuanFaTest. cardInHead loads the dealt cards, getCard adds each drawn card and
 * reruns the analyses, and outCard asks the algorithm which card to play, falling back to the
 * first card in hand. actionCard answers the first tip with a 612 request and consults shouldPong
 * for type 2. shanchuchuguopai takes a card back out of the discard history for some operation
 * types.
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
import taurus.util.HongZhongSuanFaTest;

public class HuNanHongZhong {

    /**
     * Static and overwritten by every 812 message; outCard passes it to outCardSuanFa together
     * with the hand.
     */
    public static int hongZhongCard = 0;
    private List<Integer> hongZhongCardInhand = new ArrayList<>(); //手牌
    private List<Integer> hongZhongchuguopai = new ArrayList<>(); //出过的牌


    public static int seat = 0;
    public static int playerId = 0;
    public String session = "";
    public String token = "";

    public List<Integer> getHongZhongCardInhand() {
        return hongZhongCardInhand;
    }

    public List<Integer> getChuGuoCardInhand() {
        return hongZhongchuguopai;
    }

    /**
     * One static analyzer serves all instances, so its drawnCards field holds the latest draw seen
     * by any of them.
     */
    private static HongZhongSuanFaTest hongZhongSuanFaTest = new HongZhongSuanFaTest();


    public static String drawCard(String command, Message message) {
        if (command.equalsIgnoreCase("812")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            hongZhongCard = param.getInt("card");
        }
        return null;
    }

    // 获取摸牌信息
    public String getCard(String command, Message message) {
        if (command.equalsIgnoreCase("819")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            // Only messages that carry a player are handled, and the drawn card is added to this
            // hand whatever player value the message names.
            if (param.getInt("player") != null) {
                // 获取摸的牌
                int drawnCard = param.getInt("card");
                hongZhongSuanFaTest.drawnCards = drawnCard;

                // 更新手牌
                hongZhongCardInhand.add(drawnCard);
                // separateAndAnalyzeHand and findDiscardToTing get this copy, while
                // analyzeDrawCard receives the stored list itself.
                List<Integer> newHand = new ArrayList<>(hongZhongCardInhand);

                // 重新分析整理后的手牌
                hongZhongSuanFaTest.separateAndAnalyzeHand(newHand);

                // 分析摸到的牌
                hongZhongSuanFaTest.analyzeDrawCard(hongZhongCardInhand, drawnCard);

                // 查找打出后可听牌的选项
                Map<Integer, Set<Integer>> discardOptions = hongZhongSuanFaTest.findDiscardToTing(newHand);
                if (!discardOptions.isEmpty()) {
                }
            }
        }
        return null;
    }

    // 添加碰牌判断方法，基于算法类的功能
    public boolean shouldPong(int proposedCard) {
        return hongZhongSuanFaTest.shouldPong(proposedCard, hongZhongCardInhand);
    }

    public String cardInHead(String command, Message message, TaurusClient client) {
        if (command.equalsIgnoreCase("811")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            ITArray cardList = param.getTArray("card_list");
            // Only the add is looped; the check for more than 13 cards runs once, after the whole
            // deal is loaded.
            for (int i = 0; i < cardList.size(); i++)
                hongZhongCardInhand.add(cardList.getInt(i));
                if(hongZhongCardInhand.size() > 13) {
                    outCard(client);
                }

        }
        return null;
    }

    public String actionCard(ITObject param, TaurusClient client) {
        // 获取所有可选操作
        ITArray tipList = param.getTArray("tip_list");

        // 变量初始化（提前声明）
        int id = 0, type = 0, opcard = 0;
        ITObject params = TObject.newInstance();

        // 从tip_list中提取数据
        if (tipList != null && tipList.size() > 0) {
            TObject firstTip = (TObject) tipList.get(0).getObject();
            id = firstTip.getInt("id");
            type = firstTip.getInt("type");
            opcard = firstTip.getTArray("opcard").getInt(0);
        }

        // 直接根据type处理操作，不考虑分值
        if (type == 2) { // 碰牌操作
            // 使用规则判断是否应该碰牌
            if (shouldPong(opcard)) {
                // 如果规则判断应该碰，执行碰牌
                params.putString("session", session+","+token);
                // When shouldPong agrees, the reply is qi 0 and id 1, and Util.removeCard is
                // called for opcard with count 2. The else branch replies qi 1 and id 0 and leaves
                // the hand unchanged.
                params.putInt("qi", 0);
                params.putInt("id", 1);
                Util.removeCard(hongZhongCardInhand, opcard, 2);
            } else {
                // 如果规则判断不应碰，执行过牌
                params.putString("session", session+","+token);
                params.putInt("qi", 1);
                params.putInt("id", 0);
            }
        } else if (type == 6) {
            // Types 6, 3, 4 and 5 all reply with qi 0 and id 1. They differ only in the count
            // passed to Util.removeCard for opcard: no call for 6, then 3, 4 and 1.
            params.putString("session", session+","+token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
        } else if (type ==3) {
            params.putString("session", session+","+token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(hongZhongCardInhand, opcard, 3);
        } else if (type ==4) {
            params.putString("session", session+","+token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(hongZhongCardInhand, opcard, 4);
        } else if (type ==5 ) {
            params.putString("session", session+","+token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            Util.removeCard(hongZhongCardInhand, opcard, 1);
        }

        client.send("612", params, response -> {
        });

        return null;
    }

    // 切换玩家
    public static String changePlayer(String command, Message message) {
        if (command.equalsIgnoreCase("820")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
        }
        return null;
    }


    public String outCard(TaurusClient client) {

        hongZhongSuanFaTest.separateAndAnalyzeHand(hongZhongCardInhand);
        String hongzhongOutCard = hongZhongSuanFaTest.outCardSuanFa(hongZhongCardInhand, hongZhongCard);
        ITObject params = TObject.newInstance();

        int cardToOut;
        // A null or empty answer falls back to the first card in hand; a non-numeric answer throws
        // NumberFormatException.
        if (StringUtil.isNotEmpty(hongzhongOutCard)) {
            cardToOut = Integer.parseInt(hongzhongOutCard);
        }  else {
            cardToOut = hongZhongCardInhand.get(0);
        }

        // 添加出牌数据
        params.putInt("card", cardToOut);

        // outcard_list carries only earlier discards, because the chosen card joins the history
        // after this step. The first play therefore sends no outcard_list.
        int outCountBefore = hongZhongchuguopai.size();
        if (outCountBefore >= 1) {
            // 使用subList方法获取前outCountBefore个元素
            List<Integer> cardsToSend = hongZhongchuguopai.subList(0, outCountBefore);
            // 转换为TArray并发送到服务器
            params.putTArray("outcard_list", CardUtil.maJiangToTArray(cardsToSend));
        }

        // card_list is built before the removal, so it still includes the card being played.
        // Example: hand [1, 2, 5] playing 5 sends card_list [1, 2, 5]; the hand then becomes [1,
        // 2], because remove(Integer.valueOf) drops one matching value and not an index, and the
        // history gains 5.
        params.putTArray("card_list", CardUtil.maJiangToTArray(hongZhongCardInhand));
        hongZhongchuguopai.add(cardToOut);

        // 从手牌中移除已打出的牌
        hongZhongCardInhand.remove(Integer.valueOf(cardToOut));


        // 添加会话信息
        params.putString("session", session + "," + token);

        // 发送出牌请求到服务器
        client.send("611", params, response -> {
        });

        return null;
    }

    public String shanchuchuguopai(ITObject param) {
        if (param == null) {
            return null;
        }

        // 从消息中获取牌和操作类型
        Integer card = param.getInt("card");  // 操作的牌
        Integer type = param.getInt("type");  // 操作类型

        // 仅特定操作类型需要从已出牌列表中移除牌
        if (type == 2 || type == 3 || type == 5) {
            // type must be present, since the comparisons unbox it. remove(Integer) drops the
            // first equal value from the history, and does nothing if card is absent.
            getChuGuoCardInhand().remove(card);
        }


        return null;
    }
}
