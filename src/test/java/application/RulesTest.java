/*
 * Deals fixed cards to check how an ace counts, when the player busts, where the dealer stops and
 * how a round is settled, reading the log and the cash.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The rules the rounds rest on: hand values, the dealer's draw and the settlement.
 */
class RulesTest extends FxTest {

	/**
	 * Reads the log text on the JavaFX thread.
	 */
	String log() throws Exception { return fx(() -> M.log.lText.getText()); }

	@Test
	void anAceCountsElevenUntilThatBusts() throws Exception {
		play();
		// Ace and 5 hold 6 or 16; the hit 10 would make 26 with the ace as eleven, so the ace
		// counts one for 16.
		deal(1, 5, 9, 7, 10, 10);
		assertTrue(log().contains("My hand: 6 or 16"));
		press(B.hitBtn);
		waitFor("the hit", () -> G.cix[0] == 3);
		assertTrue(log().contains("My hand: 16\n"));
		press(B.standBtn);
		roundEnd();
		assertEquals(1025, G.cash);
	}

	@Test
	void twentyTwoBustsLosesAndTheDealerDrawsNothing() throws Exception {
		play();
		// 10 and 2 hold 12, and the hit 10 makes 22.
		deal(10, 2, 9, 7, 10);
		assertEquals("Risk for getting busted: 31 %", fx(() -> M.message.getText()));
		press(B.hitBtn);
		waitFor("22, a bust", () -> G.myBust[0] && G.result[0] == 5);
		assertFalse(G.dHand.get(1).faceUp);
		assertEquals(2, G.dHand.size());
		roundEnd();
		assertEquals(975, G.cash);
		assertTrue(log().contains("My hand: Busted"));
	}

	@Test
	void theDealerStandsOnSoftSeventeen() throws Exception {
		play();
		deal(10, 8, 1, 6, 10);
		press(B.standBtn);
		roundEnd();
		// Splitting on the heading counts its lines: one dealer line means the dealer drew
		// nothing, and the top 10 stays in the bank.
		assertEquals(1, log().split("Dealer hand").length - 1);
		assertTrue(log().contains("Dealer hand: 7 or 17"));
		assertEquals(1025, G.cash);
	}

	@Test
	void equalHandsPushAndGiveTheStakeBack() throws Exception {
		play();
		deal(10, 8, 10, 8);
		press(B.standBtn);
		roundEnd();
		assertEquals(1000, G.cash);
		assertTrue(log().contains("It's a push!"));
	}

	@Test
	void aDealerBlackjackBeatsAThreeCardTwentyOne() throws Exception {
		play();
		// The dealer holds ace and king; the player's 5, 6 and hit 10 make 21 in three cards,
		// which is no blackjack.
		deal(5, 6, 1, 13, 10);
		press(B.hitBtn);
		waitFor("21", () -> G.cix[0] == 3 && B.standBtn.isVisible());
		assertFalse(G.myBlack[0]);
		press(B.standBtn);
		roundEnd();
		assertEquals(975, G.cash);
	}
}
