package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Start class: builds the MainPane in a window of its size and hands a window close to gameExit.
 */
public class Main extends Application {

	@Override
	public void start(Stage stage) {
		show(getParameters().getRaw().isEmpty() ? "" : getParameters().getRaw().get(0), stage);
	}

	/**
	 * Builds the game for the first command-line argument (or "") in stage and shows it.
	 */
	static MainPane show(String arg, Stage stage) {
		MainPane M = new MainPane(arg, stage);
		Scene scene = new Scene(M, M.pSize.width, M.pSize.height);
		scene.getStylesheets().add(Main.class.getResource("application.css").toExternalForm());
		stage.setScene(scene);
		stage.setTitle("BlackFX");
		// Closing the window asks like the EXIT icon does, and an open log window can't keep the
		// program alive.
		stage.setOnCloseRequest(e -> { e.consume(); M.gameExit(); });
		stage.show();
		return M;
	}

	public static void main(String[] args) {
		launch(args);
	}
}
