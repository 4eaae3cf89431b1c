/*
 * Runs robot 101 in a PaoDeKuai (66) room against a scripted server and checks its plays, then
 * checks the follow rules on fixed hands. A card is suit times 100 plus rank, so 113 is a 13. The
 * follow helper sets static seat fields of HuNanPaoDeKuai, so these tests share that state.
 */
package hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.taurus.core.entity.ITObject;
import com.taurus.core.entity.TArray;
import com.taurus.core.entity.TObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import taurus.util.CardObj;
import taurus.util.CardUtil;
import taurus.util.PaoDeKuaiSuanFaTest;

// PaoDeKuai (66) played through the game server stand-in, and the rules that its plays rest on.
public class PaoDeKuaiTest extends Robot {
    @Test
    public void paoDeKuaiPlaysItsScript() throws Exception {
        Robot.reset("66", 2);
        server = Robot.server(6841, "paodekuai.txt");
        Robot.startRobot();
        List<String> got = Robot.waitFor(server, "1005", 1);
        assertEquals(Arrays.asList("1002", "1003", "1013", "1013", "1013", "1013", "1015", "1003", "1005"), Robot.commands(got));
        // One list entry per 1013. "[]" is a pass.
        assertEquals(Arrays.asList("[103,104,105,106,107,308,109,410,111]", "[209]", "[]", "[115]"),
                Robot.values(got, "1013", "card"));
        for (JsonObject play : Robot.params(got, "1013")) {
            // Every card played must be among the all_card list sent with it.
            play.getAsJsonArray("card").forEach(card -> assertTrue(play.getAsJsonArray("all_card").contains(card)));
        }
        Robot.until(() -> Robot.rooms().isEmpty());
        assertEquals("3", Robot.leftover());
        assertEquals(0, Robot.accountStart(101));
    }

    /**
     * Ranks 9, 11, 11, 13, 13, 14 and 15: two pairs (11 and 13) and singles.
     */
    private final List<CardObj> hand = CardUtil.toList(array(209, 211, 311, 113, 213, 114, 115));

    private static TArray array(int... cards) {
        TArray array = TArray.newInstance();
        Arrays.stream(cards).forEach(array::addInt);
        return array;
    }

    // the table: another seat (2) played these cards and has remain left; the robot sits at 1
    private static String follow(List<CardObj> hand, int type, int remain, int... cards) {
        ITObject table = TObject.newInstance();
        table.putTArray("card_list", array(cards));
        // min_card comes from the first card, so callers list the table's cards lowest first.
        table.putInt("min_card", cards[0] % 100);
        table.putInt("len", cards.length);
        table.putInt("type", type);
        // history maps the seat that played the table's cards (2) to its remaining card count.
        HuNanPaoDeKuai.seat = 1;
        HuNanPaoDeKuai.guangboseat = 2;
        Map<Integer, List<Integer>> history = new HashMap<>();
        history.put(2, Arrays.asList(remain));
        return PaoDeKuaiSuanFaTest.paoDeKuaiOutCardSuanFa(hand, table, history).toString();
    }

    @Test
    public void followBeatsTheTableWithTheSmallestPlay() {
        // A single 8 is beaten by 209, the smallest single above it. A pair of 12s is beaten by
        // the 13 pair, since the 11 pair is lower.
        assertEquals("[209]", follow(hand, 1, 10, 208));
        assertEquals("[113,213]", follow(hand, 2, 10, 212, 312));
    }

    @Test
    public void passWhenNothingBeatsTheTable() {
        // No pair in hand tops a pair of 14s.
        assertEquals("[]", follow(hand, 2, 10, 214, 314));
    }

    @Test
    public void biggestSingleAgainstOneCardLeft() {
        // With one card left at seat 2, the robot plays its highest single (115) instead of the
        // lowest that beats 4.
        assertEquals("[115]", follow(hand, 1, 1, 204));
    }

    @Test
    public void oneCardLeftStillFollowsTheRules() {
        // the biggest single (a 2) does not beat a 2: pass
        assertEquals("[]", follow(hand, 1, 1, 215));
        // a straight ends at the ace: 11 to 2 does not follow 10 to A
        assertEquals("[]", follow(CardUtil.toList(array(106, 311, 312, 313, 314, 315)), 3, 10, 310, 311, 312, 313, 314));
    }
}
