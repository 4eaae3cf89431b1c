/*
 * Classifies a hand of cards into scoring patterns and checks whether a hand is waiting to win.
 * Cards are ints read as suit = card / 100 and value = card % 100, and a drawCard of 0 means no
 * drawn card is given. Private tests cover seven pairs, a one-card hand, one suit, all 2/5/8 and
 * all triplets. checkWin feeds these tests in a fixed priority order and records matches in a map
 * through putWinCardType. tingCheck and tingKongCheck return true on the first test that passes.
 * When no special pattern fits, both paths fall back to WinCard.tryWin.
 */
package taurus.util;

import com.game.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 牌型算法
 *
 */
public class Paixing {

    /**
     * se is a suit base such as 200 and index is a value from 1 to 9. The result is true only when
     * cardMap holds exactly one of se + index and no other value 1 to 9 of that suit. Example: se
     * 200, index 5 with {205:1} gives true, while {205:1, 207:2} gives false.
     */
    private static final boolean qs_yijihua_check(Map<Integer,Integer> cardMap,int se,int index) {
        Integer num = cardMap.get(se+index);
        if(num!=null&&num==1) {
            for(int i=1;i<=9;i++) {
                if(i!=index) {
                    if(cardMap.containsKey(se+i)) {
                        return false;
                    }
                }
            }
            return true;
        }else {
            return false;
        }
    }


    /**
     * Runs tingCheck on a fixed twelve-card hand with empty chow, pong and kong lists.
     */
    public static void main(String[] args) {
        List<Integer> cardInhand = new ArrayList<>();
        cardInhand.add(206);
        cardInhand.add(206);
        cardInhand.add(206);
        cardInhand.add(205);
        cardInhand.add(101);
        cardInhand.add(107);
        cardInhand.add(107);
        cardInhand.add(104);
        cardInhand.add(104);
        cardInhand.add(101);
        cardInhand.add(101);
        cardInhand.add(101);
        List<Integer> chi = new ArrayList<>();
        List<Integer> peng = new ArrayList<>();
        List<Integer> gang = new ArrayList<>();
        // For this hand the earlier tests all fail. Seven pairs needs 13 cards, the one-card test
        // sees several cards, 206 does not end in 2, 5 or 8, and 101 appears four times. The suits
        // are mixed, so the printed value comes from WinCard.tryWin with its default jiang.
        System.out.println(Paixing.tingCheck(cardInhand, chi, peng, gang));
    }

    /**
     * True when at most one card remains in hand and either no card was drawn or that card equals
     * drawCard; opCards is not consulted. An empty hand with a nonzero drawCard reaches get(0) and
     * throws IndexOutOfBoundsException.
     */
    private static final boolean quanqiuren(List<Integer> opCards, List<Integer> cardInhand, int drawCard) {
        if(cardInhand.size()>1) {
            return false;
        }else {
            if(drawCard==0) {
                return true;
            }else {
                if(cardInhand.get(0)!=drawCard) {
                    return false;
                }else {
                    return true;
                }
            }
        }
    }

