/*
 * Builds and drives the blackjack table view as a JavaFX Pane: the table image, image buttons for
 * betting and play, four chip markers, arrows, a score panel and every card of the game's deck.
 * The board and the game hold each other: the constructor stores itself in G.B, reads shared state
 * from G and M, and hands game actions to Game methods. One mouse handler turns each press into an
 * action by the pressed node's id. Play options are shown and hidden as rounds move on, and the
 * settings methods re-apply card images and language texts to nodes that already exist.
 */
package application;

import java.util.ArrayList;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.util.Duration;

public class Board extends Pane {
	MainPane M;
	Game G;
	Texts T;
	/**
	 * Top-left corner of the table image in board coordinates.
	 */
	int tableX = 150;
	int tableY = 76;
	ImageView table;
	ScorePanel sPanel;

	Pane actionPanel;
	ImageView dealBtn;
	ImageView rebetBtn;
	ImageView nobetBtn;
	ImageView hitBtn;
	ImageView standBtn;
	ImageView splitBtn;
	ImageView doubleBtn;
	ImageView insureBtn;
	ImageView goBtn;
	Image logShow;
	Image logHide;
	ImageView logBtn;
	Pane betPanel;
	Pane markers;
	ImageView[] markerImages = new ImageView[4];
	Label maxBet;
	ImageView arrow1;
	ImageView arrow2;
	ImageView myMoney;
	ImageView XXXbetImage;
	/**
	 * Filled in Init in the order 5, 10, 25, 100, so positions 0 to 3 match the bet indexes that
	 * betClicked passes to G.placeBet.
	 */
	ArrayList<Image> bmi = new ArrayList<>();
	/**
	 * Init creates three empty inner lists here.
	 */
	ArrayList<ArrayList<ImageView>> betMarkers = new ArrayList<>();
	ArrayList<ImageView> saveMarkers = new ArrayList<>();

