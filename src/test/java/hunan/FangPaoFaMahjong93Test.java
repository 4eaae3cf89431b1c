package hunan;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// FangPaoFa (17) and the plain mahjong 93 played through the game server stand-in. Both play the first card of the
// hand, so the cards played show what the tips took out of it. The robot sits at seat 1: its own draw (310) joins the hand
// and is played, another seat's (399) does not.
public class FangPaoFaMahjong93Test extends Robot {
    @Test
    public void fangPaoFaPlaysItsScript() throws Exception {
        Robot.reset("17", 2);
        server = Robot.server(6171, "fangpaofa.txt");
        Robot.startRobot();
        List<String> got = Robot.waitFor(server, "1003", 3);
        assertEquals(Arrays.asList("1002", "1003", "611", "611", "611", "1003", "611", "612", "611", "612", "611", "612", "612", "611", "823", "1003"),
                Robot.commands(got));
        assertEquals(Arrays.asList("301", "302", "310", "101", "104", "105", "107"), Robot.values(got, "611", "card"));
        assertEquals(Arrays.asList("1", "2", "3", "4"), Robot.values(got, "612", "id"));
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
}
