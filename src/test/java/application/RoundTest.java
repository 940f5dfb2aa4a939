/*
 * Each test starts a fresh game, stacks the next cards of the bank, and presses the board's
 * buttons through their handlers. Between steps it waits on game fields, because a press only
 * queues its event on the JavaFX thread. Cash checks count from the 1000 of the plain config, with
 * the 25 stake that deal() places.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A round as the player plays it with the board's buttons, on stacked cards.
 */
class RoundTest extends FxTest {

	@Test
	void newGameShufflesAndOffersChips() throws Exception {
		play();
		assertEquals(1000, G.cash);
		assertEquals(104, G.bank.size());
		assertEquals("Make your bet", fx(() -> M.message.getText()));
		assertFalse(fx(() -> M.playBtn.isVisible()));
	}

	@Test
	void betsAreRefusedOverTheLimitAndWithoutMoney() throws Exception {
		play();
		bet("M25");
		// Waits rather than asserts, because the chip press has only been queued.
		waitFor("the bet", () -> G.bet[0] == 25 && G.cash == 975);
		// The 25 already placed plus 100 would be 125, over the limit of 100.
		bet("M100");
		assertEquals("100 is the bet limit! ", answer("OK"));
		// With 20 left, another 25 chip costs more than the player has, so neither the bet nor the
		// cash may change.
		fx(() -> G.cash = 20);
		bet("M25");
		assertTrue(answer("OK").contains("don't have enough money"));
		assertEquals(25, G.bet[0]);
		assertEquals(20, G.cash);
	}

	@Test
	void regretBetGivesTheStakeBack() throws Exception {
		play();
		bet("M10");
		press(B.nobetBtn);
		waitFor("the stake back", () -> G.cash == 1000 && G.bet[0] == 0);
		assertTrue(fx(() -> B.markers.isVisible()));
		assertFalse(fx(() -> B.dealBtn.isVisible() || B.nobetBtn.isVisible()));
	}

	@Test
	void dealGivesTwoCardsEachWithTheHoleCardDown() throws Exception {
		play();
		// The player gets 10 and 6 and the dealer 9 and 7, as the logged 16 shows.
		deal(10, 6, 9, 7);
		waitFor("the choices", () -> B.hitBtn.isVisible());
		assertEquals(2, G.myHand.get(0).size());
		assertFalse(G.dHand.get(1).faceUp);
		assertTrue(M.log.lText.getText().contains("My hand: 16"));
		assertEquals("Risk for getting busted: 62 %", fx(() -> M.message.getText()));
	}

	@Test
	void hitAndStandWinAgainstTheDealersDraw() throws Exception {
		play();
		// The 5 takes the player to 21; the dealer's 16 then draws the 2 for the 18 the log must
		// show, and 21 wins 25.
		deal(10, 6, 9, 7, 5, 2);
		press(B.hitBtn);
		waitFor("the hit", () -> G.cix[0] == 3 && B.standBtn.isVisible());
		press(B.standBtn);
		roundEnd();
		assertEquals(1025, G.cash);
		assertTrue(M.log.lText.getText().contains("Dealer hand: 18"));
	}

	@Test
	void sameBetPlacesTheLastStakeAgainOrIsRefused() throws Exception {
		play();
		deal(1, 13, 9, 7);
		roundEnd();
		// Stacking the same cards again makes the repeated round a blackjack too, so it ends
		// without a button press.
		stack(1, 13, 9, 7);
		press(B.rebetBtn);
		waitFor("the same bet dealt", () -> G.bet[0] == 25 && G.cix[0] == 2);
		roundEnd();
		// 10 is less than the last stake of 25, so Same bet is refused and nothing is placed.
		fx(() -> G.cash = 10);
		press(B.rebetBtn);
		assertTrue(answer("OK").contains("don't have enough money"));
		assertEquals(0, G.bet[0]);
	}

	@Test
	void blackjackPaysThreeToTwoAndBlinks() throws Exception {
		play();
		deal(1, 13, 9, 7);
		waitFor("the blackjack picture", () -> M.blackImg.isVisible());
		roundEnd();
		// 25 * 3 / 2 is 37 in integer arithmetic, so the expected cash is 1037.
		assertEquals(1000 + 25 * 3 / 2, G.cash);
	}

