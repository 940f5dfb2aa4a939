/*
 * Opens the secondary windows through their buttons and sets their controls on the JavaFX thread,
 * then checks the game fields and pictures they change. Right-button presses reach the extra
 * features: a clip, a printout of the deck, and the background moved in front of or behind the
 * table. Console output is captured where a failure is only reported by printing.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

import javafx.animation.Animation;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.media.MediaPlayer;
import javafx.scene.paint.Color;

/**
 * The log, statistics, settings, choosers, about and help windows, sound, video and right clicks.
 */
class WindowsTest extends FxTest {

	/** Calls c and returns what it printed. */
	static String printed(Callable<?> c) throws Exception {
		// Keeps the real stream so the finally block restores it, even when c throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush, so each println reaches the buffer at once.
		System.setOut(new PrintStream(buf, true));
		try {
			c.call();
		} finally {
			System.setOut(out);
		}
		// Decodes the bytes with the platform charset.
		return buf.toString();
	}

	DialogSettings settings() throws Exception {
		press(M.settingsBtn);
		// The dialog field is null until the first press, so both conditions are checked.
		waitFor("the settings", () -> M.settingsDlg != null && M.settingsDlg.isShowing());
		return M.settingsDlg;
	}

	@Test
	void logButtonShowsAndHidesTheLog() throws Exception {
		start(PLAIN);
		press(B.logBtn);
		// While the log shows, the button's picture is logHide.
		waitFor("the log", () -> M.log.isShowing() && B.logBtn.getImage() == B.logHide);
		press(B.logBtn);
		waitFor("the log hidden", () -> !M.log.isShowing());
	}

	@Test
	void statisticsDrawBustBarsAndResetAfterAsking() throws Exception {
		start(PLAIN);
		// One bust case in bucket 0 draws a red bar over pixel (8, 140), which turns black once
		// the reset empties the counts.
		fx(() -> { G.pbust[0] = 3; G.pnbust[0] = 1; return null; });
		press(M.statBtn);
		waitFor("the statistics", () -> M.statDlg != null && M.statDlg.isShowing());
		assertEquals(Color.RED, fx(() -> M.statDlg.canvas1.snapshot(null, null).getPixelReader().getColor(8, 140)));
		press(M.statDlg.resetBtn);
		// No keeps the counts.
		answer("No");
		assertEquals(3, G.pbust[0]);
		press(M.statDlg.resetBtn);
		answer("Yes");
		waitFor("the reset", () -> G.pbust[0] == 0 && G.pnbust[0] == 0);
		assertEquals(Color.BLACK, fx(() -> M.statDlg.canvas1.snapshot(null, null).getPixelReader().getColor(8, 140)));
	}

	@Test
	void settingsOkKeepsAndCancelDrops() throws Exception {
		start(PLAIN);
		DialogSettings d = settings();
		fx(() -> {
			// The test expects this box to set holdGame.
			d.check2.setSelected(true);
			d.spinnerS.getValueFactory().setValue(2000);
			d.spinnerM.getValueFactory().setValue(250);
			return null;
		});
		press(d.OKBtn);
		waitFor("OK", () -> !d.isShowing() && G.holdGame && G.startupMoney == 2000 && G.maxBet == 250);
		// The board's label shows the new maximum.
		assertEquals("250", fx(() -> B.maxBet.getText()));
		settings();
		// The language radio changes too, but Cancel drops it with the money, so the texts stay
		// English.
		fx(() -> { d.spinnerS.getValueFactory().setValue(3000); d.radios.fire(); return null; });
		assertEquals("Avbryt", fx(() -> d.cancelBtn.getText()));
		press(d.cancelBtn);
		waitFor("Cancel", () -> !d.isShowing());
		assertEquals(2000, G.startupMoney);
		assertEquals("You win ", M.T.get(21));
		settings();
		// Reopened, the dialog shows the kept English choice and English labels.
		assertTrue(fx(() -> d.radioe.isSelected() && d.cancelBtn.getText().equals("Cancel")));
	}

