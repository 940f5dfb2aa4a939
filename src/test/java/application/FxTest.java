package application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Starts the JavaFX toolkit once and the game as Main joins it, and drives it by its own handlers.
 * Runs in target/, where the game finds res/ through a link and writes its BlackFX.cfg.
 */
abstract class FxTest {
	static final Path CFG = Paths.get("BlackFX.cfg");
	/** BlackFX.cfg without demo, log or sound: money 1000, max bet 100. */
	static final String PLAIN = "150,150\n0\n0\nfalse\n0.0\ndeck_01\n1\n0\nfalse\nfalse\nfalse\n1000\n100\n0\n0\n0\n"
			+ "0;0;0;0;0;0;0;0;0\n0;0;0;0;0;0;0;0;0\n0;0;0;0;0;0;0;0;0\n0;0;0;0;0;0;0;0;0\n";

	MainPane M;
	Game G;
	Board B;

	@BeforeAll
	static void toolkit() throws Exception {
		Path res = Paths.get("res");
		if (!Files.exists(res, LinkOption.NOFOLLOW_LINKS)) Files.createSymbolicLink(res, Paths.get("../res"));
		CountDownLatch started = new CountDownLatch(1);
		try {
			Platform.startup(started::countDown);
		} catch (IllegalStateException alreadyStarted) {
			started.countDown();
		}
		started.await();
		Platform.setImplicitExit(false);
	}

	@AfterEach
	void closeAll() throws Exception {
		fx(() -> {
			if (G != null) G.demoTimer.stop();
			for (Window w : new ArrayList<>(Window.getWindows())) ((Stage) w).close();
			return null;
		});
	}

	/** Starts the game with cfg as BlackFX.cfg, or with the file as it is when cfg is null. */
	void start(String cfg) throws Exception {
		if (cfg != null) Files.write(CFG, cfg.getBytes());
		M = fx(() -> Main.show("", new Stage()));
		G = M.G;
		B = M.B;
	}

	/** Starts a game without demo and waits for the shuffle to end. */
	void play() throws Exception {
		start(PLAIN);
		press(M.playBtn);
		waitFor("the shuffle", () -> G.sCounter == G.deck.size() && B.markers.isVisible());
	}

	/** Bets the chip id (M5, M10, M25, M100). */
	void bet(String id) throws Exception {
		press(B.markers.lookup("#" + id));
	}

	/** Waits for the round to end and the table to be cleaned. */
	void roundEnd() throws Exception {
		waitFor("the table cleaned", () -> B.markers.isVisible() && G.dHand.isEmpty() && G.bet[0] == 0);
	}

	static <T> T fx(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<>(c);
		Platform.runLater(t);
		return t.get(15, TimeUnit.SECONDS);
	}

	static void waitFor(String what, Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!fx(c)) {
			assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	static void press(Node n) throws Exception { press(n, MouseButton.PRIMARY); }

	/** Presses n as a user would, which needs n shown; a dialog it opens is left open. */
	static void press(Node n, MouseButton b) throws Exception {
		assertTrue(fx(() -> {
			for (Node p = n; p != null; p = p.getParent()) if (!p.isVisible()) return false;
			return n.getScene().getWindow().isShowing();
		}), n.getId() + " is not shown");
		Platform.runLater(() -> n.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, b, 1,
				false, false, false, false, b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY,
				false, false, false, null)));
	}

	/** Waits for an alert, presses its button named button and returns the alert's texts. */
	static String answer(String button) throws Exception {
		waitFor("an alert", () -> alert() != null);
		return fx(() -> {
			DialogPane d = alert();
			String text = d.getHeaderText() + " " + d.getContentText();
			for (ButtonType t : d.getButtonTypes()) if (t.getText().equals(button)) ((Button) d.lookupButton(t)).fire();
			return text;
		});
	}

	static DialogPane alert() {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane) return (DialogPane) w.getScene().getRoot();
		return null;
	}

	/** Puts cards of the numbers nrs (1 ace ... 13 king) on top of the bank, the first dealt first. */
	void stack(int... nrs) throws Exception {
		fx(() -> {
			ArrayList<Card> top = new ArrayList<>();
			for (int nr : nrs) {
				for (Card c : G.bank) if (c.nr == nr && !top.contains(c)) { top.add(c); break; }
			}
			G.bank.removeAll(top);
			Collections.reverse(top);
			G.bank.addAll(top);
			return null;
		});
	}

	/** Stacks nrs, bets 25 and deals, and waits until the cards lie. */
	void deal(int... nrs) throws Exception {
		stack(nrs);
		bet("M25");
		press(B.dealBtn);
		waitFor("the deal", () -> G.dHand.size() == 2 && G.cix[0] == 2 || G.split);
	}
}
