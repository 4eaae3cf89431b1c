package taurus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.Util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// The rules that the mahjong algorithms rest on: a winning hand, and taking cards out of a hand by value.
public class WinCardTest {

    private static List<Integer> hand(Integer... cards) {
        return new ArrayList<>(Arrays.asList(cards));
    }

    @Test
    public void tryWinFindsAWinningHandAndRejectsOthers() {
        // 102x3 104x3 109x3 202x3 with 205 205 as the 2-5-8 pair
        List<Integer> cards = hand(102, 102, 102, 104, 104, 104, 109, 109, 109, 202, 202, 202, 205);
        // Thirteen cards plus the test card 205, which completes the pair.
        assertTrue(new WinCard(cards, 205).tryWin());
        // the pair must be 2, 5 or 8: a 207 pair does not win
        assertFalse(new WinCard(hand(102, 102, 102, 104, 104, 104, 109, 109, 109, 202, 202, 202, 207), 207).tryWin());
        // backtracking through sequences: 101 102 103 x2 and 103 104 105, 208 pair
        assertTrue(new WinCard(hand(101, 101, 102, 102, 103, 103, 103, 104, 105, 106, 107, 108, 208), 208).tryWin());
    }

    @Test
    public void checkCardAndRomveLeavesAShortHandAsItWas() {
        List<Integer> cards = hand(105, 101, 105);
        // With fewer than n copies it returns false and leaves the list untouched.
        assertFalse(Util.checkCardAndRomve(105, cards, 3));
        assertEquals(hand(105, 101, 105), cards);
        assertTrue(Util.checkCardAndRomve(105, cards, 2));
        assertEquals(hand(101), cards);
    }

    @Test
    public void removeCardTakesCardsByValueUpToN() {
        List<Integer> cards = hand(3, 105, 3, 2, 3);
        // Removes the first n matches by value: [3,105,3,2,3] loses two 3s, giving [105,2,3].
        Util.removeCard(cards, 3, 2);
        assertEquals(hand(105, 2, 3), cards);
        // Asks for four 2s, but only the one present is removed.
        Util.removeCard(cards, 2, 4);
        assertEquals(hand(105, 3), cards);
    }

    @Test
    public void tingAndWinChecksOfTheOtherAlgorithms() {
        // four 101s, three in a meld and one in a sequence: a 13-card hand waiting on 202
        assertTrue(TingPaiChecker.checkTingPai(hand(101, 101, 101, 101, 102, 103, 205, 205, 205, 206, 207, 208, 202)).isTingPai());
        TryPutCard tryPutCard = new TryPutCard();
        // Five cards: a 102 pair plus 103 104 105.
        tryPutCard.cardList = hand(102, 102, 103, 104, 105);
        assertTrue(tryPutCard.tryWin());
        // after a gang the hand holds 10 cards: it waits on 105
        PlayerState state = new PlayerState(hand(101, 102, 103, 104, 105, 106, 107, 108, 109, 105));
        state.addGangGroup(hand(201, 201, 201, 201));
        assertEquals(hand(105), new ai().checkTingCardsWithState(state));
        ChangshaMahjongAI.PlayerState changSha = new ChangshaMahjongAI.PlayerState();
        changSha.handCards = hand(101, 102, 103, 104, 105, 106, 107, 108, 109, 205, 209);
        changSha.addGangGroup(hand(301, 301, 301, 301));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured to check the printed ting line afterwards.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            assertEquals(209, new ChangshaMahjongAI().findBestDiscard(changSha));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(StandardCharsets.UTF_8).contains("听牌，可听 1 张牌"));
    }
}
