/*
 * Builds a modal settings dialog that edits the options held in the game object G. These cover
 * language, demo at startup, holding the last game, opening the log at startup, starting capital,
 * maximum bet, sound on/off and volume, and the deck, card back, background and score board
 * pictures. The constructor lays out every control once in init, and setup is called before each
 * showing to reload the current values from G. Three shared event handlers dispatch on each node's
 * id: picture clicks open lazily created chooser dialogs, OK copies the controls back into G and
 * updates the board B, and Cancel undoes a language switch. The language switch reaches Texts at
 * once, and the sound switch and volume reach G at once, without waiting for OK.
 */
package application;

import java.awt.Dimension;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DialogSettings extends Stage {
	
	Stage stage;
	Pane pane = new Pane();			// main pane
	MainPane M;
	Game G;	
	Board B;
	Texts T;
    /**
     * Only the width and height are read, to size the scene in init.
     */
    Dimension   wSize = new Dimension(450,430);   // main panel size
    
	/**
	 * Each chooser stays null until its choose method first needs it and is then reused;
	 * langPressed relabels only the choosers that already exist.
	 */
	BgChooser bgDlg = null;
	DeckChooser deckDlg = null;
	BackChooser backDlg = null;
	Bg2Chooser bg2Dlg = null;	
		
	// labels
	Pane optionPane = new Pane();
	Label rubO;
	Label txt1;
	RadioButton radioe = new RadioButton("english");
	RadioButton radios = new RadioButton("svenska");
	ToggleGroup tg = new ToggleGroup();
	CheckBox check1, check2, check3;
	Label txt2;
	final Spinner<Integer> spinnerS = new Spinner<>();
	/**
	 * Starting capital runs from 100 to 10000 in steps of 100, with 1000 as the initial value
	 * until G.startupMoney is loaded.
	 */
	SpinnerValueFactory<Integer> valueFactoryS = 
		new SpinnerValueFactory.IntegerSpinnerValueFactory(100, 10000, 1000, 100);
	Label txt3;
	final Spinner<Integer> spinnerM = new Spinner<>();
	/**
	 * Maximum bet runs from 50 to 5000 in steps of 50.
	 */
	SpinnerValueFactory<Integer> valueFactoryM = 
		new SpinnerValueFactory.IntegerSpinnerValueFactory(50, 5000, 100, 50);
	
	Pane soundPane = new Pane();
	Label rubS;
	CheckBox soundCheck;
	Slider slider = new Slider();
	Button testBtn = new Button("Test");
	
	// images
	Pane deckPane = new Pane();
	Label rubD;
	ImageView deckImg = new ImageView();
	ImageView backImg = new ImageView();
	Pane bgPane = new Pane();
	Label rubB;
	ImageView bgImg;	
	Pane bg2Pane = new Pane();
	Label bTxt5;		
	ImageView bg2Img;		
	Image bg2Thumb;
	Button OKBtn = new Button("OK");
	Button cancelBtn = new Button();
	Font comic9 = Font.font("Comic Sans MS", FontWeight.NORMAL, 9);	
	Font comic11 = Font.font("Comic Sans MS", FontWeight.NORMAL, 11);	
	Font comic13b = Font.font("Comic Sans MS", FontWeight.BOLD, 13);	

	/**
	 * Scratch values for converting between G.volume in decibels and the slider's 0-100 scale,
	 * shared by init and setVolume.
	 */
	double volume, gain;
	float dB;
	/**
	 * Language chosen in the dialog, 0 or 1; it differs from G.lang only after a switch not yet
	 * confirmed, which is how OK and Cancel tell whether the language changed.
	 */
	int lang;
	
	/**
	 * Constructor 
	 * 
	 * @param m
	 */
	public DialogSettings(MainPane m) {
		super(StageStyle.UTILITY);
		M = m;
		G = M.G; 
		B = M.B;
		T = M.T;
		stage = this;
		// The handler fields are initialised before this constructor body runs, so init can
		// already register them. An exception in init is only printed, which leaves the dialog
		// partly built.
		try {
	            init();
	        } catch(Exception e) {
	            e.printStackTrace();
        }
	}
	
	/**
	 * initialize
	 * @throws Exception
	 */
	private void init() throws Exception {
		setTitle(T.get(2));
		Scene scene = new Scene(pane, wSize.width, wSize.height);	// main content pane
		// The stylesheet is looked up relative to this class's package.
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		pane.setStyle("-fx-background-color: #008080");
		setScene(scene);
		setResizable(false);
		// Modality has to be set before the stage is first shown, so it is done here once rather
		// than in setup.
		initModality(Modality.APPLICATION_MODAL);		

		// option pane
		optionPane.setPrefSize(235,247);
		optionPane.relocate(14, 18);
		optionPane.getStyleClass().add("setupPane");
		pane.getChildren().add(optionPane);
			
		rubO = new Label(T.get(34));		// Options
		rubO.relocate(8, 3);
		rubO.setFont(comic13b);
		optionPane.getChildren().add(rubO);
		
		txt1 = new Label(T.get(35));		// Language
		txt1.relocate(12, 29);
		txt1.setFont(comic11);
		optionPane.getChildren().add(txt1);
		
		radioe.relocate(75, 29);
		radioe.setFont(comic11);
		radioe.setCursor(Cursor.HAND);
		radioe.setToggleGroup(tg);
		radioe.setId("LANG");
		// Both radio buttons share the id LANG, and the handler just flips lang. In a toggle
		// group, a click on the button already selected fires no action, so each action means the
		// other language was picked.
		radioe.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radioe);
		
		radios.relocate(140, 29);
		radios.setFont(comic11);
		radios.setCursor(Cursor.HAND);
		radios.setToggleGroup(tg);
		radios.setId("LANG");
		radios.addEventFilter(ActionEvent.ACTION, actionHandler);
		optionPane.getChildren().add(radios);
		
		check1 = new CheckBox(T.get(37));	// Demo at startup
		check1.setFont(comic11);
		check1.setSelected(G.demoStart);
		check1.setCursor(Cursor.HAND);
		check1.relocate(12, 65);
		optionPane.getChildren().add(check1);
		
		check2 = new CheckBox(T.get(38));	// Hold last game
		check2.setFont(comic11);
		check2.setSelected(G.holdGame);
		check2.setCursor(Cursor.HAND);
		check2.relocate(12, 90);
		optionPane.getChildren().add(check2);
		
		check3 = new CheckBox(T.get(40));	// Open game log at startup
		check3.setFont(comic11);
		check3.setSelected(G.logStart);
		check3.setCursor(Cursor.HAND);
		check3.relocate(12, 115);
		optionPane.getChildren().add(check3);
		
		txt2 = new Label(T.get(44));		// Starting capital
		txt2.relocate(17, 145);
		txt2.setFont(comic11);
		optionPane.getChildren().add(txt2);
		
		txt3 = new Label(T.get(45));		// Maximum bet
		txt3.relocate(138, 145);
		txt3.setFont(comic11);
		optionPane.getChildren().add(txt3);			

		valueFactoryS.setValue(G.startupMoney);
		spinnerS.setValueFactory(valueFactoryS);
		spinnerS.relocate(20, 165);
		spinnerS.setPrefWidth(75);
		optionPane.getChildren().add(spinnerS);		

		valueFactoryM.setValue(G.maxBet);
		spinnerM.setValueFactory(valueFactoryM);
		spinnerM.relocate(138, 165);
		spinnerM.setPrefWidth(70);
		optionPane.getChildren().add(spinnerM);		
		
		// sound pane
		
		soundPane.setPrefSize(235,90);
		soundPane.relocate(12, 276);
		soundPane.getStyleClass().add("setupPane");
		pane.getChildren().add(soundPane);
		
		rubS = new Label(T.get(41));		// Sound
		rubS.relocate(8, 3);
		rubS.setFont(comic13b);
		soundPane.getChildren().add(rubS);
		
		soundCheck = new CheckBox(T.get(46));	// Sound active
		soundCheck.relocate(12, 30);
		soundCheck.setFont(comic11);
		soundCheck.setSelected(G.soundsw);
		soundCheck.setCursor(Cursor.HAND);
		soundCheck.setId("SOUND");
		soundCheck.addEventFilter(ActionEvent.ACTION, actionHandler);
		soundPane.getChildren().add(soundCheck);
				
		testBtn.setPrefWidth(50);
		testBtn.relocate(150, 27);
		testBtn.setCursor(Cursor.HAND);
		testBtn.setFont(comic11);
		testBtn.setId("TEST");
		// Buttons and pictures react when the mouse is pressed, through an event filter, not on a
		// completed click.
		testBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		soundPane.getChildren().add(testBtn);

		slider.relocate(10, 58);	// Slider to adjust volume
		slider.setPrefWidth(210);
		slider.setShowTickMarks(true);
		slider.setMajorTickUnit(25);
		slider.setMinorTickCount(5);
		// The volume is read only when the mouse is released on the slider, so G.volume changes
		// once per drag.
		slider.addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
		slider.setId("VOL");
		slider.setCursor(Cursor.HAND);
		soundPane.getChildren().add(slider);
		
		// Converts decibels to the slider scale: gain = e^(dB/20 · ln 10) = 10^(dB/20), then times
		// 100. For example, G.volume -6.02 gives a gain of about 0.5 and a slider value of 50,
		// while 0 dB gives 100.
		dB = G.volume;
		dB = dB / 20;
		dB = (float) (dB * Math.log(10));
		gain = Math.exp(dB);
		volume = gain * 100;
		slider.setValue(volume);
		// The slider and test button stay usable only while sound is on; the SOUND action case
		// keeps them in step with the check box.
		slider.setDisable(!(soundCheck.isSelected()));
		testBtn.setDisable(!(soundCheck.isSelected()));
	
		// deck & background
		
		deckPane.setMinSize(170,130);
		deckPane.relocate(260, 17);
		deckPane.getStyleClass().add("setupPane");
		pane.getChildren().add(deckPane);
		
		rubD = new Label(T.get(42));		// Cards
		rubD.relocate(8, 3);
		rubD.setFont(comic13b);
		deckPane.getChildren().add(rubD);

		getDeckInUse();

		deckImg.relocate(20, 35);
		deckImg.setPreserveRatio(true);
		deckImg.setFitHeight(82);
		deckImg.setId("DECK");
		deckImg.setCursor(Cursor.HAND);
		Tooltip.install(deckImg, new Tooltip(T.get(39)));
		deckImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(deckImg);

		backImg.setImage(G.cardBack);
		backImg.relocate(95, 35);
		backImg.setPreserveRatio(true);
		backImg.setFitHeight(82);
		backImg.setId("BACK");
		backImg.setCursor(Cursor.HAND);
		Tooltip.install(backImg, new Tooltip(T.get(39)));
		backImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		deckPane.getChildren().add(backImg);		

		bgPane.setMinSize(170,135);
		bgPane.relocate(260, 160);
		bgPane.getStyleClass().add("setupPane");
		pane.getChildren().add(bgPane);
		
		rubB = new Label(T.get(43));		// Background
		rubB.setFont(comic13b);
		rubB.relocate(8, 3);	
		bgPane.getChildren().add(rubB);

		bgImg = new ImageView(M.bgList.get(G.bgnr));
		bgImg.relocate(20, 30);
		bgImg.setCursor(Cursor.HAND);
		bgImg.setId("BG");
		Tooltip.install(bgImg, new Tooltip(T.get(39)));
		bgImg.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bgPane.getChildren().add(bgImg);				

		bg2Pane.setMinSize(160,106);
		bg2Pane.relocate(263, 306);
		bg2Pane.getStyleClass().add("setupPane");
		pane.getChildren().add(bg2Pane);
		
		bTxt5 = new Label(T.get(77));		// Score board
		bTxt5.setFont(comic13b);
		bTxt5.relocate(8, 3);	
		bg2Pane.getChildren().add(bTxt5);

		bg2Img = new ImageView(M.log.bg2Array[G.bg2nr]);
		bg2Img.setFitWidth(58);
		bg2Img.setFitHeight(70);
		bg2Img.relocate(52, 26);
		bg2Img.setCursor(Cursor.HAND);
		bg2Img.setId("BG2");
		Tooltip.install(bg2Img, new Tooltip(T.get(39)));
		bg2Img.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		bg2Pane.getChildren().add(bg2Img);						
			
		OKBtn.setPrefWidth(55);
		OKBtn.relocate(73, 380);
		OKBtn.setCursor(Cursor.HAND);
		OKBtn.setFont(comic11);
		OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(OKBtn);
		
		cancelBtn.setText(T.get(36));		// Cancel
		cancelBtn.setPrefWidth(65);
		cancelBtn.relocate(143, 380);
		cancelBtn.setCursor(Cursor.HAND);
		cancelBtn.setFont(comic11);
		cancelBtn.setId("CANCEL");
		cancelBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		pane.getChildren().add(cancelBtn);

	}	
	
	/**
	 * Setup when starting dialog
	 */
	public void setup() {
		// Places the dialog at a fixed offset from the main window each time it opens.
		setX(M.stage.getX() + 390);
		setY(M.stage.getY() + 250);
		// The dialog's language, check boxes and spinners are reloaded from G each time it opens,
		// so a choice that was not confirmed with OK is not carried over.
		lang = G.lang;
		// setSelected fires no action, so loading the language here does not call langPressed.
		if (lang == 0) radioe.setSelected(true);
		else radios.setSelected(true);
		check1.setSelected(G.demoStart);
		check2.setSelected(G.holdGame);
		check3.setSelected(G.logStart);
		valueFactoryS.setValue(G.startupMoney);
		valueFactoryM.setValue(G.maxBet);
	}	
	
	/**
	 * Show the deck and card back currently in use
	 */
	public void getDeckInUse() {
		deckImg.setImage(G.cardFronts[26]);		// one card front represents the deck
		backImg.setImage(G.cardBack);
	}
		
	
	/**
	 * Choose deck
	 */
	public void chooseDeck() {
	    // The chooser is built once. setup refreshes it, and showAndWait blocks until the chooser
	    // closes.
	    if (deckDlg == null) deckDlg = new DeckChooser(this);
	    deckDlg.setup();
	    deckDlg.showAndWait();
	}	
	
	/**
	 * Choose card back
	 */
	public void chooseBack() {
	    if (backDlg == null) backDlg = new BackChooser(this);
	    backDlg.setup();
	    backDlg.showAndWait();
	}	
	
	/**
	 * Choose background
	 */
	public void chooseBg() {
	    if (bgDlg == null) bgDlg = new BgChooser(this);
	    bgDlg.setup();
	    bgDlg.showAndWait();
	}	
	
	/**
	 * Choose score board background
	 * 
	 */
	public void chooseBg2() {
	    if (bg2Dlg == null) bg2Dlg = new Bg2Chooser(this);
	    bg2Dlg.setup();
	    bg2Dlg.showAndWait();
	}		

	/**
	 * Set translated volume (0-100) to decibel float
	 */
	public void setVolume() {
		// Inverse of the conversion in init: a slider value of 50 gives gain 0.5 and dB = 20 ·
		// log10(0.5) ≈ -6.02. A slider value of 0 makes the logarithm negative infinity, and
		// G.volume then holds that value.
		volume = slider.getValue();
		gain = volume / 100;
		dB = (float) (Math.log(gain) / Math.log(10.0) * 20.0);
		// Written straight into G, so Cancel does not undo a volume change.
		G.volume = dB;
}	
	
	/**
	 * Language pressed
	 *  
	 * set all texts in current language
	 */
	public void langPressed() {
		// Only two languages are toggled here, so a second call returns to the starting language;
		// Cancel relies on that.
		if (lang == 0) lang = 1;
		else lang = 0;
		// Switches the shared Texts object at once, so every later T.get in the program uses the
		// new language even before OK.
		T.setLang(lang);
		setTitle(T.get(2));
		rubO.setText(T.get(34));
		txt1.setText(T.get(35));
		check1.setText(T.get(37));
		check2.setText(T.get(38));
		check3.setText(T.get(40));		
		txt2.setText(T.get(44));
		txt3.setText(T.get(45));		
		rubS.setText(T.get(41));
		soundCheck.setText(T.get(46));
		rubD.setText(T.get(42));
		rubB.setText(T.get(43));
		bTxt5.setText(T.get(77));
		cancelBtn.setText(T.get(36));
		// Tooltips are reinstalled as new objects because each tooltip's text is fetched from T
		// only when it is created.
		Tooltip.install(deckImg, new Tooltip(T.get(39)));
		Tooltip.install(backImg, new Tooltip(T.get(39)));
		Tooltip.install(bgImg, new Tooltip(T.get(39)));
		Tooltip.install(bg2Img, new Tooltip(T.get(39)));
	    // Choosers that were never opened do not exist yet and are skipped.
	    if (bgDlg != null) {
	    	bgDlg.setTitle(T.get(43));
	    	bgDlg.header.setText(T.get(47));
	    	bgDlg.txt1.setText(T.get(39));		// click the picture of your choice
	    	bgDlg.OKButton.setText(T.get(48));	// OK
	    }
	    if (bg2Dlg != null) {
	    	bg2Dlg.setTitle(T.get(43));
	    	bg2Dlg.header.setText(T.get(47));
	    	bg2Dlg.txt1.setText(T.get(39));			// click the picture of your choice
	    	bg2Dlg.OKButton.setText(T.get(48));		// OK
	    }
	    if (deckDlg != null) {
	    	deckDlg.setTitle(T.get(42));
	    	deckDlg.header.setText(T.get(49));
	    	deckDlg.txt1.setText(T.get(61));		// click on the card of your choice
	    	deckDlg.closeBtn.setText(T.get(48));	// OK
	    }
	    if (backDlg != null) {
	    	backDlg.setTitle(T.get(59));
	    	backDlg.header.setText(T.get(60));
	    	backDlg.txt1.setText(T.get(61));		// click on the card of your choice
	    	backDlg.closeBtn.setText(T.get(48));	// OK
	    }		
	}	
	
	/**
	 * Mouse pressed handler
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override public void handle(MouseEvent e) 
		{				 
			Node source = (Node)e.getSource() ;
			String id = source.getId() ;
			// Every node wired to this handler has its id set in init; a node without an id would
			// make the switch on a null string throw.
			switch(id) {
				case "BG": 
					chooseBg();
					break;
				case "BG2": 
					chooseBg2();
					break;	
				case "DECK": 
					chooseDeck();
					break;
				case "BACK": 
					chooseBack();
					break;
				case "TEST": G.playSound(Game.TEST,false);
					break;
				case "OK": 
					// The option controls are copied into G only here, so until OK, G keeps its
					// old values for everything except sound and volume.
					G.soundsw = soundCheck.isSelected();		// set check box values in options
					G.demoStart = check1.isSelected();
					G.holdGame = check2.isSelected();
					G.logStart = check3.isSelected();
					G.startupMoney = spinnerS.getValue();
					G.maxBet = spinnerM.getValue();
					B.maxBet.setText(String.valueOf(G.maxBet));		// the limit shown on the table
					// The board is relabelled only when the language really changed; Texts was
					// already switched by langPressed.
					if (lang != G.lang) {
						G.lang = lang;
						B.changeLang(lang);
					}
					stage.hide();
					break;
				case "CANCEL": 
					// Texts goes back to the language in force; langPressed relabels the dialog.
					if (lang != G.lang) langPressed();
					stage.hide();
			}
		}
	};	
		
	/**
	 * Mouse released handler
	 */
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		@Override public void handle(MouseEvent e) 
		{				 
			Node source = (Node)e.getSource() ;
			String id = source.getId() ;
			// Only the volume slider uses this handler, so no other id needs handling.
			switch(id) {
			case "VOL": 
				setVolume();
				break;
			}
		}
	};

	/**
	 * Action handler
	 */
	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>() {
		@Override public void handle(ActionEvent e) 
		{				 
			Node source = (Node)e.getSource() ;
			String id = source.getId() ;
			switch(id) {
					case "LANG": 
					langPressed();
					break;
				case "SOUND": 
					slider.setDisable(!(soundCheck.isSelected()));
					testBtn.setDisable(!(soundCheck.isSelected()));
					// The sound switch takes effect in G immediately, so Cancel does not revert
					// it.
					G.soundsw = soundCheck.isSelected();
					break;
			}
		}
	};

}
