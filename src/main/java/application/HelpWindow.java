package application;

import java.awt.Dimension;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Window with the help text, res/help/helpE.txt or helpS.txt by language.
 */
public class HelpWindow extends Stage {

	final String helpLib = "res/help/";

	MainPane M;
	Texts T;

	Pane pane = new Pane();
	Dimension hSize = new Dimension(450,500);
	TextArea hText;

	Font comic13 = Font.font("Comic Sans MS", FontWeight.NORMAL, 13);

	public HelpWindow(MainPane m) {
		super(StageStyle.UTILITY);
		M = m; T = M.T;
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void init() throws Exception {
		Scene scene = new Scene(pane, hSize.width, hSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);

		hText = new TextArea();
		hText.setPrefSize(hSize.width, hSize.height);
		hText.setFont(comic13);
		hText.setWrapText(true);
		hText.setEditable(false);
		pane.getChildren().add(hText);
	}

	/**
	 * Loads the text of language l (0 English, any other Swedish, as Texts.setLang) and places the
	 * window beside the main window, below the log.
	 */
	public void setup(int l) {
		setTitle(T.get(53));
		setX(M.stage.getX() + M.pSize.width + 13);
		setY(M.stage.getY() + 520);
		String name = helpLib + (l == 0 ? "helpE.txt" : "helpS.txt");
		try {
			hText.setText(Files.readString(Paths.get(name)));
		} catch (Exception ex) {
			System.out.println("Help text " + name + " not read: " + ex);
		}
	}
}