	@Test
	void swedishTurnsTheBoardAndTheHelpSwedish() throws Exception {
		start(PLAIN);
		press(M.aboutBtn);
		waitFor("about", () -> M.aboutDlg != null && M.aboutDlg.isShowing());
		press(M.aboutDlg.helpBtn);
		waitFor("help", () -> M.help != null && M.help.isShowing());
		// Reads the help file as UTF-8, to match Files.readString in HelpWindow.
		assertEquals(new String(Files.readAllBytes(Paths.get("res/help/helpE.txt")), "UTF-8"), M.help.hText.getText());
		HelpWindow help = M.help;
		DialogSettings d = settings();
		fx(() -> { d.radios.fire(); return null; });
		press(d.OKBtn);
		waitFor("Swedish", () -> G.lang == 1 && B.sPanel.rub1.getText().equals("Dina pengar:"));
		// Play picture index 1 goes with Swedish, as in the start test.
		assertSame(M.playImg[1], M.playBtn.getImage());
		assertEquals("Om BlackFX", M.aboutDlg.getTitle());
		press(M.aboutBtn);
		press(M.aboutDlg.helpBtn);
		waitFor("help", () -> M.help.hText.getText().startsWith("BlackFX - Blackjack\n\nIkonerna"));
		// The same help window is reused and refilled from the Swedish file.
		assertSame(help, M.help);
	}

	@Test
	void aboutBouncesTheChipsUntilOk() throws Exception {
		start(PLAIN);
		press(M.aboutBtn);
		waitFor("about", () -> M.aboutDlg != null && M.aboutDlg.isShowing());
		double x = fx(() -> M.aboutDlg.tiles[0].getLayoutX());
		// The chips move on a timer, so a changed x shows it running; OK must stop it.
		waitFor("a chip moved", () -> M.aboutDlg.tiles[0].getLayoutX() != x);
		press(M.aboutDlg.OKBtn);
		waitFor("about closed", () -> !M.aboutDlg.isShowing() && M.aboutDlg.timer.getStatus() == Animation.Status.STOPPED);
	}

	@Test
	void deckChooserChangesTheCardFronts() throws Exception {
		start(PLAIN);
		DialogSettings d = settings();
		press(d.deckImg);
		waitFor("the deck chooser", () -> d.deckDlg != null && d.deckDlg.isShowing());
		// A picture is found by its id, which is the deck's index in dirnames.
		int ix = Arrays.asList(d.deckDlg.dirnames).indexOf("deck_02");
		press(d.deckDlg.pane.lookup("#" + ix));
		press(d.deckDlg.closeBtn);
		waitFor("deck_02", () -> G.deckName.equals("deck_02") && G.cardFronts[0].getUrl().contains("deck_02"));
	}

	@Test
	void backChooserSetsTheBackPressedAndFramesIt() throws Exception {
		start(PLAIN);
		DialogSettings d = settings();
		press(d.backImg);
		waitFor("the back chooser", () -> d.backDlg != null && d.backDlg.isShowing());
		ImageView pressed = d.backDlg.cards.get(3);
		press(pressed);
		press(d.backDlg.closeBtn);
		waitFor("the new back", () -> !d.backDlg.isShowing() && G.backnr == 3);
		assertEquals(pressed.getImage().getUrl(), G.cardBack.getUrl());
		// The first card of the deck takes the new back as well.
		assertEquals(pressed.getImage().getUrl(), G.deck.get(0).getImage().getUrl());
		press(d.backImg);
		waitFor("the back chooser", () -> d.backDlg.isShowing());
		// On reopening, the frame sits 7 px left of the back in use.
		assertEquals(pressed.getLayoutX() - 7, d.backDlg.marker.getLayoutX());
	}

