/*
 * A card that orders by rank alone while equality and hashing use the full value.
 */
package taurus.util;

// 跑得快的牌：card 为牌值（花色*100+点数），cardMod 为点数（3~15）
public class CardObj implements Comparable<CardObj> {
    public int card;
    public int cardMod;

    public CardObj(int card) {
        this.card = card;
        // Example: 415 gives cardMod 15.
        this.cardMod = card % 100;
    }

    @Override
    public int compareTo(CardObj other) {
        // Two cards of the same rank but different suits compare as 0, yet equals returns false
        // for them.
        return Integer.compare(cardMod, other.cardMod);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CardObj && ((CardObj) obj).card == card;
    }

    @Override
    public int hashCode() {
        return card;
    }

    @Override
    public String toString() {
        return String.valueOf(card);
    }
}
