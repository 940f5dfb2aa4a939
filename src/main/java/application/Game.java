/*
 * Runs one blackjack table: it keeps a two-deck shoe, the player's hand or two split hands, the
 * dealer's hand, bets, cash, statistics, and settings saved to a file on exit. A round is a chain
 * of JavaFX timers rather than one loop. shuffle hands the shoe to shuffleTiming. dealCard and
 * dealDCard each animate one card through dealTiming or dealDTiming, which count down noc and then
 * evaluate the hand. delayTimer runs the step chosen in delaySw, from standing and judging to
 * paying out and cleaning up. The field six selects the hand each step works on. dumpTiming
 * returns used cards and calls cleanTable, which reopens betting, while in demo mode demoTimer
 * plays the player's part according to action.
 */
package application;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

public class Game {
	/**
	 * B is not assigned anywhere in this class, so it must be set before initGame, placeBet or any
	 * other method that touches it runs.
	 */
	MainPane M;
	Board B;
	Texts T;
	
	final static String VERSION = "1.6";
	final static String DATE = "Mar 2024";

	// Game Status:
	final static int UNCERTAIN = 0;
	/**
	 * PLAYING shares the value 2 with BETTING, and both go into the same state field, so the state
	 * = BETTING set by shuffle satisfies the state == PLAYING checks in cleanTable.
	 */
	final static int PLAYING = 2;
	final static int BROKE = 3;
	final static int	QUITTED = 4;
	final static int WINNER = 5;

	// Game internal state:
	final static int NONE = 0;
	/**
	 * These codes fill four fields: state, action for demoTiming, delaySw for delayTiming, and
	 * result, which stores WON, LOST or PUSH.
	 */
	final static int BETTING = 2;
	final static int DEALCARDS = 3;
	final static int WON = 4;
	final static int LOST = 5;
	final static int PUSH = 6;
	final static int DCARD = 7;
	final static int STAND = 8;
	final static int JUDGE = 10;
	final static int SHOW = 11;
	final static int CLEAN = 12;
	final static int CHOOSE = 20;
	
	/**
	 * A relative name, so the file is read and written in the process's working directory.
	 */
	final String cfgName = "BlackFX.cfg";
	
	Point pBank = new Point(917,278);
	Point	pDump = new Point(261,155);
	/**
	 * Indexed as dealX[cards already in the hand][hand], where hand 0 is an unsplit hand and 1 and
	 * 2 are the split hands; the eight rows cover the first eight cards of a hand.
	 */
	int dealX[][] = {
		{595,515,725}, {635,545,755}, {665,565,775}, {690,580,790}, {715,595,805}, {740,610,820}, {765,625,835}, {790,640,850} };
	int dealY[][] = {
		{570,555,555}, {565,550,550}, {568,553,553}, {571,556,556}, {573,558,558}, {576,561,561}, {574,559,559}, {577,562,562} };
	/**
	 * Dealer card targets, indexed by cdix, the number of dealer cards already placed.
	 */
	int dealDX[] = new int[]{580,635,665,690,715,740,765,790};
	int dealDY[] = new int[]{258,261,257,259,261,254,258,256};
	/**
	 * Bet marker spot per hand, with the same hand indexing as the deal columns; markers land up
	 * to 24 pixels right of and below it.
	 */
	Point [] pBet = {
		new Point(235,100), new Point(130,80), new Point(360,80) };
	/**
	 * Two decks of 52 give 104 Card objects, shared by origDeck in creation order and by deck,
	 * which shuffle reorders in place.
	 */
	int antDecks = 2;
	ArrayList<Card> origDeck = new ArrayList<Card>();
	ArrayList<Card> deck = new ArrayList<Card>();
	/**
	 * bank is the draw pile, taken from its end by dealCard and dealDCard; dump collects used
	 * cards face down; toDump holds cards while dumpTiming slides them over.
	 */
	ArrayList<Card> bank = new ArrayList<Card>();
	ArrayList<Card> dump = new ArrayList<Card>();
	ArrayList<Card> toDump = new ArrayList<Card>();
	
	char color[] = {'H','S','C','D'};
	ArrayList<Image> bgList = new ArrayList<Image>();
	Image cardBack;
	/**
	 * Filled by loadCardFronts at index suit*13 + rank - 1, with suits in the order of color.
	 */
	Image[] cardFronts = new Image [52];
	int bankAngle = -62;
	int markerValue[] = { 5,10,25,100 };

	/**
	 * mygenerator supplies a fresh seed to generator at each shuffle; rn drives marker offsets and
	 * the demo's random choices.
	 */
	Random mygenerator = new Random(System.currentTimeMillis());
	Random generator = new Random();
	Random rn = new Random(System.nanoTime());
	// Configure:
	int lang = 0;
	/**
	 * readConfig loads the saved background numbers into newbgnr and newbg2nr, while writeConfig
	 * saves bgnr and bg2nr.
	 */
	int bgnr = -1;
	int newbgnr = 12;
	int bg2nr = -1;
	int newbg2nr = 1;
	String deckName = "deck_01";
	int backnr = 1;
	float volume = 0.0f;
	boolean soundsw = true;
	int startupMoney = 1000;
	int maxBet = 100;
	boolean demoStart = true;
	boolean holdGame = false;
	boolean logStart = true;

	// Status:
	int games = 0;
	int wins = 0;
	int losses = 0;
	/**
	 * All four arrays are indexed by hand value minus 12, covering values 12 to 20; pix is -1
	 * after cleanUp.
	 */
	int pbust[] = new int[9];   // Player statistic: Times busted per number
	int pnbust[] = new int[9];  // Player statistic: No of games per number
	int pwin[] = new int[9];      // Player statistic: Times won per number
	/**
	 * pnwin is incremented by dealerWin, from the same pix value that myWin uses for pwin.
	 */
	int pnwin[] = new int[9];
	int pix;  											// Number index for statistic

