/*
 * Tracks one robot's hand for a card game and answers server messages by command code. cardInHead
 * loads the card_list of an 811 message, getCard appends cards drawn at the robot's own seat, and
 * outCard plays the first card in the list. actionCard acts on the first entry of tip_list and
 * replies with 612. outCard and most actionCard branches send session and token joined as
 * "session,token", so both must be set before those calls.
 */
package hunan;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import java.util.ArrayList;
import java.util.List;

import taurus.client.Message;
import taurus.client.TaurusClient;
import taurus.util.CardUtil;

public class HuNanFangPaoFa {
    public static int fangPaoFaCard = 0;
    private List<Integer> fangPaoFaCardInhand = new ArrayList<>(); //手牌
    /**
     * Replaces the hand with a new empty list; a list obtained earlier from getFangPaoFaCardInhand
     * keeps the old cards.
     */
    public void fangPaoFaCardInhand(){
        fangPaoFaCardInhand = new ArrayList<>();
    }
    public List<Integer> getFangPaoFaCardInhand(){
        return fangPaoFaCardInhand;
    }
    public int seat = 0;
    public String session = "";
    public String token = "";
    public String cardInHead(String command, Message message, TaurusClient client) {
            if (command.equalsIgnoreCase("811")) {
                ITObject param = message.param;
                if (param == null){
                    return null;
                }
            // seat is kept so that getCard can tell the robot's own draws from those of other
            // players.
            seat = param.getInt("seat");
            ITArray cardList = param.getTArray("card_list");
            // Only the add is inside the loop; the size check below runs once, after the whole
            // card_list is appended. A hand of more than 19 cards makes the robot play at once.
            for (int i = 0; i < cardList.size(); i++)
                fangPaoFaCardInhand.add(cardList.getInt(i));
                if (fangPaoFaCardInhand.size() > 19) {
                    outCard(client);
                    System.out.println("机器人:" + param.getInt("seat") + "为庄家，需要出牌,牌为：" + fangPaoFaCardInhand.get(0));
                }
                System.out.println("机器人:"+param.getInt("seat") +  "放炮罚初始化手牌,牌为：" + fangPaoFaCardInhand.toString());
        }
        return null;
    }
    public  String getCard(String command, Message message) {
        if (command.equalsIgnoreCase("819")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            System.out.println("轮到座位号:"+param.getInt("seat") + "的用户摸牌,牌为：" + param.getInt("card"));
            // The null check keeps the comparison from unboxing a missing seat; draws at other
            // seats are only printed.
            if (param.getInt("seat")!=null && seat == param.getInt("seat")) {
                fangPaoFaCardInhand.add(param.getInt("card"));
                System.out.println("摸牌后放炮罚 手牌" + fangPaoFaCardInhand);
            }

        }
        return null;
    }
    public String outCard(TaurusClient client) {
        ITObject params = TObject.newInstance();
        params.putString("session", session + "," + token);
        // Plays the card at index 0 and removes it before the 611 reply arrives, so the reply
        // never changes the hand. An empty hand makes get(0) throw IndexOutOfBoundsException.
        params.putInt("card", fangPaoFaCardInhand.get(0));
        System.out.println("放炮罚出牌  "+fangPaoFaCardInhand.get(0));
        fangPaoFaCardInhand.remove(0);
        System.out.println("目前机器人剩余手牌：" + fangPaoFaCardInhand.toString());
        client.send("611", params, response -> {
            System.out.println("出牌成功: " + response.returnCode);
        });
        return null;
    }

    public  static String drawCard(String command, Message message ) {
        if (command.equalsIgnoreCase("812")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            fangPaoFaCard = param.getInt("card");
            System.out.println("出牌广播"+fangPaoFaCard);
            System.out.println("座位号:"+param.getInt("seat") + "的用户出牌:" + param.getInt("card"));
        }
        return null;
    }

    public String actionCard(ITObject param, TaurusClient client) {
        // 获取所有可选操作
        ITArray tipList = param.getTArray("tip_list");

        // 变量初始化（提前声明）
        int id = 0, type = 0, opcard = 0,opcard1 = 0,card = 0;
        ITArray bi_list = null;
        ITObject params = TObject.newInstance();

        // 从tip_list中提取数据
        if (tipList != null && tipList.size() > 0) {
            // Only the first tip is read, and its opcard array must have at least two entries
            // because indexes 0 and 1 are both read.
            TObject firstTip = (TObject) tipList.get(0).getObject();
            id = firstTip.getInt("id");
            type = firstTip.getInt("type");
            card = firstTip.getInt("card");
            opcard = firstTip.getTArray("opcard").getInt(0);
            opcard1 = firstTip.getTArray("opcard").getInt(1);
            bi_list = firstTip.getTArray("bi_list");
            System.out.println("id ++ " + id);
            System.out.println("type ++ " + type);
            System.out.println("opcard ++ " + opcard);
            System.out.println("card ++ " + card);
            System.out.println("bi_list ++ " + bi_list);
        }
        // With no tip_list, type stays 0. Like type 5, it then matches no branch that fills
        // params, so 612 is sent with empty params.
        if (type == 1) {
            params.putString("session", session + "," + token);
            params.putInt("id", id);
            // Type 1 calls CardUtil.removeCard1 with count 1 for opcard and for opcard1, and also
            // for card when bi_list is present. Example: opcard 3, opcard1 4 and card 5 with a
            // bi_list make three calls, for 3, 4 and 5.
            CardUtil.removeCard1(fangPaoFaCardInhand, opcard,1);
            CardUtil.removeCard1(fangPaoFaCardInhand, opcard1,1);
            if (bi_list != null) {
                CardUtil.removeCard1(fangPaoFaCardInhand, card,1);
            }
            System.out.println("删除吃的牌");
        }
        else if (type == 2) {
            params.putString("session", session + "," + token);
            params.putInt("id", id);
            CardUtil.removeCard1(fangPaoFaCardInhand, card,2);
            System.out.println("删除碰的牌");
        }
        else if (type == 3) {
            // Type 3 sends a fixed id 1 instead of the tip id and leaves the hand alone.
            params.putString("session", session + "," + token);
            params.putInt("qi", 0);
            params.putInt("id", 1);
            System.out.println("执行吃杠");
        }
        else if (type == 4) {
            params.putString("session", session + "," + token);
            params.putInt("id", id);
            // Type 4 makes the same count-2 call as type 2. Type 8 sends only the id, without
            // session.
            CardUtil.removeCard1(fangPaoFaCardInhand, card,2);
            System.out.println("执行偎----");
        }
        else if (type == 5) {
        } else if (type ==8) {
            params.putInt("id", id);
        }
        System.out.println("调用612");
        client.send("612", params, response -> {
            System.out.println("操作成功: " + response.returnCode);
        });
        return null;
    }

    public static void fangPaoTipEvent(Message message, TaurusClient client) {
        ITObject param =  message.param;
        Integer card = param.getInt("card");
        ITObject params = TObject.newInstance();
        params.putInt("card",card);
        client.send("823", params, response -> {
            System.out.println("操作成功: " + response.returnCode);
        });
        return;
    }
}
