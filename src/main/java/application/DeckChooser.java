/*
 * Shows a modal picker for the card deck: it lists the folders under "res" whose names pass the
 * deck filter and shows one preview card per folder in a row. A frame image marks the selected
 * card. Init builds the window and must call getDecks before placing the frame, because getDecks
 * sets the current selection. Clicking a card only moves the selection. The close button applies a
 * changed choice through the main pane and the settings dialog, then hides the window.
 */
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

public class DeckChooser extends Stage {
	MainPane mainPane;
	Game game;
	Stage stage;
	
	Pane pane = new Pane();
	Dimension wSize = new Dimension(315,240);
	DialogSettings settdlg;
	Label header,txt1;
	Button closeBtn = new Button();
    ImageView marker;

    Font comic14 = Font.font("Comic Sans MS", FontWeight.NORMAL, 14);
    Font comic22 = Font.font("Comic Sans MS", FontWeight.NORMAL, 22);

	String dirnames[], filenames[];
	/**
	 * Preview images, added in the same loop and order as dirnames, so one index picks both a
	 * folder name and its image.
	 */
	ArrayList<Image> decks = new ArrayList<Image>();
	/**
	 * Index of the selected deck in dirnames and decks; it stays 0 when no folder name equals
	 * game.deckName.
	 */
	int cardix;
	
	public DeckChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;
		mainPane = dlg.M;
		game = dlg.G;
		stage = this;
		try {
			Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void Init() {
		setTitle(mainPane.T.get(42));
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		
		header = new Label(mainPane.T.get(49));
		header.setPrefWidth(295);
		header.setAlignment(Pos.CENTER);
		header.relocate(10, 5);
		header.setFont(comic22);
    	pane.getChildren().add(header);
    	
		txt1 = new Label(mainPane.T.get(61));
		txt1.setPrefWidth(295);
		txt1.setAlignment(Pos.CENTER);
		txt1.relocate(10, 160);
		txt1.setFont(comic14);
    	pane.getChildren().add(txt1);

		// Must run before the marker is placed, since it sets cardix from the game's current deck.
		getDecks();
    	marker = new ImageView(new Image("file:res/images/frame.png"));
    	// The frame sits 6 px left of and 5 px above its card: for index 2 the card is at x
    	// 2*70+27=167, y 70, and the frame at 161, 65.
    	marker.relocate(cardix*70+21, 65);
    	pane.getChildren().add(marker);
    	
    	closeBtn = new Button(mainPane.T.get(48));
    	closeBtn.relocate(125, 200);
    	closeBtn.setPrefWidth(60);
    	closeBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    	closeBtn.setCursor(Cursor.HAND);
    	closeBtn.setId("CLOSE");
    	pane.getChildren().add(closeBtn);
	}
	
	/**
	 * Places this window at a fixed offset from the settings dialog's current position.
	 */
	public void setup() {
		setX(settdlg.getX() + 85);
		setY(settdlg.getY() + 165);
	}
	
	private void getDecks() {
	    File dir = new File("res");
	    dirnames = dir.list(new DeckFilter());
	    // A folder that cannot be listed counts as one without decks.
	    if (dirnames == null) dirnames = new String[0];
	    for (int i=0; i<dirnames.length; i++) {
	    	// Each deck folder is shown by its S12.png as a preview.
	    	ImageView deck = new ImageView("file:res/" + dirnames[i] + "/S12.png");
			deck.setCursor(Cursor.HAND);
	    	if (dirnames[i].compareTo(game.deckName)==0) cardix = i;
	    	// The id is the card's index, which the handler parses back into cardix.
	    	deck.setId(Integer.toString(i));
	    	deck.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
	    	int x = i*70 + 27;
	    	deck.relocate(x, 70);
	    	pane.getChildren().add(deck);
	    	decks.add(deck.getImage());
	    }
	}
	
	/**
	 * One handler serves both the close button (id "CLOSE") and every preview card (numeric id).
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
        public void handle(final MouseEvent e) {
    		Node source = (Node)e.getSource();
    		String id = source.getId();
    		switch (id) {
    			case "CLOSE":
    				// Only a choice that differs from the game's current deck updates the settings
    				// dialog image and calls changeDeck; the window hides either way.
    				if (dirnames[cardix].compareTo(game.deckName) != 0) {
			    		settdlg.deckImg.setImage(decks.get(cardix));
    					mainPane.B.changeDeck(dirnames[cardix]);    					
    				}
    				stage.hide();
    				break;
        		default:
        			// deck image ids are their indices
        			cardix = Integer.parseInt(id);
        	    	marker.relocate(cardix*70+21, 65);
        	} // end switch
    	}
	};
	
    public class DeckFilter implements FilenameFilter {
        @Override public boolean accept(File dir, String name) {
            // matches() must cover the whole name: "deck", then any number of underscores, then
            // anything. So every name starting with "deck" passes, for example "deck" or
            // "deck_blue".
            return name.matches("deck_*.*");
        }
    }
}