	// Game in action:
	boolean demo = true;						// True if in demo mode
	boolean stopDemo = false;				// Game control, stop demo at next occasion.
	int gamenr = 0;							// No of current game, starts with 0
	/**
	 * The three hands are created once in the constructor and only emptied afterwards: index 0 for
	 * an unsplit hand, 1 and 2 after a split.
	 */
	ArrayList<ArrayList<Card>> myHand = new ArrayList<ArrayList<Card>>();
	ArrayList<Card> dHand = new ArrayList<Card>();	
	int cash = 0;
	/**
	 * bet and cix use the same hand index as myHand, selected by six.
	 */
	int[] bet = new int[3];
	/**
	 * Reset to 0 by initGame; cleanTable shows the rebet button only when it is positive, and
	 * insurance costs half of it.
	 */
	int rebet = 0;
	Card dCard;
	int[] cix = new int[3];					// No of cards in my hands
	int cdix;												// No of cards in dealer hand
	/**
	 * dealTiming and dealDTiming decrement noc after each card lands and deal again while it is
	 * above zero, so callers set it before dealCard or dealDCard.
	 */
	int noc;												// No of cards to be dealt
	int myValueH, myValueL;         // Hand value with an ace counted as 11 (H) or 1 (L)
	int myValue;                		// My 'real' hand value
	Boolean[] myBlack = { false, false, false }; // Indices 1-2 only used if split
	Boolean[] myBust = { false, false, false};  // Indices 1-2 only used if split
	int dValueH, dValueL;						// Dealer values, same as mine
	int dValue;
	Boolean dBlack = false;
	Boolean dBust = false;
	Boolean reShuffle = false;				// True when shuffling again during a game
	Boolean[] doubleBet = { false, false, false };
	Boolean split = false;					// True if split is done
	int six = 0;								// Index of the hand being played, 1-2 if split
	Boolean[] insurance = { false, false, false };  // True when I have insured for half of original bet
	/**
	 * cleanTable sets all three to 0, which showResult treats as no result for that hand.
	 */
	int[] result = { PUSH,PUSH,PUSH };				// 4=won, 5=lost, 6=push
	int state = 0;
	int action;									// Next action for demoTimer
	Timeline delayTimer;
	/**
	 * Chooses what delayTiming does when delayTimer fires, so it is set before each
	 * delayTimer.play().
	 */
	int delaySw;								// Switch for delayTiming
	int winDelay = 500;					// Time before deal out winnings, 500 ms
	int loseDelay = 100;				// Time before taking losing bets
	int evenDelay = 100;				// Same for push (bet not lost)
		
	Timeline shuffleTimer;
	int sCounter;								// Count for shuffleTimer
	
	Timeline dealTimer;
	Timeline dealDTimer;
	int dCounter;	  							// Count for dealTimer and dealDTimer
	
	Timeline dumpTimer;
	int dumpCounter;	  						// Count for dumpTimer
	
	Timeline demoTimer;
	Timeline blinkTimer;
	int bCount;
	ImageView bImg;
	
	Timeline circleTimer;
	int cX,cY;								// Centre of circle
	int radius = 300;
	int pCnt, qCnt;							// Counters for circling
	double vX,vY;							// Video player coordinates
	int dC;										// delta value for calculating coordinates
	/**
	 * Quarter-circle offsets from circleCoords, 30 points 3 degrees apart; circleTiming mirrors
	 * them into the other quarters.
	 */
	double[] circX = new double[30];
	double[] circY = new double[30];
	
	SoundPlayer sound;
	Thread sthread;
	// Sounds
	final static int TEST = 0;
	final static int SHUFFLE = 1;
	final static int DEAL = 2;
	final static int BET = 3;
	final static int FLIP = 4;
	final static int ATT = 5;
	final static int WIN = 6;
	final static int BJWIN = 7;
	final static int LOSS = 8;
	final static int BJLOSS = 9;
	final static int SAME = 10;
	final static int EFFECT = 11;
	/**
	 * Indexed by the sound codes above, so the order of this array must match TEST through EFFECT.
	 */
	final String[] sTypes = {
		"T","S","D","B","F","A","win","W","loss","L","push","E" };
	
