/*
 * Keeps one ChangSha seat's hand, discards and melds, and turns server messages into plays. An 811
 * message deals the hand, and a hand of more than 13 cards plays at once. An 819 message adds a
 * draw. actionCard answers a tip list with a single 612, and outCard picks a card through the
 * algorithm object and sends it as 611. actionCard and outCard change the hand list in place, so
 * the order of calls decides what each algorithm call sees. The algorithm object and the three
 * flag fields are static, so every instance shares them.
 */
package hunan;

import com.game.Util;
import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.client.Message;
import taurus.client.TaurusClient;
import taurus.util.CardUtil;
import taurus.util.ChangShaSuanFaTest;

public class HuNanChangSha {

    public static boolean isTinChi = false;
    public static boolean isTinPeng = false;
    public static int changShaCard = 0;
    private List<Integer> changShaCardInhand = new ArrayList<>(); //手牌
    private List<Integer> changShachuguopai = new ArrayList<>(); //出过的牌
    private List<Integer> pongGroup = new ArrayList<>(); //碰、杠的牌
    private List<Integer> chowGroup = new ArrayList<>(); //吃的牌

    public String session = "";
    public String token = "";

    public List<Integer> getChangShaCardInhand() {
        return changShaCardInhand;
    }

    public List<Integer> getChuGuoCardInhand() {
        return changShachuguopai;
    }

    public List<Integer> getPongGroup() {
        return pongGroup;
    }

    public List<Integer> getChowGroup() {
        return chowGroup;
    }

    /**
     * Static, so every instance shares it: drawnCards, set in getCard, holds the last draw seen by
     * any seat.
     */
    private static ChangShaSuanFaTest changShaSuanFaTest = new ChangShaSuanFaTest();

    public static String drawCard(String command, Message message) {
        if (command.equalsIgnoreCase("812")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            // Written to a static field, so the last 812 handled by any instance overwrites it.
            changShaCard = param.getInt("card");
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
            // A draw joins the hand only when the message names a player.
            if (param.getInt("player") != null) {
                int drawnCard = param.getInt("card");
                changShaSuanFaTest.drawnCards = drawnCard;
                changShaCardInhand.add(drawnCard);
            }
        }
        return null;
    }

    public String cardInHead(String command, Message message, TaurusClient client) {
        if (command.equalsIgnoreCase("811")) {
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            ITArray cardList = param.getTArray("card_list");
            for (int i = 0; i < cardList.size(); i++)
                changShaCardInhand.add(cardList.getInt(i));
            // More than 13 cards means this seat holds the extra card and plays first. One empty
            // map stands for all five table groups, so the algorithm sees no visible cards.
            if (changShaCardInhand.size() > 13) {
                Map<Integer, List<Integer>> kong = new HashMap<>();
                outCard(client, kong, kong, kong, kong, kong);
            }
        }
        return null;
    }

    public String actionCard(ITObject param, TaurusClient client) {
        ITArray tipList = param.getTArray("tip_list");
        ITObject params = TObject.newInstance();
        // By default the reply is a pass with qi 1 and id 0. It changes only when a tip is taken.
        params.putString("session", session + "," + token);
        params.putInt("qi", 1);
        params.putInt("id", 0);

        for (int i = 0; tipList != null && i < tipList.size(); i++) {
            ITObject tip = tipList.getTObject(i);
            int type = tip.getInt("type");
            int card = tip.getInt("card");
            ITArray opcard = tip.getTArray("opcard");
            // The copy leaves the hand untouched, and only the gang check also sees the peng and
            // gang groups.
            List<Integer> allCards = new ArrayList<>(changShaCardInhand); // 补杠的牌在碰牌组里
            allCards.addAll(pongGroup);
            // A type 6 tip is always taken. Other types ask the algorithm, and the break below
            // means only the first tip that passes is answered.
            boolean take = type == 6
                    || type == 1 && changShaSuanFaTest.shouldChow(card, changShaCardInhand)
                    || type == 2 && changShaSuanFaTest.shouldPong(card, changShaCardInhand)
                    || (type == 3 || type == 4 || type == 5) && changShaSuanFaTest.shouldGang(card, allCards);
            if (!take) {
                continue;
            }
            params.putInt("qi", 0);
            params.putInt("id", tip.getInt("id"));
            if (type == 1) { // 吃
                chowGroup.add(card);
                for (int j = 0; j < opcard.size(); j++) {
                    Util.removeCard(changShaCardInhand, opcard.getInt(j), 1);
                    chowGroup.add(opcard.getInt(j));
                }
            } else if (type != 6) { // 碰 2，接杠 3，暗杠 4，补杠 5
                // Each type removes some cards from the hand and adds some to pongGroup. A peng of
                // 209 with 209 209 in hand removes 2 and adds 3. A jiegang removes 3 and adds 4.
                // An angang removes 4 and adds 4. A bugang removes 1 and adds 1 beside the three
                // already laid down.
                int n = type == 2 ? 2 : type == 3 ? 3 : type == 4 ? 4 : 1;
                Util.removeCard(changShaCardInhand, card, n);
                for (int j = 0; j < (type == 2 || type == 3 ? n + 1 : n); j++) {
                    pongGroup.add(card);
                }
            }
            break;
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

    public String outCard(TaurusClient client, Map<Integer, List<Integer>> outcards, Map<Integer, List<Integer>> chis,
                          Map<Integer, List<Integer>> pengs, Map<Integer, List<Integer>> mings, Map<Integer, List<Integer>> zis) {
        // 桌面上看得见的牌
        List<Integer> seeCards = new ArrayList<>();
        for (Map<Integer, List<Integer>> map : List.of(outcards, chis, pengs, mings, zis)) {
            map.values().forEach(seeCards::addAll);
        }
        String changShaOutCard = changShaSuanFaTest.outCardSuanFa(changShaCardInhand, pongGroup, chowGroup, new ArrayList<>(), seeCards);

        // The first card in hand is the fallback when the returned string matches no card, so the
        // hand must not be empty here.
        int cardToOut = changShaCardInhand.get(0);
        for (int card : changShaCardInhand) {
            if (String.valueOf(card).equals(changShaOutCard)) {
                cardToOut = card;
            }
        }

        ITObject params = TObject.newInstance();
        params.putInt("card", cardToOut);
        // outcard_list carries only the earlier discards, because it is built before this card is
        // added. It is left out while there are none.
        if (changShachuguopai.size() >= 1) {
            params.putTArray("outcard_list", CardUtil.maJiangToTArray(changShachuguopai));
        }
        // card_list is built before the removal, so it still holds the card being played.
        params.putTArray("card_list", CardUtil.maJiangToTArray(changShaCardInhand));
        changShachuguopai.add(cardToOut);
        // remove(Integer) drops one copy by value, not the element at that index.
        changShaCardInhand.remove(Integer.valueOf(cardToOut));
        params.putString("session", session + "," + token);

        client.send("611", params, response -> {
        });
        return null;
    }

    public String shanchuchuguopai(ITObject param) {
        if (param == null) {
            return null;
        }
        Integer card = param.getInt("card");
        Integer type = param.getInt("type");
        // For types 2, 3 and 5, one copy of the card leaves this seat's discard list.
        // remove(Object) takes only the first match and changes nothing when the card is absent.
        if (type == 2 || type == 3 || type == 5) {
            getChuGuoCardInhand().remove(card);
        }
        return null;
    }
}
