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
		String arg = getParameters().getRaw().isEmpty() ? "" : getParameters().getRaw().get(0);
		MainPane M = new MainPane(arg, stage);
		Scene scene = new Scene(M, M.pSize.width, M.pSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		stage.setScene(scene);
		stage.setTitle("BlackFX");
		// Closing the window asks like the EXIT icon does, and an open log window can't keep the
		// program alive.
		stage.setOnCloseRequest(e -> { e.consume(); M.gameExit(); });
		stage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