	@Test
	void splitPlaysTwoHandsWithTheirOwnStakes() throws Exception {
		play();
		// After the split each 8 takes one card, the 3 and a 10, and the last 10 takes the
		// dealer's 16 to 26.
		deal(8, 8, 9, 7, 3, 10, 10);
		waitFor("the split offered", () -> B.splitBtn.isVisible());
		press(B.splitBtn);
		waitFor("the first hand", () -> G.cix[1] == 2 && B.arrow1.isVisible());
		assertEquals(25, G.bet[2]);
		// Two stakes of 25 are out: 1000 - 50.
		assertEquals(950, G.cash);
		press(B.standBtn);
		waitFor("the second hand", () -> G.cix[2] == 2 && B.arrow2.isVisible());
		press(B.standBtn);
		roundEnd();
		// Both hands win even money: 950 + 2 × 50.
		assertEquals(1050, G.cash);
	}

	@Test
	void doubleDoublesTheStakeTakesOneCardAndStands() throws Exception {
		play();
		// 5 and 6 make 11; the double draws a 10 for 21, and the dealer's 16 draws the other 10.
		deal(5, 6, 9, 7, 10, 10);
		waitFor("the choices", () -> B.doubleBtn.isVisible());
		press(B.doubleBtn);
		waitFor("the doubled stake", () -> G.bet[0] == 50 && G.cash == 950);
		waitFor("one card and the dealer's draw", () -> G.dHand.size() == 3);
		assertEquals(3, G.myHand.get(0).size());
		roundEnd();
		// The doubled 50 wins: 950 + 100.
		assertEquals(1050, G.cash);
	}

	@Test
	void insuranceCostsHalfAndPaysTwiceOnADealerBlackjack() throws Exception {
		play();
		deal(10, 9, 1, 13);
		waitFor("insurance offered", () -> B.insureBtn.isVisible());
		press(B.insureBtn);
		// Half of 25 is 12 in integer arithmetic, so cash drops from 975 to 963.
		waitFor("the insurance paid", () -> G.cash == 1000 - 25 - 12);
		press(B.standBtn);
		waitFor("the insurance message", () -> M.message.getText().equals("But your insurance payed off!"));
		roundEnd();
		// The 25 stake loses to the dealer's ace and king, and 25 comes back on top of 963,
		// leaving 988.
		assertEquals(1000 - 25 - 12 + 25, G.cash);
	}

	@Test
	void fewCardsLeftReshuffleBeforeTheDeal() throws Exception {
		play();
		// Leaves 12 cards in the bank, which the deal below must not use as they are.
		fx(() -> { G.bank.subList(0, G.bank.size() - 12).clear(); return null; });
		bet("M5");
		press(B.dealBtn);
		waitFor("the deal after the shuffle", () -> G.dHand.size() == 2);
		// 104 after a new game, minus the 4 cards dealt, shows the bank was rebuilt whole before
		// the deal.
		assertEquals(100, G.bank.size());
	}

	@Test
	void holdKeepsTheTableUntilGo() throws Exception {
		play();
		fx(() -> G.holdGame = true);
		deal(1, 13, 9, 7);
		waitFor("GO", () -> B.goBtn.isVisible());
		// The second of waiting shows the dealer draws nothing while the game holds.
		Thread.sleep(1000);
		assertEquals(2, G.dHand.size());
		press(B.goBtn);
		roundEnd();
	}

	@Test
	void losingTheLastMoneyIsBrokeAndPlayStartsAgain() throws Exception {
		play();
		fx(() -> G.cash = 25);
		// The whole 25 is staked, and standing on 16 against the dealer's 19 loses it.
		deal(10, 6, 10, 9);
		press(B.standBtn);
		waitFor("broke", () -> M.playBtn.isVisible());
		assertEquals("You're broke!", fx(() -> M.message.getText()));
		assertEquals(Game.BROKE, G.state);
		press(M.playBtn);
		waitFor("a new game", () -> G.cash == 1000 && B.markers.isVisible());
	}

	@Test
	void quitAsksThenEndsTheGame() throws Exception {
		play();
		press(M.quitBtn);
		// Cancel leaves the game running.
		answer("Cancel");
		assertEquals(Game.PLAYING, G.state);
		press(M.quitBtn);
		answer("OK");
		waitFor("Play shown", () -> M.playBtn.isVisible() && !M.quitBtn.isVisible());
		assertEquals(Game.QUITTED, G.state);
	}
}
