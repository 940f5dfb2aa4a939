/*
 * Shows an undecorated modal about box: a logo, text lines, version and date labels, and a panel
 * where four images bounce around. A 40 ms Timeline calls moveTiles, which steps each image by its
 * dx/dy and turns it back at the panel edges with randomly chosen new speeds. setup positions the
 * box and starts the timer. Either button stops the timer and hides the box, and HELP then opens
 * help through the main pane.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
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
import javafx.util.Duration;

public class DialogAbout extends Stage {
	MainPane mainPane;
	Texts texts;
	Stage stage;
	
	Pane pane = new Pane();
	Dimension wSize = new Dimension(280,410);
	ImageView logo;
	Label label2a,label2b;
	Label label3 = new Label("Program: J. Smith");
	Label label4 = new Label("Version " + Game.VERSION);
	Label label5 = new Label(Game.DATE);
	Button helpBtn,OKBtn;
	Timeline timer;
	Random random;
	
	Pane tilePanel = new Pane();
	ImageView[] tiles;
	Point[] points;
	/**
	 * Per-tick step of each tile in pixels, indexed like tiles and points.
	 */
	int[] dx,dy;
	String[] tilenames = {"m5","m10","m25","m100"};
	Dimension mSize = new Dimension(250,200);
	/**
	 * Upper bounds for a tile's top-left corner, 25 less than the panel: 225 horizontally and 175
	 * vertically.
	 */
	int maxx = mSize.width - 25;
	int maxy = mSize.height - 25;

	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);
	Font comic23b = Font.font("Comic Sans MS", FontWeight.BOLD, 23);

    String bgColor    = "#404060";
    String txtColor   = "#ffffff";
    String panelColor = "#55EEEE";
    String nrColor    = "#FF0000";

	public DialogAbout(MainPane m) {
		super(StageStyle.UNDECORATED);
		mainPane = m;
		texts = mainPane.T;
		stage = this;
		tiles = new ImageView[4];
		points = new Point[4];
		// Seeded from the clock, so start positions and speeds differ each time the box is built.
		random = new Random(System.currentTimeMillis());
		dx = new int[4];
		dy = new int[4];
		
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void init() throws Exception {
		setTitle(texts.get(50) + "BlackFX");
    	pane.setStyle("-fx-background-color: " + bgColor);
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		
        // With indefinite cycles this fires tileHandler every 40 ms, 25 moves per second, until a
        // button stops it.
        timer = new Timeline(new KeyFrame(Duration.millis(40),tileHandler));
        timer.setCycleCount(Timeline.INDEFINITE);

        // logo
		logo = new ImageView(new Image("file:res/images/name.png"));
		logo.relocate(14, 24);
    	pane.getChildren().add(logo);
		
    	label2a = new Label(texts.get(51));
       	label2a.setPrefWidth(135);
    	label2a.setAlignment(Pos.CENTER_RIGHT);
       	label2a.relocate(120, 70);
    	label2a.setStyle("-fx-text-fill: " + txtColor);
    	label2a.setFont(comic12);
    	pane.getChildren().add(label2a);
    	
    	label2b = new Label(texts.get(52));
       	label2b.setPrefWidth(190);
    	label2b.setAlignment(Pos.CENTER_RIGHT);
       	label2b.relocate(65, 85);
    	label2b.setStyle("-fx-text-fill: " + txtColor);
    	label2b.setFont(comic12);
    	pane.getChildren().add(label2b);
    	
    	label3.relocate(77, 325);
    	label3.setStyle("-fx-text-fill: " + txtColor);
    	label3.setFont(comic12);
    	pane.getChildren().add(label3);
    	label4.relocate(65, 343);
    	label4.setStyle("-fx-text-fill: " + txtColor);
    	label4.setFont(comic12);
    	pane.getChildren().add(label4);
    	label5.relocate(160, 343);
    	label5.setStyle("-fx-text-fill: " + txtColor);
    	label5.setFont(comic12);
    	pane.getChildren().add(label5);
    	
    	
    	// bouncing tiles
    	tilePanel.setPrefSize(250, 200);
    	tilePanel.setMaxSize(250, 200);
    	tilePanel.relocate(13, 110);
    	tilePanel.setStyle("-fx-border-color: black; -fx-background-color: " + panelColor);
    	pane.getChildren().add(tilePanel);
    	
    	for (int i=0; i<4; i++) {
    		String file = String.format("%s%s.png", "file:res/images/", tilenames[i]);
    		tiles[i] = new ImageView(file);
    		tilePanel.getChildren().add(tiles[i]);
    		// Starts fall in 0..149 on both axes, within the 225 and 175 bounds.
    		points[i] = new Point(random.nextInt(150), random.nextInt(150));
    		tiles[i].relocate(points[i].x, points[i].y); 
    		// nextInt(5)-2 gives -2..2. A zero step becomes 1 for dx and -1 for dy, so every tile
    		// starts moving on both axes.
    		dx[i] = random.nextInt(5) - 2;
    		if (dx[i] == 0) dx[i] = 1;
    		dy[i] = random.nextInt(5) -2;
    		if (dy[i] == 0) dy[i] = -1;
    	}
    	
    	// help, ok
    	helpBtn = new Button(texts.get(53));
    	helpBtn.setPrefWidth(61);
    	helpBtn.relocate(72, 375);
    	helpBtn.setCursor(Cursor.HAND);
    	helpBtn.setFont(comic11);
    	helpBtn.setId("HELP");
    	helpBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    	pane.getChildren().add(helpBtn);
    	
    	OKBtn = new Button("OK");
    	OKBtn.setPrefWidth(50);
    	OKBtn.relocate(152, 375);
    	OKBtn.setCursor(Cursor.HAND);
    	OKBtn.setFont(comic11);
    	OKBtn.setId("OK");
    	OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
    	pane.getChildren().add(OKBtn);
	}
	
	/**
	 * Places the box at a fixed offset from the main stage and starts the animation. The buttons
	 * stop the timer, so this must run again before each showing.
	 */
	public void setup() {
		setX(mainPane.stage.getX() + 485);
		setY(mainPane.stage.getY() + 245);
		timer.play();
	}
		
	/**
	 * Handles x, then y, for each tile. A tile past an edge is set 1 px inside it and gets a new
	 * speed pointing away from that edge.
	 */
	public void moveTiles() {
		for (int i=0; i<4; i++) {
			points[i].x += dx[i];
			// Example: at x 1 with dx -2 the tile reaches -1, so x becomes 1 and dx becomes 1 or
			// 2. One time in four dy also flips.
			if (points[i].x < 0) {
				points[i].x = 1;
				dx[i] = random.nextInt(2) + 1;
				if (random.nextInt(4) < 1) dy[i] *= -1;
			}
			else if (points[i].x > maxx) {
				points[i].x = maxx - 1;
				// nextInt(2)-2 gives -2 or -1, so the tile always heads left after the right edge.
				dx[i] = random.nextInt(2) - 2;
			}
			points[i].y += dy[i];
			if (points[i].y < 0) {
				points[i].y = 1;
				dy[i] = random.nextInt(2) + 1;
				// A top bounce sets dy to 1 or 2 and, one time in four, reverses dx.
				if (random.nextInt(4) < 1) dx[i] *= -1;
			}
			else if (points[i].y > maxy) {
				points[i].y = maxy - 1;
				// After the bottom edge dy becomes -2 or -1, moving the tile back up from y 174.
				dy[i] = random.nextInt(2) - 2;
			}
			tiles[i].relocate(points[i].x, points[i].y); 
		}
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
        public void handle(final MouseEvent e) {
    		Node source = (Node)e.getSource();
    		String id = source.getId();
    		switch (id) {
    			case "OK":
    		  		// Stopping before hiding keeps moveTiles from running while the box is not
    		  		// shown.
    		  		timer.stop();
    				stage.hide();
    				break;
    			case "HELP":
    		  		timer.stop();
    				stage.hide();
    				// Opens help only after this modal box has been hidden.
    				mainPane.showHelp();
    				break;
    		} // end switch
    	}
	};
	
	/**
	 * Action of the timeline's single key frame; it does one animation step per tick.
	 */
	EventHandler<ActionEvent> tileHandler = new EventHandler<ActionEvent>() {
        public void handle(final ActionEvent event) {
        	moveTiles();
        }
	};
}
