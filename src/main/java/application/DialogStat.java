/*
 * Builds a modal, borderless statistics window that lays a background picture under two bar charts
 * drawn from per-index counters held by the shared Game object. The constructor lays out every
 * node once. setup() must then be called before each showing: it places the window relative to the
 * main stage, moves to another background and repaints both charts from the current counters.
 * Mouse filters on the buttons and the background close the window, run a confirmed reset that
 * zeros the counters and redraws, and raise the picture above the charts while the right button is
 * held.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogStat extends Stage {

	MainPane M;
	Game G;
	Texts T;
	Stage stage;
	
	Pane pane = new Pane();
	/**
	 * wSize sizes the whole scene, and cSize sizes each chart canvas; the chart panes and drawing
	 * code derive their heights from cSize.
	 */
	Dimension wSize = new Dimension(494,369);
	Dimension cSize = new Dimension(185,150);
	
	File imgDir = new File("res/images");
	
	String bgNames[];
	ImageView statBg;
	Image imageBg;
	/**
	 * Index into bgNames of the background shown last; it starts at a random position and is
	 * stepped by setup() before each showing.
	 */
	int bgix;
	
	Label header;
	Image numImage;
	ImageView numbers1;
	ImageView numbers2;
	
	Pane gpane1 = new Pane();
	Canvas canvas1 = new Canvas(cSize.width, cSize.height);
	GraphicsContext gc1;
	Label txt1;
	
	Pane gpane2 = new Pane();
	Canvas canvas2 = new Canvas(cSize.width, cSize.height);
	GraphicsContext gc2;
	Label txt2;
	
	Button OKBtn = new Button("OK");
	Button resetBtn = new Button();
	
	Color fillC = Color.web("#000000");
	Color scaleC = Color.web("#808080");
	Color lineC1 = Color.web("#FF0000");
	Color lineC2 = Color.web("#0000FF");
	
	
	Font comic12 = Font.font("Comic Sans MS", FontWeight.NORMAL, 12);
	Font comic16 = Font.font("Comic Sans MS", FontWeight.NORMAL, 16);
	Font comic26 = Font.font("Comic Sans MS", FontWeight.NORMAL, 26);
	
	String bgColor = "#C0C0C0";
	
	public DialogStat(MainPane m) {
		super(StageStyle.UNDECORATED);
		M = m; G = M.G; T = M.T;
		stage = this;
		
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void init() throws Exception {
		
		pane.setStyle("-fx-background-color: " + bgColor);
		Scene scene = new Scene(pane, wSize.width, wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);
		pane.getStyleClass().add("statScene");
		
		// Only file names of the form matched by ImgFilter are kept as background candidates.
		bgNames = imgDir.list(new ImgFilter());
		// A folder that cannot be listed counts as one without pictures.
		if (bgNames == null) bgNames = new String[0];
		if (bgNames.length > 0) {
			// Reseeding from the clock makes the starting background differ between runs.
			G.rn.setSeed(System.currentTimeMillis());
			bgix = G.rn.nextInt(bgNames.length);
		}
		statBg = new ImageView();
		// The background takes both a press and a release filter so that a held right button can
		// raise it and letting go can lower it again.
		statBg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		statBg.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		statBg.setId("BG");
		statBg.relocate(2, 2);
		pane.getChildren().add(statBg);
		
		header = new Label(M.T.get(62));
		header.setPrefWidth(454);
		header.setAlignment(Pos.CENTER);
		header.setFont(comic26);
		header.relocate(20, 10);
		pane.getChildren().add(header);
		
		// One scale image is shared by the ImageViews under both charts.
		numImage = new Image("file:res/images/scale.png");
		
		gpane1.getStyleClass().add("statPane");
		// The extra 65 pixels below the canvas hold the scale image (at canvas height + 3) and the
		// caption (at canvas height + 20).
		gpane1.setPrefSize(cSize.width, cSize.height + 65);
		gpane1.relocate(40, 80);
		pane.getChildren().add(gpane1);
		gc1 = canvas1.getGraphicsContext2D();
		canvas1.relocate(0, 0);
		gpane1.getChildren().add(canvas1);
		numbers1 = new ImageView(numImage);
		numbers1.relocate(4, cSize.height + 3);
		gpane1.getChildren().add(numbers1);
		txt1 = new Label(M.T.get(63));
		txt1.setPrefWidth(185);
		txt1.setAlignment(Pos.CENTER);
		txt1.relocate(0, cSize.height + 20);
		txt1.setFont(comic12);
		gpane1.getChildren().add(txt1);
		
		gpane2.getStyleClass().add("statPane");
		gpane2.setPrefSize(cSize.width, cSize.height + 65);
		gpane2.relocate(268, 80);
		pane.getChildren().add(gpane2);
		gc2 = canvas2.getGraphicsContext2D();
		canvas2.relocate(0, 0);
		gpane2.getChildren().add(canvas2);
		numbers2 = new ImageView(numImage);
		numbers2.relocate(4, cSize.height + 3);
		gpane2.getChildren().add(numbers2);
		txt2 = new Label(M.T.get(64));
		txt2.setPrefWidth(185);
		txt2.setAlignment(Pos.CENTER);
		txt2.relocate(0, cSize.height + 20);
		txt2.setFont(comic12);
		gpane2.getChildren().add(txt2);
		
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(178, 327);
        OKBtn.setCursor(Cursor.HAND);
        OKBtn.setId("OK");
        OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(OKBtn);
		
		resetBtn.setText(T.get(65));
		resetBtn.setPrefWidth(62);
		resetBtn.relocate(258, 327);
		resetBtn.setCursor(Cursor.HAND);
		resetBtn.setId("RESET");
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED,pressedHandler);
		pane.getChildren().add(resetBtn);
	}
	
	public void setup() {
		// The dialog's position is a fixed offset from the main stage's top-left corner, so it
		// follows the main window wherever that was moved.
		this.setX(M.stage.getX() + 412);
		this.setY(M.stage.getY() + 315);

		// Step backwards to the previous background image each time the dialog is shown
		if (bgNames.length > 0) {
			bgix--;
			// Wraps to the last name, so with three backgrounds the index runs 0, 2, 1, 0 over
			// successive showings.
			if (bgix < 0) {
				bgix = bgNames.length-1;
			}
			String imageName = "file:res/images/" + bgNames[bgix];
			imageBg = new Image(imageName);
			statBg.setImage(imageBg);
		}
		
		drawCanvas1();
		drawCanvas2();
	}

	public void drawCanvas1() {
		gc1.setFill(fillC);
		gc1.fillRect(0, 0, cSize.width, cSize.height);
		gc1.setLineWidth(1.0);
		gc1.setStroke(scaleC);
		double h, y;
		// Grid lines mark 25, 50 and 75 percent of the height measured up from the bottom; for 25
		// percent h is 37.5 and the line sits at y = 150 - 37.5 = 112.5.
		h = 25.0f * cSize.height / 100.0f;
		y = cSize.height - h;
		gc1.strokeLine(0, y, 184, y);
		h = 50.0f * cSize.height / 100.0f;
		y = cSize.height - h;
		gc1.strokeLine(0, y, 184, y);
		h = 75.0f * cSize.height / 100.0f;
		y = cSize.height - h;
		gc1.strokeLine(0, y, 184, y);
		gc1.setFill(lineC1);
		// Nine bars, 8 pixels wide, start at x = 5 and step by 20, so the last one starts at 165
		// and fits inside the 185-pixel canvas.
		for (int i=0; i < 9; i++) {
			double x = 20*i +5;
			// Bar height is the share pbust / (pbust + pnbust) of the canvas height; with 3 and 1
			// the share is 0.75, h is 112.5 and the bar starts at y = 37.5. An index whose pbust
			// is zero draws no bar.
			if (G.pbust[i] > 0) {
				double p = G.pbust[i];
				double ps = G.pbust[i] + G.pnbust[i];
				double perc = p / ps;
				h = perc * cSize.height;
				y = cSize.height - h;
				gc1.fillRect(x ,y, 8, h);
			}
		}
	}
	
	public void drawCanvas2() {
		gc2.setFill(fillC);
		gc2.fillRect(0, 0, cSize.width, cSize.height);
		gc2.setLineWidth(1.0);
		gc2.setStroke(scaleC);
		double h, y;
		// Here the grid heights use int arithmetic, so 25 * 150 / 100 gives 37 and the first line
		// lies at y = 113.
		h = 25 * cSize.height / 100;
		y = cSize.height - h;
		gc2.strokeLine(0, y, 184, y);
		h = 50 * cSize.height / 100;
		y = cSize.height - h;
		gc2.strokeLine(0, y, 184, y);
		h = 75 * cSize.height / 100;
		y = cSize.height - h;
		gc2.strokeLine(0, y, 184, y);
		gc2.setFill(lineC2);
		for (int i=0; i < 9; i++) {
			double x = 20*i +5;
			// Bars use the same share-of-height rule as the first chart, taken from pwin and
			// pnwin.
			if (G.pwin[i] > 0) {
				double p = G.pwin[i];
				double ps = G.pwin[i] + G.pnwin[i];
				double perc = p / ps;
				h = perc * cSize.height;
				y = cSize.height - h;
				gc2.fillRect(x ,y, 8, h);
				// A scale-coloured stroke is drawn along the left edge of each bar.
				gc2.strokeLine(x, y, x, cSize.height); 
			}
		}
	}

	public void resetStat() {
		// Zeros the game totals and all nine entries of the four per-index arrays; callers must
		// redraw the charts afterwards to show the change.
		G.games = 0;
		G.wins = 0;
		G.losses = 0;
		for (int i=0; i < 9; i++) {
			G.pbust[i] = 0;
			G.pnbust[i] = 0;
			G.pwin[i] = 0;
			G.pnwin[i] = 0;
		}
	}
	
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent> () {
		 @Override
	        public void handle(MouseEvent e) {
	        	Node source = (Node)e.getSource();
	        	String id = source.getId();
	        	// A right-button press on the background brings it in front of the charts and
	        	// buttons until the release filter sends it back.
	        	if ((e.getButton() == MouseButton.SECONDARY) && (id == "BG")) {
	        		statBg.toFront();
	        	}
	        	switch (id) {
		            case "OK":
		            	stage.hide();
		            	break;
		            case "RESET":
		            	// Of the three buttons offered, only YES clears the statistics and
		            	// repaints both charts; NO or CANCEL leave everything unchanged.
		            	Alert alert = new Alert(Alert.AlertType.CONFIRMATION, T.get(66), ButtonType.YES, ButtonType.NO, ButtonType.CANCEL);
		            	alert.showAndWait();
		            	if (alert.getResult() == ButtonType.YES) {
		            		resetStat();
		            		drawCanvas1();
		            		drawCanvas2();
		            	}
		            	break;
	        	}
	        }
	};
	
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent> () {
		 @Override
	        public void handle(MouseEvent e) {
	        	Node source = (Node)e.getSource();
	        	// Only the background reacts to releases; a right-button release puts it back
	        	// behind the other nodes.
	        	if (source.getId() != "BG") return;
	        	if (e.getButton() == MouseButton.SECONDARY) {
	        		statBg.toBack();
	        	}
	        }
	 };
	 

	public class ImgFilter implements FilenameFilter {
 		@Override
         public boolean accept(File dir, String name) {
             return (name.matches("statbg[0-9]*.jpg"));
         }
 	}
}