	public Game(MainPane m) {
		M = m;
		T = M.T;

		// Configuration and statistics are written from this hook when the JVM shuts down.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run() { endCleanup(); }
		});
		
		// All three hands must exist before any code indexes myHand by six.
		myHand.add(new ArrayList<Card>());
		myHand.add(new ArrayList<Card>());
		myHand.add(new ArrayList<Card>());
		// delayTimer runs once per play; dealTimer, dealDTimer, dumpTimer, demoTimer and
		// blinkTimer are stopped by their handlers and played again, so they also run one tick per
		// play, while shuffleTimer and circleTimer keep ticking until their handlers stop them.
		delayTimer = new Timeline(
			new KeyFrame(Duration.millis(1000), delayTiming));     // Flexible time
		shuffleTimer = new Timeline(
			new KeyFrame(Duration.millis(16),shuffleTiming));
		shuffleTimer.setCycleCount(Timeline.INDEFINITE);
		dealTimer = new Timeline(
			new KeyFrame(Duration.millis(50), dealTiming));
		dealTimer.setCycleCount(Timeline.INDEFINITE);
		dealDTimer = new Timeline(
						new KeyFrame(Duration.millis(50), dealDTiming));
		dealDTimer.setCycleCount(Timeline.INDEFINITE);
		dumpTimer = new Timeline(
						new KeyFrame(Duration.millis(50), dumpTiming));
		dumpTimer.setCycleCount(Timeline.INDEFINITE);
		demoTimer = new Timeline(
						new KeyFrame(Duration.millis(1000), demoTiming)); 		// Flexible time
		demoTimer.setCycleCount(Timeline.INDEFINITE);
		blinkTimer = new Timeline(
						new KeyFrame(Duration.millis(80), blinkTiming)); 		// First delay: 600 ms
		blinkTimer.setCycleCount(Timeline.INDEFINITE);
		circleTimer = new Timeline(
						new KeyFrame(Duration.millis(50), circleTiming)); 		
		circleTimer.setCycleCount(Timeline.INDEFINITE);
		
		// readConfig runs before the language, card back and sound player are set up, so saved
		// values take effect; demo starts from the saved demoStart.
		readConfig();
		demo = demoStart;
		T.setLang(lang);
		
		// With backnr 1 this loads file:res/backs/B01.png.
		String bname = String.format("file:res/backs/B%02d.png",backnr);
		cardBack = new Image(bname);
		createCards();
		loadCardFronts();
		circleCoords();
		
		sound = new SoundPlayer(M.slib,sTypes);
	}

	public void createCards() {
		// Card objects are created once; later rounds reuse them by moving them between lists.
		for (int n = 0; n < antDecks; n++) {
			for (int i = 0; i < 4; i++) {
				for (int j = 1; j < 14; j++) {
					Card c = new Card(this,i,j);
					origDeck.add(c);
					deck.add(c);
				}
			}
		}
	}

	public void loadCardFronts() {
		int n = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 1; j < 14; j++) {
				// With the default deckName, suit index 0 and rank 1 give file:res/deck_01/H01.png
				// at index 0; rank 13 of suit 3 lands at index 51.
				String fname = String.format(
								"file:res/%s/%c%02d.png",deckName,color[i],j);
				cardFronts[n] = new Image(fname);
				n++;
			}
		}		
	}
	
	public void circleCoords() {
		// The centre sits radius pixels above vPos, so the point at angle 0, offset (0, radius),
		// coincides with vPos.
		cX = M.vPos.x;
		cY = M.vPos.y - radius;
		for (int i = 0; i < 30; i++) {
			double v = Math.toRadians((3*i));
			circX[i] = radius * Math.sin(v);
			circY[i] = radius * Math.cos(v);
		}
	}
	
	public void readConfig() {
		String line;
		String[] parm;
		BufferedReader in;

		try	{
			in = new BufferedReader(new FileReader(cfgName));
    } catch (FileNotFoundException ex1) {
    	// A missing file leaves every field at its default.
    	return;
    }
		try	{
			// The line order must match writeConfig exactly; the first line holds the window
			// position and is applied only when it splits into two numbers.
			line = in.readLine();
			parm = line.split(",");
			if (parm.length == 2) {
				M.wPos.x = Integer.parseInt(parm[0]);
				M.wPos.y = Integer.parseInt(parm[1]);
			}
			// The second line is written from bgnr but loaded into newbgnr; likewise the third
			// line is written from bg2nr and loaded into newbg2nr.
			newbgnr = Integer.parseInt(in.readLine());						 // 1
			newbg2nr = Integer.parseInt(in.readLine());						 // 2
			soundsw = Boolean.parseBoolean(in.readLine());					// 3
			volume = Float.parseFloat(in.readLine());								// 4
			deckName = in.readLine();																// 5
			backnr = Integer.parseInt(in.readLine());								// 6
			lang = Integer.parseInt(in.readLine());								  // 7
			demoStart = Boolean.parseBoolean(in.readLine());				 // 8
			holdGame = Boolean.parseBoolean(in.readLine());					 // 9
			logStart = Boolean.parseBoolean(in.readLine());					 // 10
			startupMoney = Integer.parseInt(in.readLine());           // 11
			maxBet = Integer.parseInt(in.readLine());                 // 12
			games = Integer.parseInt(in.readLine());                  // 13
			wins = Integer.parseInt(in.readLine());                   // 14
			losses = Integer.parseInt(in.readLine());                 // 15
			// Statistics:
			line = in.readLine();                                     // 16
			// Each statistics line is nine numbers separated by ';', matching the value range 12
			// to 20.
			parm = line.split(";");
			for (int i = 0; i < 9; i++) {
				pbust[i] = Integer.parseInt(parm[i]);
			}
			line = in.readLine();                                     // 17
			parm = line.split(";");
			for (int i = 0; i < 9; i++) {
				pnbust[i] = Integer.parseInt(parm[i]);
			}
			line = in.readLine();                                     // 18
			parm = line.split(";");
			for (int i = 0; i < 9; i++) {
				pwin[i] = Integer.parseInt(parm[i]);
			}
			line = in.readLine();                                     // 19
			parm = line.split(";");
			for (int i = 0; i < 9; i++) {
				pnwin[i] = Integer.parseInt(parm[i]);
			}		
			in.close();
		} catch (IOException ex) {
			// Only an IOException is caught here; fields parsed before it keep their new values.
			System.out.println("Error reading config file");
		}
	}

	public void writeConfig() {
		File sf = new File(cfgName);
		// The stage position is captured first so the window reopens where it was closed.
		M.wPos.x = (int)M.stage.getX();
		M.wPos.y = (int)M.stage.getY();
		try {
			PrintWriter out = new PrintWriter(new FileWriter(sf));
			out.println(M.wPos.x + "," + M.wPos.y);             // 1
			out.println(Integer.toString(bgnr));								 // 2
			out.println(Integer.toString(bg2nr));								 // 3
			out.println(Boolean.toString(soundsw));              // 4
			out.println(Float.toString(volume));								 // 5
			out.println(deckName);                               // 6
			out.println(Integer.toString(backnr));               // 7
			out.println(Integer.toString(lang));                 // 8
			out.println(Boolean.toString(demoStart));            // 9
			out.println(Boolean.toString(holdGame));             // 10
			out.println(Boolean.toString(logStart));             // 11
			out.println(Integer.toString(startupMoney));        // 12
			out.println(Integer.toString(maxBet));              // 13
			out.println(Integer.toString(games));               // 14
			out.println(Integer.toString(wins));                // 15
			out.println(Integer.toString(losses));              // 16

			// Joins the nine counters with ';', e.g. 3;0;1;0;0;0;0;0;2, the form readConfig
			// splits.
			String line = Integer.toString(pbust[0]);             
			for (int i = 1; i < 9; i++) {                       // 17
				line += ";" + Integer.toString(pbust[i]);
			}
			out.println(line);
			line = Integer.toString(pnbust[0]);                   
			for (int i = 1; i < 9; i++) {                       // 18
				line += ";" + Integer.toString(pnbust[i]);
			}
			out.println(line);	
			line = Integer.toString(pwin[0]);                   
			for (int i = 1; i < 9; i++) {                       // 19
				line += ";" + Integer.toString(pwin[i]);
			}
			out.println(line);	
			line = Integer.toString(pnwin[0]);                   
			for (int i = 1; i < 9; i++) {                       // 20
				line += ";" + Integer.toString(pnwin[i]);
			}
			out.println(line);
			out.close();
		} catch (IOException e) {
			// A write failure is silently ignored.
			return;
		}
	}
	
	public void initGame() {
		// cleanUp runs before gamenr is reset, so it still sees the previous game's count.
		cleanUp();
		gamenr = 0;
		cash = startupMoney;
		rebet = 0;
		B.rebetBtn.setVisible(false);
		B.sPanel.setVisible(true);
		B.myMoney.setVisible(true);
		// During the demo Play stays, so that it can stop the demo.
		M.playBtn.setVisible(demo);
		M.quitBtn.setVisible(!demo);
		reShuffle = false;
		shuffle();
	}
	
	public void shuffle() {
		bank.clear();
		dump.clear();
		// A new seed from 0 to 99999998 is drawn for every shuffle.
		generator.setSeed(mygenerator.nextInt(99999999));
		Collections.shuffle(deck,generator);
		// bank receives every card of deck in shuffled order, hidden and unrotated, so dealing
		// from its end takes the last card of deck first.
		for (int i = 0; i < deck.size(); i++) {
			Card c = deck.get(i);
			c.setVisible(false);
			c.degrees = 0;
			bank.add(c);
		}
		// Walking backwards with toFront leaves deck.get(0) on top of the stack drawn at the dump
		// position.
		for (int i = deck.size()-1; i >=0; i--) {
			Card c = deck.get(i);
			c.relocate(pDump.x,pDump.y);
			c.toFront();
			c.setVisible(true);
		}
		playSound(SHUFFLE,false);
		// state becomes BETTING here even though bets open only when shuffleTiming finishes.
		state = BETTING;
		sCounter = 0;
		shuffleTimer.play();
	}
	
	public void cleanUp() {
		// After a played game the cards slide to the dump first and dumpTiming calls cleanTable at
		// the end; otherwise the table is cleared at once.
		if (gamenr > 0) cleanCards();
		else cleanTable();
		// With -1 the first evaluateHand of the next round records no statistic.
		pix = -1;
	}
	
	public void cleanCards() {
		while (dHand.size() > 0) {
			Card c = dHand.remove(0);
			// The start position is stored in pos because dumpTiming interpolates from it.
			c.pos.x = (int)c.getLayoutX();
			c.pos.y = (int)c.getLayoutY();
			toDump.add(c);
		}
		for (int i = 0; i < 3; i++) {
			ArrayList<Card> mh = myHand.get(i);
			while(mh.size() > 0) {
				Card c = mh.remove(0);
				c.pos.x = (int)c.getLayoutX();
				c.pos.y = (int)c.getLayoutY();
				toDump.add(c);
			}
		}
		// Ten steps of 50 ms each move the cards to the dump.
		dumpCounter = 10;
		dumpTimer.play();
	}
	
	public void cleanTable() {
		// Removing the marker images from betPanel is why replaceBet has to add the saved markers
		// back.
		B.betPanel.getChildren().clear();    // Cleans poker chips
		for (int n = 0; n < 3; n++) {
			B.betMarkers.get(n).clear();
		}
		if (split) {
			B.arrow1.setVisible(false);
			B.arrow2.setVisible(false);
		}
		B.goBtn.setVisible(false);								// 'GO' button
		B.hitBtn.setVisible(false);
		B.standBtn.setVisible(false);
		B.splitBtn.setVisible(false);
		B.doubleBtn.setVisible(false);
		B.insureBtn.setVisible(false);
		if (gamenr == 0) M.log.clean();
		split = false;
		dBlack = false;
		dBust = false;
		// Per-hand values go back to their start for the next bet; result 0 marks a hand with no
		// outcome.
		bet[2] = bet[1] = bet[0] = 0;
		cix[2] = cix[1] = cix[0] = 0;
		cdix = 0;
		six = 0;
		result[2] = result[1] = result[0] = 0;
		myBlack[2] = myBlack[1] = myBlack[0] = false;
		myBust[2] = myBust[1] = myBust[0] = false;
		insurance[2] = insurance[1] = insurance[0] = false;
		doubleBet[2] = doubleBet[1] = doubleBet[0] = false;
		Tooltip.install(B.rebetBtn,
			new Tooltip( B.T.get(75) + rebet + B.T.get(76) ));
		B.sPanel.setValues();
		// The player is broke only when no cash is left after the round; otherwise betting reopens
		// with the markers shown.
		if (state == PLAYING && cash == 0) {
			state = BROKE;
			M.showMessage(T.get(55));
			M.log.addText(T.get(55));
			M.log.addText(T.get(56));
			M.quitBtn.setVisible(false);
			M.playBtn.setVisible(true);
		} else {
			if (rebet > 0) B.rebetBtn.setVisible(true);
			B.markers.setVisible(true);
			action = BETTING;
		}
		// The demo resumes from betting, or stops here when stopDemo was requested.
		if (demo && state == PLAYING) {
			if (stopDemo) M.stopDemo();
			else demoTimer.play();
		}
	}
		
	public boolean placeBet(int n) {
		// n is a chip index into markerValue, 0 to 3, and the bet goes on the hand selected by
		// six.
		int amount = markerValue[n];
		String msg = "";
		if (amount > cash) {
			M.showOKDialog(T.get(16));
			return false;
		}
		// The running total per hand is capped: with maxBet 100 and 90 already bet, a 25 chip is
		// refused because 115 exceeds it.
		if (amount + bet[six] > maxBet) {
			M.showOKDialog(Integer.toString(maxBet) + T.get(17));
			return false;
		}
		playSound(BET,false);
		if (bet[six] > 0) msg = T.get(19);
		M.showMessage(String.format("%s%s $%d",T.get(18),msg,amount));
		ImageView bm = new ImageView(B.bmi.get(n));
		// The first chip of a bet starts a new saved set, which replaceBet reuses next round.
		if (bet[six] == 0) B.saveMarkers.clear();    // Save for rebet
		bm.relocate(pBet[six].x+rn.nextInt(25), pBet[six].y+rn.nextInt(25));
		B.betPanel.getChildren().add(bm);
		B.betMarkers.get(six).add(bm);
		B.saveMarkers.add(bm);
		// The stake leaves cash when placed; myWin and noWin later return it along with any
		// winnings.
		bet[six] += amount;
		cash -= amount;
		if (cash == 0) B.myMoney.setVisible(false);
		B.sPanel.setValues();
		B.rebetBtn.setVisible(false);
		B.dealBtn.setVisible(true);
		B.nobetBtn.setVisible(true);
		
		if (demo) {
			if (stopDemo) M.stopDemo();
			else demoTimer.play();
		}
		return true;
	}

	public boolean replaceBet() {
		if (rebet > cash) {
			M.showOKDialog(T.get(16));
			return false;
		}
		ArrayList<ImageView> al;
		// bet is set, not added to, and the saved marker images are placed again on spot six.
		bet[six] = rebet;
		al = B.betMarkers.get(0);
		for (int i = 0; i < B.saveMarkers.size(); i++) {
			ImageView bm = B.saveMarkers.get(i);
			al.add(bm);
			bm.relocate(pBet[six].x+rn.nextInt(25), pBet[six].y+rn.nextInt(25));
			B.betPanel.getChildren().add(bm);
		}
		playSound(BET,false);
		M.showMessage(String.format("You re-bet $%d",bet[six]));
		cash -= bet[six];
		if (cash == 0) B.myMoney.setVisible(false);
		B.sPanel.setValues();
		return true;
	}
	
	public void regretBet() {
		// The stake of the current hand is refunded before cleanTable zeroes the bets.
		cash += bet[six];
		B.dealBtn.setVisible(false);
		B.nobetBtn.setVisible(false);
		cleanTable();                      // Puts us back at betting
		B.showBetting(true);
	}
	
	public void dealCard() {
		M.showMessage(T.get(22));
		// The card comes from the end of bank and starts at the bank position; dealTiming moves it
		// to the slot given by cix and six over ten 50 ms ticks.
		dCard = bank.remove(bank.size()-1);
		dCard.relocate(pBank.x,pBank.y);
		dCard.toFront();
		dCounter = 10;
		dealTimer.play();
		playSound(DEAL,false);
	}

	public void dealDCard() {
		// Works like dealCard but aims at dealer slot cdix, and dealDTiming finishes the move.
		dCard = bank.remove(bank.size()-1);
		dCard.relocate(pBank.x,pBank.y);
		dCard.toFront();
		dCounter = 10;
		dealDTimer.play();
		playSound(DEAL,false);
	}
	
	public void got2Cards() {
		// After a split each hand starts with one card, so reaching two means the second card of a
		// split hand has arrived.
		if (split) {            // Split: Check for black or not
			// A split hand with blackjack stands automatically after one second.
			if (myBlack[six]) {
				B.hideButtons();    // Delay time in case of just 1 card displayed
				delaySw = STAND;
				delayTimer.setDelay(Duration.seconds(1));
				delayTimer.play();
			} else {
				B.showButtons();
			}
		} else {                    // Not split
			// The opening player hand is complete, so the dealer now receives two cards in a row.
			noc = 2;                // Dealer gets two cards
			dealDCard();
		}
	}

	public void dealer2Cards() { 
		// When the player has blackjack, the hole card, still held in dCard, is turned and the
		// hand is judged after 500 ms without offering choices.
		if (myBlack[0]) {            // Dealer BJ is not checked for split
			evaluateHand('D',true);
			dCard.turnCard(true);
			delaySw = JUDGE;
			delayTimer.setDelay(Duration.millis(500));
			delayTimer.play();
		} else {
			B.showButtons();
		}
	}

	public void insurance() {
		String msg = T.get(23);
		// The premium is half of rebet with integer division, so a rebet of 25 charges 12.
		if (rebet/2 > cash) {
			M.showOKDialog(T.get(16));
			return;
		}
		insurance[six] = true;
		cash -= rebet/2;
		B.insureBtn.setVisible(false);
		B.sPanel.setValues();
		if (split) msg += six + "  ";
		msg += "$" + rebet/2;
		M.log.addText(msg);
	}

	public void doubling() {
		// Doubling needs cash equal to the current bet: bet 20 with cash 50 leaves cash 30 and bet
		// 40.
		if (bet[six] > cash) {
			M.showOKDialog(T.get(16));
			return;
		}
		M.log.addText(T.get(24));
		doubleBet[six] = true;
		cash -= bet[six];
		if (cash == 0) B.myMoney.setVisible(false);
		bet[six] += bet[six];
		B.doubleBtn.setVisible(false);
		B.sPanel.setValues();
		// Exactly one card is dealt; dealTiming sees doubleBet and then stands the hand.
		noc = 1;
		dealCard();
	}

	public void split() {
		// Requires hand 0 to hold exactly its two first cards, plus cash for a second equal bet.
		if (cash < bet[0]) {
			M.showOKDialog(T.get(16));
			return;
		}
		Card c;
		ImageView m1, m2;
		ArrayList<ImageView> al;
		M.log.addText(T.get(25));
		// The first card goes to the column of hand 1 and the second to hand 2, both in the
		// first-card row.
		c = myHand.get(0).remove(0);
		c.relocate(dealX[0][1],dealY[0][1]);
		myHand.get(1).add(c);
		c = myHand.get(0).remove(0);
		c.relocate(dealX[0][2],dealY[0][2]);
		myHand.get(2).add(c);   
		al = B.betMarkers.get(0);	// Bet markers on the first spot
		// Each marker of spot 0 moves to spot 1 and gets a copy on spot 2, so both spots show the
		// same stake.
		while (al.size() > 0) {
			m1 = al.remove(0);		// Move marker from spot one to spot two
			m1.relocate(pBet[1].x+rn.nextInt(25), pBet[1].y+rn.nextInt(25));
			B.betMarkers.get(1).add(m1);
			m2 = new ImageView(m1.getImage());	// Duplicate marker, spot three
			m2.relocate(pBet[2].x+rn.nextInt(25), pBet[2].y+rn.nextInt(25));
			B.betPanel.getChildren().add(m2);
			B.betMarkers.get(2).add(m2);		
		}
		// Each hand holds one card, and six 1 makes dealCard give hand 1 its second card.
		cix[1] = cix[2] = 1;
		bet[2] = bet[1] = bet[0];
		cash -= bet[0];
		six = 1;
		split = true;
		B.splitBtn.setVisible(false);
		B.doubleBtn.setVisible(false);
		M.showMessage(T.get(26));
		B.arrow1.setVisible(true);
		dealCard();
	}
		
	public void noMoreCards() {
		// Index 1 is the dealer's hole card, dealt face down by dealDTiming.
		Card c = dHand.get(1);
		// If the unsplit hand or both split hands are bust, the dealer does not play and the
		// result is shown after 500 ms.
		if (myBust[0] || (myBust[1] && myBust[2]) ) {
			result[six] = LOST;
			delaySw = SHOW;
			delayTimer.setDelay(Duration.millis(500));
			delayTimer.play();   	
		} else {
			// Standing on split hand 1 moves play to hand 2, which then gets its second card.
			if (six == 1) {				 // If we were playing split
				six++;
				B.showButtons();
				B.arrow1.setVisible(false);
				B.arrow2.setVisible(true);
				dealCard();
			} else {
				// The last hand is done, so the hole card is revealed and the dealer plays.
				playSound(FLIP,false);
				c.turnCard(true);
				B.arrow2.setVisible(false);
				evaluateHand('D',true);
				checkDealer();
			}
		}
	}
	
	public void evaluateHand(char p, boolean log) {
		Card c;
		int value = 0;
		int minvalue = 0;
		boolean ace = false;
		ArrayList<Card> h;
		if (p == 'M') {
			h = myHand.get(six);
			myValueL = 0;
			myValueH = 0;
		} else {
			h = dHand;
			dValueL = 0;
			dValueH = 0;
		}
		// Aces count 1 in the sum; one ace is raised to 11 when that stays at or under 21, e.g.
		// A,7 gives 8 low and 18 high, and A,7,9 gives 17 for both.
		for (int i = 0; i < h.size(); i++) {
			c = h.get(i);
			value += c.value;
			if (c.value == 1) ace = true;
		}
		minvalue = value;
		if (ace && value+10 <= 21) value += 10;  // Only one ace can be valued 11
		if (p == 'M') {
			// Blackjack needs 21 from exactly two cards, counted by cix or cdix.
			if (value == 21 && cix[six] == 2) myBlack[six] = true;
			myValueH = value;
			myValueL = minvalue;
			// The high value is used unless it busts, in which case the low one is used.
			if (myValueH < 22) myValue = myValueH;
			else myValue = myValueL;
			if (myValue > 21) {
				myBust[six] = true;
				// pix still holds the value before this card: hitting 14 with a 10 adds one to
				// pbust[2] and pnbust[2], then pix becomes 24.
				if (pix > 11 && pix < 21) pbust[pix-12]++;
			}
			if (pix > 11 && pix < 21) pnbust[pix-12]++;
			pix = myValue;
		} else {
			if (value == 21 && cdix == 2) dBlack = true;
			dValueH = value;
			dValueL = minvalue;
			if (dValueH < 22) dValue = dValueH;
			else dValue = dValueL;
			if (dValue > 21) dBust = true;
		}
		if (log) printValue(p,h.size());
	}
	
	public void checkDealer() {
		// Playing the dealer till he reaches 17 (hard or soft), unless there is a blackjack.
		Boolean bj;
		// & binds tighter than |, so after a split the dealer stops drawing when both split hands
		// are blackjack or when the dealer has one.
		if (split) bj = myBlack[1] & myBlack[2] | dBlack;
		else bj = myBlack[0] | dBlack;
		// The test uses the high value, so a soft 17 such as A,6 ends the dealer's drawing.
		if (!bj && dValueH < 17) {
			noc = 1;
			delaySw = DCARD;
			delayTimer.setDelay(Duration.millis(500));
			delayTimer.play();
		} else {
			if (split) {
				six = 1;
				B.arrow2.setVisible(false);
				evaluateHand('M',false);
			}
			dealingDone();
		}	
	}
	
	public void dealingDone() {
		// Judging covers hand 0 only, or hands 1 and 2 after a split.
		if (split) six = 1;
		while (six < 3) {
			evaluateHand('M',false);
			// A bust hand loses first, even when the dealer also busts.
			if (myBust[six]) {
				result[six] = LOST;
			} else if (dBust) {
				result[six] = WON;
			} else {
				if (dValue > myValue) {
					result[six] = LOST;
				} else if (dValue < myValue) {
					result[six] = WON;
				} else {
					// On equal values blackjack decides: a dealer blackjack beats a three-card 21,
					// and a player blackjack beats a dealer 21 that is not blackjack.
					result[six] = PUSH;
					if (dBlack) {
						if (!myBlack[six]) result[six] = LOST;
					} else {
						if (myBlack[six]) result[six] = WON;
					}
				}
			}
			if (split) six++;
			else six = 3;
		}
		// six is reset so showResult pays out from the first judged hand.
		if (split) six = 1; else six = 0;
		showResult();
	}
	
	public void showResult() {
		// Done when six passes hand 2 or reaches a hand with result 0, such as hand 1 in an
		// unsplit round.
		if (six > 2 || result[six] == 0) {
			// With holdGame set the table waits for the GO button; otherwise it is cleaned after
			// 500 ms.
			if (holdGame) {
				B.goBtn.setVisible(true);
			} else {
				delaySw = CLEAN;
				delayTimer.setDelay(Duration.millis(500));
				delayTimer.play();
			}
			return;
		}
		if (split) {
			if (six == 1) {
				B.arrow1.setVisible(true);
				B.arrow2.setVisible(false);
			} else {
				B.arrow1.setVisible(false);
				B.arrow2.setVisible(true);
			}
		}
		// Each outcome method moves six on and schedules SHOW, so this method runs once per hand.
		switch (result[six]) {
		case WON:
			myWin();
			break;
		case LOST:
			dealerWin();
			break;
		case PUSH:
			noWin();
			break;
		}
	}
	
	public void myWin() {
		// The credit includes the stake: bet 20 pays 40, while blackjack pays the stake plus 3/2,
		// so bet 25 pays 25 + 37 = 62 after integer division.
		int win = bet[six];
		String msg = T.get(21);
		if (myBlack[six]) {
			B.flashImage();
			playSound(BJWIN,false);
			win += bet[six]*3/2;    			// The house pays 3/2 
		} else {
			playSound(WIN,false);
			win += bet[six];
		}
		M.showMessage(msg+Integer.toString(win));
		if (split) msg += six;
		msg += "  $" + win;
		M.log.addText(msg);
		cash += win;
		B.sPanel.setValues();
		B.myMoney.setVisible(true);
		// pix holds the value from the last evaluateHand call, which dealingDone makes for each
		// hand it judges.
		if (pix > 11 && pix < 21) pwin[pix-12]++;
		six++;
		delaySw = SHOW;
		delayTimer.setDelay(Duration.millis(winDelay));
		delayTimer.play(); 
	}
	
	public void dealerWin() {
		// The stake was taken from cash when it was bet, so nothing is deducted here.
		String msg = T.get(27);
		if (split) msg += six;
		M.log.addText(msg);
		if (dBlack) {
			// Against a dealer blackjack, an insured hand gets rebet back into cash.
			if (insurance[six]) {
				cash += rebet;
				playSound(SAME,false);
				msg = T.get(28);
				M.showMessage(msg);
				M.log.addText(msg);
			} else {
				playSound(BJLOSS,false);
				M.showMessage(msg);
			}
		} else {
			playSound(LOSS,false);
			M.showMessage(msg);
		}
		if (pix > 11 && pix < 21) pnwin[pix-12]++;		
		six++;
		delaySw = SHOW;
		delayTimer.setDelay(Duration.millis(loseDelay));
		delayTimer.play(); 
	}
	
	public void noWin() {
		M.log.addText(T.get(29));
		playSound(SAME,false);
		M.showMessage(T.get(29));
		// A push returns only the stake.
		cash += bet[six];
		B.sPanel.setValues();
		six++;
		delaySw = SHOW;
		delayTimer.setDelay(Duration.millis(evenDelay));
		delayTimer.play(); 
	}
	
	public void printValue(char p, int n) {  // n = hand count
		String msg;
		int vl, vh;
		if (p == 'M') {
			msg = T.get(30);
			if (split) msg += six + ": ";
			vl = myValueL;
			vh = myValueH;
			showRisk(vl);
		} else {
			msg = T.get(31);
			vl = dValueL;
			vh = dValueH;
		}
		// Checks run in this order: two-card 21, bust by the low value, a high value over 21 shown
		// as the low one, a hard total, and otherwise both totals, e.g. A,6 shows 7 and 17 joined
		// by a text piece.
		if (vh == 21 && n == 2) msg += "Blackjack";
		else if (vl > 21) msg += T.get(32);
		else if (vh > 21) msg += vl;
		else if (vl == vh) msg += vl;
		else msg  += vl + T.get(33) + vh;
		M.log.addText(msg);
	}
	
	public void showRisk(int v) {
		// Only values 12 to 20 get a figure: 12 gives (12-8)/13*100+0.5 = 31.3, shown as 31 %, and
		// 20 gives 92.8, shown as 93 %.
		if (v < 12 || v > 20) return;
		double vd = v;
		double perc = (vd-8)/13*100 + 0.5;
		String s = String.format("%s %.0f %%",T.get(67),perc);
		M.showMessage(s);
	}
	
	public void demoBet() {
		// With no bet yet and a rebet that cash covers, the demo rebets and deals at once three
		// times out of four.
		if (bet[six] == 0 && rebet > 0 && rebet <= cash && rn.nextInt(100) < 75) {
			B.dealClicked(true);
			return;				// Deal bet without delay
		} 
		// Once a bet exists the demo deals half the time; with no cash left it deals at once.
		if ((bet[six] > 0 && rn.nextInt(100) < 50) || cash == 0) {  // Time to deal
			action = DEALCARDS;
			demoTimer.play();
		} else {							// Place random bet
			// Only the first three chips, 5, 10 and 25, are picked, falling back to the 5 chip
			// when the pick exceeds cash.
			int a = rn.nextInt(3);
			if (markerValue[a] > cash) a = 0;
			// A refused chip would open its dialog inside the timer and stop the demo: pick again.
			if (markerValue[a] > cash || markerValue[a] + bet[six] > maxBet) demoTimer.play();
			else placeBet(a);
		}		
	}
	
	public void demoChoose() {
		ArrayList<Card> h = myHand.get(six);
		// A dealer ace counts 1 in dv.
		int dv = dHand.get(0).value;
		int	v1 = h.get(0).value;
		int v2 = h.get(1).value;
		int poss;
		// A pair in the first two cards is split: aces every time, others half the time, or a
		// quarter of the time when the hand totals over 17.
		if (!split && v1 == v2) {
			if (v1 == 1) poss = 100;
			else if (myValue > 17) poss = 25;
			else poss = 50;
			if (rn.nextInt(100) < poss) {
				split();
				return;
			}
		}
		// Standing chances: over 18 always; 17 or 18 at 75 % when below 10 plus the dealer card,
		// else 95 %, e.g. 17 against a 9 gives 75 %; at 16 or lower poss ends at 0, so the demo
		// hits.
		if (myValue > 18) poss = 100;
		else if (myValue > 16) {
			if (myValue < 10+dv) poss = 75;
			else poss = 95;
		} else if (myValue > 16) poss = (myValue-11)*15; else poss = 0;
		// Standing goes through delayTimer like a click on stand; hitting deals one card and hides
		// doubling.
		if (rn.nextInt(100) < poss) {
			B.hideButtons();
			delaySw = STAND;
			delayTimer.setDelay(Duration.millis(500));
			delayTimer.play();
		} else {
			B.doubleBtn.setVisible(false);
			noc = 1;
			dealCard();
		}
	}
	
	public void playSound(int type, boolean wait) {
		if (soundsw) sthread = sound.play(type,wait,volume);
	}
	
	public void endCleanup() {
		writeConfig();
	}
         
	public void testFunc1() {
		M.video.showVideo();
	}
	
	public void testFunc2() {
		// Prints every card in creation order with its suit, number and face state.
		for (int i = 0; i < origDeck.size(); i++) {
			Card c = origDeck.get(i);
			System.out.println(String.format("card %d: %c%d %b",i,c.color,c.nr,c.faceUp));
		}		
	}
	
	EventHandler<ActionEvent> shuffleTiming = new EventHandler<ActionEvent>() {

		public void handle(ActionEvent e) {
			// Each 16 ms tick places card sCounter half a pixel right and one pixel up per step
			// from pBank, e.g. sCounter 40 at (937, 238), building a slanted stack.
			Card c = deck.get(sCounter);
			int x = pBank.x + sCounter/2;
			c.relocate(x,pBank.y-sCounter);
			c.degrees = bankAngle;
			c.setRotate(bankAngle);
			sCounter++;
			// After the last card, a reshuffle continues the round by dealing two cards to the
			// current hand; otherwise betting opens.
			if (sCounter == deck.size()) {
				shuffleTimer.stop();
				if (reShuffle) {
					cix[six] = 0;
					noc = 2;
					dealCard();
				} else {
					B.showBetting(true);
					// After a reshuffle the deal goes on, and the demo follows it from the buttons.
					if (demo) {
          action = BETTING;
          demoTimer.play();
					}
				}
			}			
		}
		
	};
	
	EventHandler<ActionEvent> delayTiming = new EventHandler<ActionEvent>() {

		public void handle(ActionEvent e) {
			// The timer is stopped first so the chosen step may set a new delay and play it again.
			delayTimer.stop();
			switch (delaySw) {
			case DCARD:
				dealDCard();
				break;
			case STAND:
				noMoreCards();
				break;
			case JUDGE:
				dealingDone();
				break;
			case WON:
				myWin();
				break;
			case LOST:
				dealerWin();
				break;
			case PUSH:
				noWin();
				break;
			case SHOW:
				showResult();
				break;
			case CLEAN:
				cleanUp();
				break;
			}
			
		}
		
	};
	
	EventHandler<ActionEvent> dealTiming = new EventHandler<ActionEvent>() {

		public void handle(ActionEvent e) {
			dealTimer.stop();   
			dCounter--;					// Counts down from 9 to 0
			int x;
			int y;
			// Rotation and position are interpolated from the bank by dCounter/10: for the first
			// card of hand 0, dCounter 5 gives rotation -31 and position (756, 424), and 0 puts it
			// unrotated at (595, 570).
			dCard.degrees = (bankAngle*dCounter)/10;
			dCard.setRotate(dCard.degrees);
			x = dealX[cix[six]][six] - 
					((dealX[cix[six]][six] - pBank.x)*dCounter)/10;
			y = dealY[cix[six]][six] -
					((dealY[cix[six]][six] - pBank.y)*dCounter)/10;
			dCard.relocate(x,y);
			if (dCounter > 0) {
				dealTimer.play();
			} else {
				// Only at the last step is the card counted, turned face up and added to the hand.
				cix[six]++;
				dCard.turnCard(true);
				myHand.get(six).add(dCard);
				noc--;
				if (noc > 0) {
					dealCard();
				} else {
					evaluateHand('M',true);
					// Once no cards are pending, two cards go to got2Cards, a bust stands after a
					// delay, a doubled hand stands, and otherwise the demo, if running, is
					// prompted to choose.
					if (cix[six] == 2) {
						got2Cards();
					} else {
						if (myBust[six]) {
							B.hideButtons();    // Delay in case there's only one card visible
							delaySw = STAND;
							if (split) delayTimer.setDelay(Duration.millis(500));
							else delayTimer.setDelay(Duration.millis(100));
							delayTimer.play();
						} else {
							if (doubleBet[six]) {
								B.hideButtons();    // Delay in case there's only one card visible
								delaySw = STAND;
								delayTimer.setDelay(Duration.millis(500));
								delayTimer.play();
							} else {
								if (demo) demoTimer.play();
							}
						}
					}
				}
			}			
		}
		
	};
	
	EventHandler<ActionEvent> dealDTiming = new EventHandler<ActionEvent>() {

		public void handle(ActionEvent e) {
			dealDTimer.stop();   
			dCounter--;				// Counts down from 9 to 0
			int x;
			int y;
			dCard.degrees = (bankAngle*dCounter)/10;
			dCard.setRotate(dCard.degrees);
			// Same interpolation as dealTiming, aimed at dealer slot cdix.
			x = dealDX[cdix] - ((dealDX[cdix] - pBank.x)*dCounter)/10;
			y = dealDY[cdix] - ((dealDY[cdix] - pBank.y)*dCounter)/10;
			dCard.relocate(x,y);
			if (dCounter > 0) {
				dealDTimer.play();
			} else {
				noc--;
				dHand.add(dCard);
				cdix++;
				// The second dealer card, the hole card, stays face down until noMoreCards or
				// dealer2Cards turns it.
				if (cdix != 2) dCard.turnCard(true);
				if (noc > 0) {
					dealDCard();
				} else {
					// Two cards mean the opening deal; any later card is a dealer hit, so the hand
					// is evaluated again and checkDealer decides on the next one.
					if (cdix == 2) {
						dealer2Cards();
					} else {
						evaluateHand('D',true);
						checkDealer();
					}
				}
			}
		}
	};

	EventHandler<ActionEvent> dumpTiming = new EventHandler<ActionEvent>() {

		public void handle(ActionEvent e) {
			dumpTimer.stop();
			dumpCounter--;
			for (int i = 0; i < toDump.size(); i++) {
				Card c = toDump.get(i);
				// With pos.x 661 and dumpCounter 9 the card is at 261 + 400*9/10 = 621, one tenth
				// of the way; at 0 it reaches pDump.
				int x = pDump.x - ((pDump.x - c.pos.x)*dumpCounter)/10;
				int y = pDump.y - ((pDump.y - c.pos.y)*dumpCounter)/10;
				c.relocate(x,y);
			}
			if (dumpCounter == 0) {
				// Cards join dump face down, then the table is reset for the next bet.
				while (toDump.size() > 0) {
					Card c = toDump.remove(0);
					c.turnCard(false);
					dump.add(c);
				}
				cleanTable();
			} else {
				dumpTimer.play();
			}
		}
	};
	
	EventHandler<ActionEvent> demoTiming = new EventHandler<ActionEvent>() {
		
		public void handle(ActionEvent e) {
			demoTimer.stop();
			// A stop request takes effect at the next demo step.
			if (stopDemo) {
				M.stopDemo();
				return;
			}
			switch (action) {
			case BETTING:
				demoBet();
				break;
			case DEALCARDS:
				B.dealClicked(false);
				break;
			case CHOOSE:
				demoChoose();
				break;
			}
		}
	};
	
	EventHandler<ActionEvent> blinkTiming = new EventHandler<ActionEvent>() {
		
		public void handle(ActionEvent e) {
			blinkTimer.stop();
			// Even counts show the image and odd counts hide it; the first gap is 600 ms and the
			// rest 80 ms, and after count 7 the image stays hidden; bCount is not reset here, so
			// it must be 0 before blinkTimer is played.
			if (bCount%2 == 0) bImg.setVisible(true);
			else bImg.setVisible(false);
			if (bCount < 7) {
				if (bCount == 0) blinkTimer.setDelay(Duration.millis(600));
				else blinkTimer.setDelay(Duration.millis(80));
				bCount++;
				blinkTimer.play();
			}
		}
	};

	EventHandler<ActionEvent> circleTiming = new EventHandler<ActionEvent>() {
		
		public void handle(ActionEvent e) {
			// pCnt walks the 30 points and bounces at each end, with each bounce counting a
			// quarter in qCnt; after four quarters the timer stops.
			pCnt += dC;
			if (pCnt == 30) {
				qCnt++;
				dC = -1;
				pCnt = 29;
			} else if (pCnt == -1) {
				qCnt++;
				dC = 1;
				pCnt = 0;
			}
			if (qCnt == 4) {
				circleTimer.stop();
				return;
			}

			// Quarter 0 uses (-x, +y), quarter 1 (-x, -y), quarter 2 (+x, -y) and quarter 3 (+x,
			// +y) around the centre, tracing a full circle that starts and ends near vPos.
			if (qCnt < 2) vX = cX - circX[pCnt];
			else vX = cX + circX[pCnt];
			if (qCnt == 1 || qCnt == 2) vY = cY - circY[pCnt];
			else vY = cY + circY[pCnt];
			
			M.video.relocate(vX, vY);

		}
	};

}