	@Test
	void backgroundChooserChangesTheTableAndSpeaksTheLanguage() throws Exception {
		start(PLAIN);
		DialogSettings d = settings();
		press(d.bgImg);
		waitFor("the background chooser", () -> d.bgDlg != null && d.bgDlg.isShowing());
		press(d.bgDlg.pics.get(1));
		press(d.bgDlg.OKButton);
		waitFor("the new background", () -> !d.bgDlg.isShowing() && G.bgnr == 1);
		assertTrue(M.bgImage.getImage().getUrl().endsWith(M.bgThumbs[1].substring(1)));
		assertSame(M.bgList.get(1), d.bgImg.getImage());
		fx(() -> { d.radios.fire(); return null; });
		// Switching the language relabels the header of the open chooser.
		assertEquals("Välj bakgrund", fx(() -> d.bgDlg.header.getText()));
	}

	@Test
	void logBackgroundChooserSetsPictureAndTextColour() throws Exception {
		start(PLAIN);
		DialogSettings d = settings();
		press(d.bg2Img);
		waitFor("the log background chooser", () -> d.bg2Dlg != null && d.bg2Dlg.isShowing());
		press(d.bg2Dlg.pics.get(1));
		press(d.bg2Dlg.OKButton);
		// The dark picture turns the log text white, and the light one turns it black.
		waitFor("the dark background", () -> G.bg2nr == 1 && M.log.lText.getStyle().contains("white"));
		assertSame(M.log.bg2Array[1], M.log.logIV.getImage());
		press(d.bg2Img);
		press(d.bg2Dlg.pics.get(0));
		press(d.bg2Dlg.OKButton);
		waitFor("the light background", () -> G.bg2nr == 0 && M.log.lText.getStyle().contains("black"));
	}

	@Test
	void soundTestPlaysOnlyWhenActivated() throws Exception {
		start(PLAIN);
		DialogSettings d = settings();
		fx(() -> { d.soundCheck.fire(); return null; });
		assertTrue(G.soundsw);
		press(d.testBtn);
		waitFor("the test sound", () -> G.sthread != null);
		// The test button starts a sound thread; joining it shows the sound ends within 5 s.
		G.sthread.join(5000);
		assertFalse(G.sthread.isAlive());
		fx(() -> { d.soundCheck.fire(); return null; });
		// With sound off, the test button is disabled.
		assertTrue(fx(() -> !G.soundsw && d.testBtn.isDisabled()));
	}

	@Test
	void aMissingSoundIsReportedAndTheGameGoesOn() throws Exception {
		// A sound file that can't be read is printed, and play returns even with wait true.
		assertTrue(printed(() -> new SoundPlayer("nowhere/", new String[] { "T" }).play(0, true, 0f))
				.contains("nowhere/T.wav not played"));
	}

	@Test
	void rightClicksShowAClipPrintTheDeckAndMoveTheBackground() throws Exception {
		start(PLAIN);
		press(M.settingsBtn, MouseButton.SECONDARY);
		waitFor("the clip", () -> M.video.isVisible() && M.video.mediaPlayer != null
				&& M.video.mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING);
		// The circle timer runs while the clip plays.
		assertEquals(Animation.Status.RUNNING, G.circleTimer.getStatus());
		press(M.video.mediaView);
		waitFor("the clip stopped", () -> !M.video.isVisible() && M.video.mediaPlayer == null);
		// A clip name the test expects not to open; the video must then stay hidden with no
		// player.
		fx(() -> { M.video.winClips = new String[] { "win00.mp4" }; M.video.showVideo(); return null; });
		assertFalse(fx(() -> M.video.isVisible() || M.video.mediaPlayer != null), "a clip that cannot be opened plays");

		assertTrue(printed(() -> {
			press(M.aboutBtn, MouseButton.SECONDARY);
			// fx(() -> null) queues behind the press, so the deck is printed before output is
			// restored; card 103 is the last of 104.
			return fx(() -> null);
		}).contains("card 103:"));

		press(M.exitBtn, MouseButton.SECONDARY);
		// Right-clicking EXIT moves the background to the end of the pane's children, in front of
		// the table.
		waitFor("the background in front", () -> M.getChildren().get(M.getChildren().size() - 1) == M.bgImage);
		press(M.bgImage, MouseButton.SECONDARY);
		// Right-clicking the background sends it back to index 0, behind everything.
		waitFor("the background behind", () -> M.getChildren().get(0) == (Node) M.bgImage);
	}
}
