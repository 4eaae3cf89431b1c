package hunan;

import static org.junit.Assert.assertEquals;

import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import taurus.client.Message;

// FangPaoFa (17) and the plain mahjong 93 played through the game server stand-in. Both play the first card of the
// hand, so the cards played show what the tips took out of it (a FangPaoFa peng takes both 104s). The robot sits at
// seat 1: its own draw (310) joins the hand and is played, another seat's (399) does not.
public class FangPaoFaMahjong93Test extends Robot {
    @Test
    public void fangPaoFaPlaysItsScript() throws Exception {
        Robot.reset("17", 2);
        server = Robot.server(6171, "fangpaofa.txt");
        Robot.startRobot();
        List<String> got = Robot.waitFor(server, "1003", 3);
        assertEquals(Arrays.asList("1002", "1003", "611", "611", "611", "1003", "611", "612", "611", "612", "611", "612", "612", "611", "823", "1003"),
                Robot.commands(got));
        // Cards in the order played. 310 is the robot's own draw; 101 onward show what the tips
        // took out of the hand.
        assertEquals(Arrays.asList("301", "302", "310", "101", "105", "107", "108"), Robot.values(got, "611", "card"));
        assertEquals(Arrays.asList("1", "2", "3", "4"), Robot.values(got, "612", "id"));
        // 109 is the card the robot sent with its 823.
        assertEquals(Arrays.asList("109"), Robot.values(got, "823", "card"));
        Robot.until(() -> Robot.accountStart(101) == 0);
    }

    @Test
    public void mahjong93PlaysItsScript() throws Exception {
        Robot.reset("93", 2);
        server = Robot.server(6931, "mahjong93.txt");
        Robot.startRobot();
        List<String> got = Robot.waitFor(server, "1003", 3);
        assertEquals(Arrays.asList("1002", "1003", "611", "611", "611", "1003", "611", "612", "611", "839", "1003"), Robot.commands(got));
        assertEquals(Arrays.asList("301", "302", "310", "101", "103"), Robot.values(got, "611", "card"));
        assertEquals(Arrays.asList("209"), Robot.values(got, "839", "card"));
    }

    /**
     * A deal or draw for a seat: "card" is the first card and card_list holds them all.
     */
    private static Message message(int seat, int... cards) {
        Message message = new Message();
        message.param = TObject.newInstance();
        message.param.putInt("seat", seat);
        message.param.putInt("card", cards[0]);
        TArray cardList = TArray.newInstance();
        Arrays.stream(cards).forEach(cardList::addInt);
        message.param.putTArray("card_list", cardList);
        return message;
    }

    // two robots in one process: each keeps the hand and the seat of its own deal
    @Test
    public void mahjong93RobotsKeepTheirOwnHands() {
        // Two separate instances; each hand must stay apart even though the messages reach both.
        JiQiRens first = new JiQiRens();
        JiQiRens second = new JiQiRens();
        first.cardInHead("811", message(0, 301), "93");
        second.cardInHead("811", message(1, 302), "93");
        first.getCard("819", message(0, 310));
        // The draw names seat 0, so the robot dealt at seat 1 leaves it out of its hand.
        second.getCard("819", message(0, 310));
        assertEquals(Arrays.asList(301, 310), first.cardInhand);
        assertEquals(Arrays.asList(302), second.cardInhand);
    }
}
