/*
 * Builds a 14-card hand in a PlayerState, passes it to checkTingCardsWithState and prints the list
 * that comes back.
 */
package taurus.util;

import java.util.Arrays;
import java.util.List;

public class test1 {
    public static void main(String[] args) {
        ai ai1 = new ai();
        PlayerState playerState = new PlayerState();
        playerState.handCards = Arrays.asList(205, 207, 206, 203,203,203,202,201,108,107,106,102,102,103);

        List<Integer> tingCards = ai1.checkTingCardsWithState(playerState);
        System.out.println(tingCards);

    }
}