    /**
     * The suit is taken from the first hand card, so the hand must be non-empty. The nonzero draw,
     * every meld card and every hand card must then share that suit.
     */
    private static final boolean qingyise(List<Integer> opCards, List<Integer> cardInhand, int drawCard) {
        int se = cardInhand.get(0)/100;
        if(drawCard==0) {
        }else {
            if(drawCard/100!=se) {
                return false;
            }
        }
        for(int card:opCards) {
            if(se!=card/100)
                return false;
        }
        for(int card:cardInhand) {
            if(se!=card/100)
                return false;
        }
        return true;
    }
    /**
     * Accepts hand cards made of triplets plus either one single or up to two pairs. Any card held
     * four times fails, as do a second single, a third pair, or a single alongside a pair. With a
     * draw, a single must be the drawn card, and two pairs require the draw to match one of them.
     * Example: 101x3, 104x2, 107x2 with draw 104 passes, while draw 109 fails.
     */
    private static final boolean pongpong(List<Integer> opCards, List<Integer>cardInhand, int drawCard, boolean quanqiuren) {
        int card1count = 0;
        int card2count = 0;
        final Map<Integer, Integer> cardMap = Util.getCardNumMap(cardInhand);
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            int card = entry.getKey();
            int num = entry.getValue();
            if(num==4)
                return false;
            switch (num) {
                case 1:
                    if(card1count<1) {
                        if(drawCard==0) {
                            card1count++;
                        }else {
                            if(card==drawCard)
                                card1count++;
                            else
                                return false;
                        }
                    }else {
                        return false;
                    }
                    break;
                case 2:
                    if(card2count<2) {
                        card2count++;
                    }else {
                        return false;
                    }
                    break;
            }
        }
        if(card1count>0&&card2count>0) {
            return false;
        }
        if(card1count>0) {
            if(drawCard!=0&&!cardMap.containsKey(drawCard)) {
                return false;
            }
        }
        if(card2count==2&&drawCard!=0) {
            if(!cardMap.containsKey(drawCard)) {
                return false;
            }
            if(cardMap.get(drawCard)!=2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every meld card, every hand card and a nonzero draw must have value (card % 100) 2, 5 or 8.
     * Empty lists pass.
     */
    private static final boolean jiangjiang(List<Integer> opCards, List<Integer> cardInhand, int drawCard) {
        if(drawCard==0) {
        }else {
            if(drawCard%100!=2&&drawCard%100!=5&&drawCard%100!=8) {
                return false;
            }
        }
        for(int card:opCards) {
            if(card%100!=2&&card%100!=5&&card%100!=8) {
                return false;
            }
        }
        for(int card:cardInhand) {
            if(card%100!=2&&card%100!=5&&card%100!=8) {
                return false;
            }
        }
        return true;
    }

    // -1:不是七小对，否则返回四张同牌的数量加一
    private static final int qixiaodui(List<Integer> opCards, List<Integer> cardInhand, int drawCard) {
        if(cardInhand.size()!=13) {
            return -1;
        }
        List<Integer> cardlist = cardInhand;
        int pair = 0;
        int card4count=0;
        final Map<Integer, Integer> cardMap =Util.getCardNumMap(cardlist);
        for (Map.Entry<Integer, Integer> entry : cardMap.entrySet()) {
            int num = entry.getValue();
            int card = entry.getKey();
            if(num==4) {
                pair+=2;
                card4count++;
            }else if (num >= 2) {
                if (num == 3) {
                    if(drawCard!=0&&drawCard!=card)
                        return -1;
                }
                pair++;
            }else if(num==1) {
                if(drawCard!=0&&drawCard!=card)
                    return -1;
            }
        }
        if(pair<6)
            return -1;
        else if(drawCard==0) {
            return card4count+1;
        }else {
            if(!cardMap.containsKey(drawCard))
                return -1;
            if(cardMap.get(drawCard)==3) {
                card4count++;
            }
            return card4count+1;
        }
    }

    /**
     * 添加牌型到map
     *
     * @param map
     * @param type
     *            牌型
     * @param value
     *            值
     * @param score
     *            分数
     */
    public final static WinCardType putWinCardType(Map<Integer, WinCardType> map, int type, int value, int score) {
        // A type already in the map adds value to its existing entry and keeps the score it was
        // first created with. A new type is stored with both value and score. A null map records
        // nothing and returns null.
        if (map == null)
            return null;
        if (map.containsKey(type)) {
            WinCardType wct = map.get(type);
            wct.value += value;
            return wct;
        } else {
            WinCardType wct = new WinCardType(type, value, score);
            map.put(type, wct);
            return wct;
        }
    }

    /**
     * Delegates to the full overload with jiang set to true.
     */
    public static boolean checkWin(Map<Integer, WinCardType> map,List<Integer> opCards, List<Integer> cardInhand, int drawCard,int difen) {
        return checkWin(map,opCards,cardInhand,drawCard,true,difen);
    }

    /**
     * Tests patterns in priority order: seven pairs, all 2/5/8, one-card hand, all triplets, one
     * suit, and finally XIAOHU. The first match returns true after recording it and its listed
     * bonus patterns in map. A one-suit hand goes through WinCard with jiang off. Any other hand
     * uses the given jiang and scores XIAOHU at difen. A one-suit hand that WinCard rejects
     * returns false without trying the XIAOHU path.
     */
    public static boolean checkWin(Map<Integer, WinCardType> map,List<Integer> opCards, List<Integer> cardInhand, int drawCard,boolean jiang,int difen) {
        int qixiaodui = qixiaodui(opCards,cardInhand,drawCard);
        if(qixiaodui!=-1) {
            putWinCardType(map,WinCardType.QIXIAODUI,qixiaodui,WinCardType.WIN_TYPE_SCORE);
            if(qingyise(opCards,cardInhand,drawCard)) {
                putWinCardType(map,WinCardType.QINGYISE,1,WinCardType.WIN_TYPE_SCORE);
            }
            if(jiangjiang(opCards,cardInhand,drawCard)) {
                putWinCardType(map,WinCardType.JIANGJIANGHU,1,WinCardType.WIN_TYPE_SCORE);
            }
            return true;
        }
        if(jiangjiang(opCards,cardInhand,drawCard)) {
            putWinCardType(map,WinCardType.JIANGJIANGHU,1,WinCardType.WIN_TYPE_SCORE);
            boolean qqr = quanqiuren(opCards,cardInhand,drawCard);
            if(qqr) {
                putWinCardType(map,WinCardType.QUANQIUREN,1,WinCardType.WIN_TYPE_SCORE);
            }
            if(pongpong(opCards,cardInhand,drawCard,qqr)) {
                putWinCardType(map,WinCardType.PENGPENGHU,1,WinCardType.WIN_TYPE_SCORE);
            }
            return true;
        }

        if(quanqiuren(opCards, cardInhand, drawCard)) {
            putWinCardType(map,WinCardType.QUANQIUREN,1,WinCardType.WIN_TYPE_SCORE);
            if(qingyise(opCards, cardInhand, drawCard)) {
                putWinCardType(map,WinCardType.QINGYISE,1,WinCardType.WIN_TYPE_SCORE);
            }
            if(jiangjiang(opCards, cardInhand, drawCard)){
                putWinCardType(map,WinCardType.JIANGJIANGHU,1,WinCardType.WIN_TYPE_SCORE);
            }
            if(pongpong(opCards, cardInhand, drawCard, true)) {
                putWinCardType(map,WinCardType.PENGPENGHU,1,WinCardType.WIN_TYPE_SCORE);
            }
            return true;
        }

        if(pongpong(opCards, cardInhand, drawCard, false)) {
            putWinCardType(map,WinCardType.PENGPENGHU,1,WinCardType.WIN_TYPE_SCORE);
            if(qingyise( opCards,  cardInhand,  drawCard)) {
                putWinCardType(map,WinCardType.QINGYISE,1,WinCardType.WIN_TYPE_SCORE);
            }
            return true;
        }

        if(qingyise( opCards,  cardInhand,  drawCard)) {
            // The drawn card goes to WinCard together with the hand. Bonus patterns are not
            // checked on this path, only QINGYISE itself.
            WinCard win = new WinCard(cardInhand, drawCard);
            win.jiang = false;
            if(win.tryWin()) {
                Paixing.putWinCardType(map, WinCardType.QINGYISE, 1, WinCardType.WIN_TYPE_SCORE);
                return true;
            }
        }else{
            WinCard win = new WinCard(cardInhand, drawCard);
            win.jiang = jiang;
            if (win.tryWin()) {
                Paixing.putWinCardType(map, WinCardType.XIAOHU, 1, difen);
                return true;
            }
        }
        return false;
    }

    /**
     * All tests run with no drawn card. Chow, pong and kong cards are merged for the seven-pair
     * and one-suit tests, and the one-card test receives only chows. The all-2/5/8 and all-triplet
     * tests run only when there are no chows, and they check pong cards alone. Otherwise WinCard
     * decides, with jiang off for a one-suit hand and left at WinCard's own setting for any other
     * hand.
     */
    public static boolean tingCheck(List<Integer> cardInhand,List<Integer> chowGrop,List<Integer> pengGroup,List<Integer> gangdepai) {
        List<Integer> listadd=new ArrayList<>();
        listadd.addAll(chowGrop);
        listadd.addAll(pengGroup);
        listadd.addAll(gangdepai);
        if(qixiaodui(listadd, cardInhand, 0)!=-1) {
            return true;
        }
        if(quanqiuren( chowGrop, cardInhand, 0)) {
            return true;
        }
        if(chowGrop.size()==0&&jiangjiang( pengGroup, cardInhand, 0)){
            return true;
        }
        if(chowGrop.size()==0&&pongpong( pengGroup, cardInhand, 0, false)){
            return true;
        }
        if(qingyise( listadd,  cardInhand,  0)) {
            WinCard win = new WinCard(cardInhand, 0);
            win.jiang = false;
            return win.tryWin();
        }else {
            WinCard win = new WinCard(cardInhand, 0);
            return win.tryWin();
        }
    }

    /**
     * kongCard acts as the drawn card only in the all-2/5/8 and one-suit tests. The one-card,
     * triplet and WinCard checks use 0. The jiang argument reaches WinCard only when the hand is
     * not all one suit.
     */
    public static boolean tingKongCheck(List<Integer> opCards, List<Integer> cardInhand, int kongCard, boolean jiang){
        if(quanqiuren(opCards, cardInhand, 0)) {
            return true;
        }
        if(jiangjiang(opCards,cardInhand,kongCard)) {
            return true;
        }
        if(pongpong(opCards, cardInhand, 0, false)) {
            return true;
        }
        if(qingyise( opCards,  cardInhand,  kongCard)) {
            WinCard win = new WinCard(cardInhand, 0);
            win.jiang = false;
            return win.tryWin();
        }else {
            WinCard win = new WinCard(cardInhand, 0);
            win.jiang = jiang;
            return win.tryWin();
        }
    }

}
