/*
 * Starts the game from a written or absent BlackFX.cfg and watches the demo that runs without one.
 * A second start shows which settings come back from the file. The exit test blocks System.exit
 * with a security manager, so the save that exit makes can be checked while the test process keeps
 * running.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.security.Permission;

import org.junit.jupiter.api.Test;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.stage.WindowEvent;

/**
 * Start, demo, exit and the settings kept in BlackFX.cfg.
 */
class StartTest extends FxTest {

	@Test
	void startShowsTheTableWithTheSettingsOfTheConfigFile() throws Exception {
		// Changes the window position and the two values after the deck name; the checks below
		// expect back picture 3 and Swedish from those values.
		start(PLAIN.replace("150,150", "200,120").replace("deck_01\n1\n0\n", "deck_02\n3\n1\n"));
		assertEquals(200, fx(() -> M.stage.getX()));
		assertEquals(120, fx(() -> M.stage.getY()));
		assertEquals("deck_02", G.deckName);
		assertTrue(G.cardBack.getUrl().endsWith("B03.png"));
		assertEquals(M.playImg[1], fx(() -> M.playBtn.getImage()));
		assertEquals("Dina pengar:", fx(() -> B.sPanel.rub1.getText()));
		assertTrue(fx(() -> M.stage.isShowing() && M.getChildren().contains(M.iconPanel) && M.getChildren().contains(B)));
		assertFalse(G.demo);
	}

	@Test
	void withoutConfigTheDemoPlaysUntilPlayIsPressed() throws Exception {
		// Without a config file the game starts in demo mode.
		Files.deleteIfExists(CFG);
		start(null);
		assertTrue(G.demo);
		waitFor("a demo hand", () -> G.gamenr >= 1 && G.myHand.get(0).size() >= 2 && G.dHand.size() >= 2);
		waitFor("Same bet in the demo", () -> B.rebetBtn.isVisible());
		press(M.playBtn);
		// Play leaves the demo for a game at number 0 with 1000 and a full shuffle.
		waitFor("a real game", () -> !G.demo && G.gamenr == 0 && G.cash == 1000 && G.sCounter == G.deck.size());
		assertTrue(fx(() -> B.markers.isVisible() && M.quitBtn.isVisible()));
		// Same bet must stay hidden until the new game has had a first bet.
		assertFalse(fx(() -> B.rebetBtn.isVisible()), "a new game offers Same bet before its first bet");
	}

	@Test
	void theDemoKeepsPlayingUnderALowMaxBetOrCash() throws Exception {
		// Sets the flag that the check below shows turns the demo on, and lowers the max bet to 5.
		start(PLAIN.replace("0\nfalse\nfalse\nfalse\n1000\n100\n", "0\ntrue\nfalse\nfalse\n1000\n5\n"));
		assertTrue(G.demo);
		waitFor("a demo hand", () -> G.gamenr >= 1 && G.dHand.size() >= 2);
		waitFor("a second demo hand", () -> G.gamenr >= 2 && G.dHand.size() >= 2);
		fx(() -> {
			G.demoTimer.stop();
			G.cash = 1;
			G.bet[G.six] = 0;
			// With cash 1 and no bet, no chip fits, yet the timer stopped above must be running
			// after these 40 calls.
			for (int i = 0; i < 40; i++) G.demoBet();
			return null;
		});
		assertEquals(Animation.Status.RUNNING, fx(() -> G.demoTimer.getStatus()));
	}

	@Test
	void theDemoDealsOnceAfterAReshuffle() throws Exception {
		Files.deleteIfExists(CFG);
		start(null);
		waitFor("a demo hand", () -> G.gamenr >= 1 && G.dHand.size() == 2);
		// Leaves 13 cards, which the test expects to set off reShuffle before the next demo deal.
		fx(() -> { G.bank.subList(0, G.bank.size() - 13).clear(); return null; });
		waitFor("the reshuffle", () -> G.reShuffle);
		// An array, so the lambda below can change it; it records whether the demo timer ever ran
		// in betting while the cards were dealt after the reshuffle.
		boolean[] betting = { false };
		waitFor("the deal after it", () -> {
			betting[0] |= G.demoTimer.getStatus() == Animation.Status.RUNNING && G.action == Game.BETTING;
			return G.dHand.size() == 2;
		});
		assertFalse(betting[0], "the demo bets again while the cards are dealt");
	}

	@Test
	void settingsAndStatisticsComeBackAtTheNextStart() throws Exception {
		start(PLAIN);
		fx(() -> {
			M.stage.setX(230);
			G.newbgnr = 1;
			M.setBgImage();
			G.newbg2nr = 1;
			M.log.setBg2Image();
			G.soundsw = true;
			G.volume = Float.NEGATIVE_INFINITY;
			G.lang = 1;
			G.holdGame = true;
			G.startupMoney = 600;
			G.maxBet = 250;
			G.pbust[3] = 7;
			G.pnwin[8] = 2;
			// writeConfig saves the changed values, and start(null) below reads the file as it
			// stands.
			G.writeConfig();
			return null;
		});
		Game old = G;
		start(null);
		assertEquals(230, fx(() -> M.stage.getX()));
		assertEquals(1, G.bgnr);
		assertEquals(1, G.bg2nr);
		assertTrue(G.soundsw);
		// Compares -Infinity with the value the old game held when it saved.
		assertEquals(old.volume, G.volume);
		assertEquals(1, G.lang);
		assertTrue(G.holdGame);
		assertEquals(600, G.startupMoney);
		assertEquals(250, G.maxBet);
		assertEquals(7, G.pbust[3]);
		assertEquals(2, G.pnwin[8]);
	}

	@Test
	void exitAsksDuringAGameThenSavesAndEnds() throws Exception {
		play();
		Files.delete(CFG);
		// Allows every permission but exit; exit throws, so the game's save still runs and the
		// test process goes on.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) { }

			@Override
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			press(M.exitBtn);
			assertTrue(answer("Cancel").endsWith("Close program?"));
			// Cancel ends nothing, so no file is written.
			assertFalse(Files.exists(CFG));
			press(M.exitBtn);
			answer("Yes");
			waitFor("BlackFX.cfg", () -> Files.exists(CFG));
			Files.delete(CFG);
			// Closing the window after the game has ended saves and ends without a question.
			fx(() -> G.state = Game.QUITTED);
			Platform.runLater(() -> M.stage.fireEvent(new WindowEvent(M.stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
			waitFor("BlackFX.cfg", () -> Files.exists(CFG));
			// The window still shows because the blocked exit stopped the close.
			assertTrue(fx(() -> M.stage.isShowing()));
		} finally {
			System.setSecurityManager(null);
		}
	}
}
