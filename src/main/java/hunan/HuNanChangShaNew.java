/*
 * Collects the hand cards sent in an "811" server message into a list held by the instance, and
 * each matching call appends to that same list.
 */
package hunan;

import com.taurus.core.entity.ITArray;
import com.taurus.core.entity.ITObject;
import com.taurus.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

import taurus.client.Message;
import taurus.client.TaurusClient;

public class HuNanChangShaNew {
    private static final Logger log = Logger.getLogger(DoTest.class);
    private List<Integer> changShaCardInhand = new ArrayList<>(); //手牌

    /**
     * Returns null on every path, and only the command "811" with a non-null param adds anything,
     * in card_list order.
     */
    public String cardInHead(String command, Message message, TaurusClient client) {
        if (command.equalsIgnoreCase("811")) {
            log.info("cardInhand changsha new");
            ITObject param = message.param;
            if (param == null) {
                return null;
            }
            ITArray cardList = param.getTArray("card_list");
            for (int i = 0; i < cardList.size(); i++)
                changShaCardInhand.add(cardList.getInt(i));
        }
        return null;
    }

    public void drawCard(String command, Message message, ITObject param) {



    }

}