	Font comic16b = Font.font("Comic Sans MS", FontWeight.BOLD, 16);

	
	/**
	 * An exception thrown in Init is only printed, so a failure leaves a partly built board and
	 * the caller gets no error.
	 */
	public Board(MainPane mp) {
		try {
			M = mp;
			G = M.G;
			T = M.T;
			G.B = this;		// remember myself in G
			Init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	void Init() throws Exception {
		// The board's height is the window height less the icon bar height and a further 30
		// pixels.
		setPrefSize(M.pSize.width, M.pSize.height - M.iconsHeight - 30);
		// Create three lists to define the betMarkers
		betMarkers.add(new ArrayList<>());
		betMarkers.add(new ArrayList<>());
		betMarkers.add(new ArrayList<>());
		// In game center: the Table
		table = new ImageView(new Image("file:res/images/table.png"));
		table.relocate(tableX, tableY);
		getChildren().add(table);
		// At bottom right: the actionPanel with the playing ImageViews
		actionPanel = new Pane();
		actionPanel.relocate(980, 620);
		getChildren().add(actionPanel);
		//	deal: start the game
		dealBtn = new ImageView(new Image("file:res/images/btnDeal.png"));
		dealBtn.relocate(10, 10);
		dealBtn.setId("DEAL");
		Tooltip.install(dealBtn, new Tooltip(T.get(7)));
		dealBtn.setCursor(Cursor.HAND);
		// Every button and marker shares pressedHandler, which picks its action from the id set
		// just above, so a new button needs a matching case there. The handler is a field
		// initializer, which has already run when the constructor calls Init, so it is not null
		// here.
		dealBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		dealBtn.setVisible(false);
		actionPanel.getChildren().add(dealBtn);
		//	rebet: place the same bet and start the game
		rebetBtn = new ImageView(new Image("file:res/images/btnRebet.png"));
		rebetBtn.relocate(70, 10);
		rebetBtn.setId("REDEAL");
		Tooltip.install(rebetBtn, new Tooltip(T.get(8)));
		rebetBtn.setCursor(Cursor.HAND);
		rebetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		rebetBtn.setVisible(false);
		actionPanel.getChildren().add(rebetBtn);
		//	regret: withdraw the placed bet
		nobetBtn = new ImageView(new Image("file:res/images/btnNobet.png"));
		nobetBtn.relocate(130, 10);
		nobetBtn.setId("NOBET");
		Tooltip.install(nobetBtn, new Tooltip(T.get(9)));
		nobetBtn.setCursor(Cursor.HAND);
		nobetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		nobetBtn.setVisible(false);
		actionPanel.getChildren().add(nobetBtn);
		//	hit: give me another card
		hitBtn = new ImageView(new Image("file:res/images/btnHit.png"));
		hitBtn.relocate(10, 70);
		hitBtn.setId("HIT");
		Tooltip.install(hitBtn, new Tooltip(T.get(10)));
		hitBtn.setCursor(Cursor.HAND);
		hitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		hitBtn.setVisible(false);
		actionPanel.getChildren().add(hitBtn);
		//	stand: I am happy with what I have
		standBtn = new ImageView(new Image("file:res/images/btnStand.png"));
		standBtn.relocate(70, 70);
		standBtn.setId("STAND");
		Tooltip.install(standBtn, new Tooltip(T.get(11)));
		standBtn.setCursor(Cursor.HAND);
		standBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		standBtn.setVisible(false);
		actionPanel.getChildren().add(standBtn);
		//	Split: make two hands (only if first and second cards match)
		splitBtn = new ImageView(new Image("file:res/images/btnSplit.png"));
		splitBtn.relocate(130, 70);
		splitBtn.setId("SPLIT");
		Tooltip.install(splitBtn, new Tooltip(T.get(12)));
		splitBtn.setCursor(Cursor.HAND);
		splitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		splitBtn.setVisible(false);
		actionPanel.getChildren().add(splitBtn);
		// Double: double the bet
		doubleBtn = new ImageView(new Image("file:res/images/btnDouble.png"));
		doubleBtn.relocate(10, 130);
		doubleBtn.setId("DOUBLE");
		Tooltip.install(doubleBtn, new Tooltip(T.get(13)));
		doubleBtn.setCursor(Cursor.HAND);
		doubleBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		doubleBtn.setVisible(false);
		actionPanel.getChildren().add(doubleBtn);
		//	Insurance: against possible blackjack of dealer
		insureBtn = new ImageView(new Image("file:res/images/btnInsurance.png"));
		insureBtn.relocate(70, 130);
		insureBtn.setId("INSURE");
		Tooltip.install(insureBtn, new Tooltip(T.get(14)));
		insureBtn.setCursor(Cursor.HAND);
		insureBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		insureBtn.setVisible(false);
		actionPanel.getChildren().add(insureBtn);
		// GO: Continue after results
		goBtn = new ImageView(new Image("file:res/images/btnGo.png"));
		// The GO button goes on the board itself rather than in actionPanel, so its visibility
		// does not depend on the action panel's.
		goBtn.relocate(990, 630);
		goBtn.setId("GO");
		Tooltip.install(goBtn, new Tooltip(T.get(54)));
		goBtn.setCursor(Cursor.HAND);
		goBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		goBtn.setVisible(false);
		this.getChildren().add(goBtn);
		//show/hide Log
		logShow = new Image("file:res/images/btnshow.png");
		logHide = new Image("file:res/images/btnhide.png");
		// Starts with the show image; logClicked swaps it to match the log's state.
		logBtn = new ImageView(logShow);
		logBtn.relocate(1195, 50);
		logBtn.setId("LOG");
		Tooltip.install(logBtn, new Tooltip(T.get(15)));
		logBtn.setCursor(Cursor.HAND);
		logBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		this.getChildren().add(logBtn);
		// fill image ArrayList bmi (bmi.get(0...3) => images
		bmi.add(new Image("file:res/images/m5.png"));
		bmi.add(new Image("file:res/images/m10.png"));
		bmi.add(new Image("file:res/images/m25.png"));
		bmi.add(new Image("file:res/images/m100.png"));
		myMoney = new ImageView(new Image("file:res/images/cash1.png"));
		myMoney.relocate(550, 624);
		myMoney.setVisible(false);
		this.getChildren().add(myMoney);

		//*** Now create the bet panel
		betPanel = new Pane();
		betPanel.setPrefSize(500, 300);
		betPanel.relocate(400, 400);
		getChildren().add(betPanel);
		//*** The four markers for 5, 10, 25 and 100
		markers = new Pane();
		markers.setPrefSize(130, 130);
		markers.relocate(585, 540);
		markers.getStyleClass().add("markerPane");
		markers.setVisible(false);
		getChildren().add(markers);
		// The ids M5, M10, M25 and M100 are what the handler and betClicked use to tell the four
		// chip values apart.
		ImageView marker = new ImageView(new Image("file:res/images/marker5.png"));
		marker.relocate(10, 10);
		marker.setId("M5");
		marker.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		marker.setCursor(Cursor.HAND);
		markers.getChildren().add(marker);
		marker = new ImageView(new Image("file:res/images/marker10.png"));
		marker.relocate(70, 10);
		marker.setId("M10");
		marker.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		marker.setCursor(Cursor.HAND);
		markers.getChildren().add(marker);
		marker = new ImageView(new Image("file:res/images/marker25.png"));
		marker.relocate(10, 70);
		marker.setId("M25");
		marker.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		marker.setCursor(Cursor.HAND);
		markers.getChildren().add(marker);
		marker = new ImageView(new Image("file:res/images/marker100.png"));
		marker.relocate(70, 70);
		marker.setId("M100");
		marker.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		marker.setCursor(Cursor.HAND);
		markers.getChildren().add(marker);
		// Place the maxBet Label
		maxBet = new Label(String.valueOf(G.maxBet));
		maxBet.setFont(comic16b);
		maxBet.setStyle("-fx-text-fill: black");
		maxBet.relocate(400, 133);
		getChildren().add(maxBet);
		//	left and right arrows
		arrow1 = new ImageView(new Image("file:res/images/arrowL.png"));
		arrow1.relocate(475, 635);
		arrow1.setVisible(false);
		getChildren().add(arrow1);
		arrow2 = new ImageView(new Image("file:res/images/arrowR.png"));
		arrow2.relocate(830, 640);
		arrow2.setVisible(false);
		getChildren().add(arrow2);

		// Finally, add the scorePanel to the leftCorner of the board
		sPanel = new ScorePanel(M);
		sPanel.relocate(50, 725);
		sPanel.setVisible(false);
		this.getChildren().add(sPanel);
		
		//*** Create the deck occurring in the game (positioned on the dump)
		for (int i = 0; i < G.origDeck.size(); i++) {
			Card c = G.origDeck.get(i);
			// set the location to the dump position
			c.relocate(G.pDump.x, G.pDump.y);
			this.getChildren().add(c);
		}
		
	}

	public void showButtons() {
		// Reads the current hand, chosen by G.six. Outside a split this needs at least two cards,
		// and the dealer's hand needs one card for the insurance check.
		ArrayList<Card> hand = G.myHand.get(G.six);
		// Display the possible options
		hitBtn.setVisible(true);
		standBtn.setVisible(true);
		if (!G.split) {
			int val1 = hand.get(0).value;
			int val2 = hand.get(1).value;
			// The match is on value, not on rank: a King (nr 13, value 10) and a Ten (value 10)
			// both give 10, so split is offered for them.
			if (val1 == val2) splitBtn.setVisible(true);
			doubleBtn.setVisible(true);
		}
		// Value 1 is the ace (nr 1, which is below 11, so value 1), so insurance appears only when
		// the dealer's first card is an ace.
		if (G.dHand.get(0).value == 1) insureBtn.setVisible(true);
		// The game is set to wait for the player's choice before demo mode starts its timer to
		// choose on its own.
		G.action = Game.CHOOSE;
		if (G.demo) {
			// Demo mode: continue the session automatically
			G.demoTimer.play();
		}
		
	}
	
	/**
	 * Only the five play options are hidden; the deal, rebet, no-bet and GO buttons keep their
	 * state.
	 */
	public void hideButtons() {
		hitBtn.setVisible(false);
		standBtn.setVisible(false);
		splitBtn.setVisible(false);
		doubleBtn.setVisible(false);
		insureBtn.setVisible(false);
	}
	
	public void showBetting(boolean replay) {
		if (replay) myMoney.setVisible(true);
		M.showMessage(T.get(20));
		actionPanel.setVisible(true);
		markers.setVisible(true);
		// The current hand's bet is cleared before the score panel is refreshed, so the panel
		// shows a zero stake when betting starts.
		G.bet[G.six] = 0;
		sPanel.setValues();
	}

	public void changeDeck(String newDeck) {
		G.deckName = newDeck;
		// G.loadCardFronts is expected to refill the front images for the new deck name; only
		// face-up cards are redrawn, because face-down cards show the back and need no change.
		G.loadCardFronts();
		for (int i = 0; i < G.origDeck.size(); i++) {
			Card card = G.origDeck.get(i);
			if (card.faceUp) card.turnCard(true);	// show the new front
		}
	}
	
	public void changeBack(int newBack) {
		// The number is padded to two digits, e.g. 3 gives "file:res/backs/B03.png".
		String bname = String.format("file:res/backs/B%02d.png", newBack);
		G.cardBack = new Image(bname);
		G.backnr = newBack;
		for (int i = 0; i < G.origDeck.size(); i++) {
			Card card = G.origDeck.get(i);
			// Face-down cards are set again so they pick up the G.cardBack image just loaded.
			if (card.faceUp == false) card.turnCard(false);	// show the new back
		}
	}

	/**
	 * Resets the blink counter and starts the blink timer with the black image.
	 */
	public void flashImage() {
	    G.bImg = M.blackImg;
	    G.bCount = 0;
	    G.blinkTimer.play();
	    // nextInt(100) gives 0 to 99, so values 0 to 24 show the video on about one call in four.
	    int rnd = G.rn.nextInt(100);
		if (rnd < 25) M.video.showVideo();
	}
	
	public void changeLang(int newLang) {
		// The language must change first, because every T.get call below reads texts in the new
		// language.
		T.setLang(newLang);		// change the language
		M.playBtn.setImage(M.playImg[newLang]);
		M.quitBtn.setImage(M.quitImg[newLang]);
		//	Tooltips (language dependent)
		Tooltip.install(M.playBtn, new Tooltip(T.get(1)));
		Tooltip.install(M.quitBtn, new Tooltip(T.get(74)));
		Tooltip.install(M.settingsBtn, new Tooltip(T.get(2)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get(3)));
		Tooltip.install(M.statBtn, new Tooltip(T.get(62)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get(4)));
		Tooltip.install(dealBtn, new Tooltip(T.get(7)));
		Tooltip.install(rebetBtn, new Tooltip(T.get(8)));
		Tooltip.install(nobetBtn, new Tooltip(T.get(9)));
		Tooltip.install(hitBtn, new Tooltip(T.get(10)));
		Tooltip.install(standBtn, new Tooltip(T.get(11)));
		Tooltip.install(splitBtn, new Tooltip(T.get(12)));
		Tooltip.install(doubleBtn, new Tooltip(T.get(13)));
		Tooltip.install(insureBtn, new Tooltip(T.get(14)));
		Tooltip.install(goBtn, new Tooltip(T.get(54)));
		Tooltip.install(logBtn, new Tooltip(T.get(15)));
		// scorePanel labels
		sPanel.rub1.setText(M.T.get(5));
		sPanel.rub2.setText(M.T.get(6));
		// AboutDialog (only if it exists)
		if (M.aboutDlg != null) {
			M.aboutDlg.setTitle(T.get(50) + "BlackFX");
			M.aboutDlg.label2a.setText(T.get(51));
			M.aboutDlg.label2b.setText(T.get(52));
			M.aboutDlg.helpBtn.setText(T.get(53));
		}
		// StatDialog
		if (M.statDlg != null) {
			M.statDlg.header.setText(M.T.get(62));
			M.statDlg.txt1.setText(T.get(63));
			M.statDlg.txt2.setText(T.get(64));
			M.statDlg.resetBtn.setText(T.get(65));
		}
		G.lang = newLang;
		// Clears any message shown in the old language.
		M.showMessage("");
	}
	
    private void betClicked(String id) {
    	// Ids other than M10, M25 and M100 fall through to index 0, the same as M5.
    	int bix = 0;	// M5 and any other id
    	switch (id) {
			case "M10":  bix = 1; break;	
			case "M25":  bix = 2; break;	
			case "M100": bix = 3; break;	
		}
    	G.placeBet(bix);
    }
    
    public void dealClicked(boolean replay) {
		if (replay) {
			rebetBtn.setVisible(false);
			// When G.replaceBet returns false the method stops here, before the markers are
			// hidden, the game counter is raised or anything is logged.
			if (!G.replaceBet()) return;
		} else {
			dealBtn.setVisible(false);
			nobetBtn.setVisible(false);
			// The bet on the first hand is kept so a later rebet can place the same amount again.
			G.rebet = G.bet[0];
		}
		markers.setVisible(false);
		
		G.gamenr += 1;
		M.log.addText("\n" + T.get(57) + G.gamenr);
		M.log.addText("-----------");
		M.log.addText(T.get(58) + G.rebet);
    	// Dealing starts at once only with more than 12 cards in the bank; with exactly 12 left
    	// the deck is shuffled first.
    	if (G.bank.size() > 12) {
    		// immediately start the dealing process
        	G.cix[G.six] = 0;
        	// Two cards are requested for the opening deal, starting from card index 0 of the
        	// current hand.
        	G.noc = 2;
        	G.dealCard();
    	} else {
    		// Must wait for shuffling to the start of the game
    		G.reShuffle = true;
	    	G.shuffle();
    	}
	}
    
    public void logClicked() {
    	M.log.showLog();
    	// The image is picked from the state after showLog has run: a hidden log shows the show
    	// image.
    	if (M.log.hidden) logBtn.setImage(logShow);
    	else logBtn.setImage(logHide);
    }
    
    // Event handlers for Button Presses
    EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		@Override
        public void handle(MouseEvent e) {
	    	// The id set in Init decides which case below runs; nodes without a matching id fall
	    	// to default and do nothing.
	    	Node source = (Node) e.getSource();
            String id = source.getId();
            // A press that is part of a double click is consumed and ignored, so a fast second
            // press cannot run an action twice.
            if (e.getClickCount() > 1 && !e.isConsumed()) {
            	e.consume();
            	return;
            }
            // Only the primary mouse button starts actions.
            if (e.getButton() == MouseButton.PRIMARY) {
        		switch (id) {
        		case "NOBET":	// User reverts bet
        			G.regretBet();
        			break;
        		case "M5":		// Bet amount of 5
        		case "M10":		// Bet amount of 10
        		case "M25":		// Bet amount of 25
        		case "M100":	// Bet amount of 100
        			betClicked(id);
        			break;
        		case "DEAL":
        			dealClicked(false);
        			break;
        		case "REDEAL":
        			dealClicked(true);
        			break;
        		case "GO":
        			// Next round
        			G.cleanUp();
        			break;
        		case "HIT":	// user wants another card
        			// Once a card has been taken, split and double are removed from the choices.
        			splitBtn.setVisible(false);
        			doubleBtn.setVisible(false);
        			// One card is requested, and G.pix is set from the player's current value
        			// before G.dealCard.
        			G.noc = 1;
        			G.pix = G.myValue;
        			G.dealCard();
        			break;
        		case "STAND":
        			// The options are hidden at once, and the stand is carried out by the delay
        			// timer one second later with G.delaySw set to STAND.
        			hideButtons();
        			G.delaySw = Game.STAND;
        			G.delayTimer.setDelay(Duration.seconds(1.0));
        			G.delayTimer.play();
        			break;
        		case "SPLIT": 
        			G.split();
        			break;
        		case "INSURE":
        			G.insurance();
        			break;
        		case "DOUBLE":
        			G.doubling();
        			break;	
        		case "LOG":
        			logClicked();
        			break;
    			default:
    				break;
        		}
            }
        }
    };
}
