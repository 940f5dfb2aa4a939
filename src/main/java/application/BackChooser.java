package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Modal utility window that shows the card backs from the backs folder in rows of five, frames the
 * clicked one, and on close applies the choice if it differs from the game's current back.
 */
public class BackChooser extends Stage {

	MainPane M;
	Game G;
	String backLib = "res/backs/";
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(370, 215+100);
	DialogSettings settdlg;
	Label header;
	Label txt1;
	Button closeBtn = new Button();
	ImageView marker;
	Font comic14 = Font.font("Comic Sans MS",FontWeight.NORMAL,14);
	Font comic22 = Font.font("Comic Sans MS",FontWeight.NORMAL,22);
	String[] filenames;
	ArrayList<ImageView> cards = new ArrayList<ImageView>();
	/**
	 * Index of the selected back in filenames and cards; it starts at the game's backnr when a
	 * file exists at that index, otherwise it keeps its default 0.
	 */
	int cardix;

	public BackChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = settdlg.M;
		G = settdlg.G;
		stage = this;
		// Failures while building the window are printed and not rethrown.
		try {
			Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Init() {
		setTitle(M.T.get(59));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		header = new Label(M.T.get(60));
		header.setPrefWidth(350);
		header.setAlignment(Pos.CENTER);
		header.relocate(10, 5);
		header.setFont(comic22);
		pane.getChildren().add(header);

		txt1 = new Label(M.T.get(61));
		txt1.setPrefWidth(350);
		txt1.setAlignment(Pos.CENTER);
		txt1.relocate(10, 240);
		txt1.setFont(comic14);
		pane.getChildren().add(txt1);

		marker = new ImageView(new Image("file:res/images/frame.png"));
		pane.getChildren().add(marker);

		// The cards are added after the marker, so they sit above it and only the frame's edges
		// around the card show.
		getBacks();

		closeBtn = new Button(M.T.get(48));
		closeBtn.relocate(150, 275);
		closeBtn.setPrefWidth(60);
		closeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		closeBtn.setCursor(Cursor.HAND);
		closeBtn.setId("CLOSE");
		pane.getChildren().add(closeBtn);
	} // Init
	
	public void setup() {
		setX(settdlg.getX()+170);
		setY(settdlg.getY()+60);
		// The marker sits 7 pixels left of and 6 above the card's position; for example, cardix 7
		// gives column 2 and row 1, so the marker is at (148, 149) and the card at (155, 155).
		int x = cardix%5 * 70 + 8;
		int y = cardix/5 * 95 + 54;
		marker.relocate(x, y);
	}

	// --------------------------------------------------------------
	private void getBacks() {
		File f = new File(backLib);
		// A folder that cannot be listed counts as one without backs.
		filenames = f.list(new BackFilter());
		if (filenames == null) filenames = new String[0];
		// File.list gives no fixed order, so sorting makes index i mean the same file on every
		// run, which backnr relies on.
		java.util.Arrays.sort(filenames);
		for (int i=0; i<filenames.length; i++) {
			ImageView card = new ImageView(new Image("file:"+backLib+filenames[i]));
			card.setCursor(Cursor.HAND);
			if (i==G.backnr) { cardix=i; }
			// The id holds the index as text, which the handler parses back; only the close button
			// uses the id CLOSE.
			card.setId(Integer.toString(i));
			card.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			int x = (i%5) * 70 + 15;
			int y = (i/5) * 95 + 60;
			card.relocate(x, y);
			pane.getChildren().add(card);
			cards.add(card);
		}
	}  //getBacks
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {


		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			switch(id) {
			case "CLOSE":
				// The preview in the settings dialog and M.B change only when the selection
				// differs from backnr.
				if (cardix!=G.backnr) {
					settdlg.backImg.setImage(cards.get(cardix).getImage());
					M.B.changeBack(cardix);
				}
				stage.hide();
				break;
			default:
				cardix = Integer.parseInt(id);
				marker.relocate(cardix%5 * 70 + 8, cardix/5 * 95 + 54);
			}
		}
	};

	public class BackFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String name) {
			// The whole name must match: B, two digits, any one character, then png, as in
			// B03.png.
			return name.matches("B[0-9]{2}.png");
		}
	}

} //class BackChooser
