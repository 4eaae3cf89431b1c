package hunan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import taurus.util.ChangShaSuanFaTest;

// ChangSha (10) played through the game server stand-in, and the decisions that its tips rest on.
public class ChangShaTest extends Robot {
    @Test
    public void changShaPlaysItsScript() throws Exception {
        Robot.reset("10", 2);
        server = Robot.server(6311, "changsha.txt");
        Robot.startRobot();
        Robot.waitFor(server, "1003", 2);
        assertEquals("2", Robot.leftover());
        assertEquals(0, Robot.accountStart(101));
        List<String> got = Robot.waitFor(server, "1005", 1);
        assertEquals(Arrays.asList("1002", "1003", "611", "612", "611", "612", "611", "612", "612", "612", "612", "612", "1003", "1005"),
                Robot.commands(got));
        Robot.assertPlaysHeld(got);
        assertEquals(Arrays.asList("1", "2", "3", "0", "1", "1", "1"), Robot.values(got, "612", "id"));
        assertEquals(Arrays.asList("0", "0", "0", "1", "0", "null", "0"), Robot.values(got, "612", "qi"));
        Robot.until(() -> Robot.rooms().isEmpty());
    }

    private final List<Integer> hand = Arrays.asList(101, 102, 103, 105, 105, 107, 108, 201, 201, 204, 206, 209, 209);
    private final ChangShaSuanFaTest changSha = new ChangShaSuanFaTest();

    @Test
    public void chiTakenWhenItMakesANewSequence() {
        assertTrue(changSha.shouldChow(205, hand));
        assertFalse(changSha.shouldChow(104, hand));
    }

    @Test
    public void pengTakenOnAPairOnly() {
        assertTrue(changSha.shouldPong(209, hand));
        assertFalse(changSha.shouldPong(204, hand));
    }

    @Test
    public void gangTakenWithThreeInHand() {
        assertTrue(changSha.shouldGang(105, Arrays.asList(105, 105, 105, 101)));
        assertFalse(changSha.shouldGang(105, hand));
    }
}
