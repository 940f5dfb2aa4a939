/*
 * Builds the main game window: a top strip of image buttons, the Board, fixed pictures, a message
 * line, a hidden blackjack image and video panel, and a background chosen from files on disk. init
 * creates the Game first and gives it the Board only after the Board exists. Every button and the
 * background share one mouse-pressed filter that dispatches on the node's id string. Background
 * thumbnails are listed once, and setBgImage loads the full-size image whenever Game's requested
 * background number differs from the current one. Quit and exit go through confirmation alerts
 * placed relative to the stage.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class MainPane extends Pane {
    Stage stage;
    Pane root;
    Game  G;
    Board B;
    Texts T = new Texts();
    final String glib  = "file:res/images/";
    final String bglib = "res/bg/";
    final String vlib  = "res/video/";
    final String slib  = "res/sounds/";
    
    Point wPos = new Point(150,150);      // fixed position of window
    Dimension pSize = new Dimension(1225,970); // pane size
    int iconsHeight = 74;
    Point vPos = new Point(535,740);   // video panel position

    DialogSettings settingsDlg;
    DialogAbout aboutDlg;
    DialogStat statDlg;
    HelpWindow help;
    
    Pane iconPanel;
    Image[] playImg = new Image[2];
    ImageView playBtn;
    Image[] quitImg = new Image[2];
    ImageView quitBtn;
    ImageView statBtn;
    ImageView settingsBtn;
    ImageView aboutBtn;
    ImageView exitBtn;
    
    ImageView dealer;
    ImageView me;        // my picture
    ImageView cover;

    Label message;
    Font textFont = Font.font("Helvetica",FontWeight.NORMAL,14);

    ImageView logo;
    LogFrame log;
    ImageView blackImg;
    
    VideoPanel video;
    
    Image bgi;
    ImageView bgImage = new ImageView();
    String[] bgThumbs;
    ArrayList<Image> bgList = new ArrayList<>();

    ButtonType OKBtn = new ButtonType("OK", ButtonBar.ButtonData.OK_DONE);
    
    Boolean testSw = false;   // testing

	public MainPane(String arg, Stage ps) {
        // Only the exact argument "TEST" turns on testSw.
        if(arg.equals("TEST")) { testSw = true; System.out.println("arg[0]: "+ arg); }
        this.stage = ps;
        try {
          // Any exception from init is printed and swallowed, so a failure leaves the pane only
          // partly built.
          init();
        } catch(Exception ex) { ex.printStackTrace(); }
 	}
	
	void init() throws Exception {
	    root = this;
   	    G = new Game(this);
	    stage.setX(wPos.x);
	    stage.setY(wPos.y);
	    
	    iconPanel = new Pane();
	    iconPanel.setPrefSize(pSize.width, iconsHeight);
	    iconPanel.relocate(0, 0);
	    this.getChildren().add(iconPanel);
	    playImg[0] = new Image(glib+"btnplayE.png");
	    playImg[1] = new Image(glib+"btnplayS.png");
	    // G.lang indexes the two-element image array, so it must be 0 or 1 here.
	    playBtn = new ImageView(playImg[G.lang]);
	    playBtn.relocate(25,12); 
	    playBtn.setId("PLAY");
	    Tooltip.install(playBtn, new Tooltip(T.get(1)));
	    playBtn.setCursor(Cursor.HAND);
	    // The id set above is what pressedHandler switches on to choose the action.
	    playBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	    
	    iconPanel.getChildren().add(playBtn);
	    quitImg[0] = new Image(glib+"btnquitE.png");
        quitImg[1] = new Image(glib+"btnquitS.png");
        quitBtn = new ImageView(quitImg[G.lang]);
        quitBtn.relocate(100,12); 
        quitBtn.setId("QUIT");
        Tooltip.install(quitBtn, new Tooltip(T.get(74)));
        quitBtn.setCursor(Cursor.HAND);
        quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);       
        // Quit stays hidden at start; quitGame hides it again and shows Play.
        quitBtn.setVisible(false);
        iconPanel.getChildren().add(quitBtn);
	    statBtn = new ImageView(new Image(glib+"btnstat.png"));
	    // Right-hand buttons are placed from the pane width: with 1225 this gives x = 875, 945,
	    // 1015 and 1145.
	    statBtn.relocate(pSize.width-350,12);
	    statBtn.setId("STAT");
	    Tooltip.install(statBtn, new Tooltip(T.get(62)));
	    statBtn.setCursor(Cursor.HAND);
	    statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	    
	    iconPanel.getChildren().add(statBtn);
        settingsBtn = new ImageView(new Image(glib+"btnsettings.png"));
        settingsBtn.relocate(pSize.width-280,10);
        settingsBtn.setId("SETTINGS");
        Tooltip.install(settingsBtn, new Tooltip(T.get(2)));
        settingsBtn.setCursor(Cursor.HAND);
        settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);       
        iconPanel.getChildren().add(settingsBtn);
	    aboutBtn = new ImageView(new Image(glib+"btnhelp.png"));
	    aboutBtn.relocate(pSize.width-210,12);
	    aboutBtn.setId("ABOUT");
	    Tooltip.install(aboutBtn, new Tooltip(T.get(3)));
	    aboutBtn.setCursor(Cursor.HAND);
	    aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	    
	    iconPanel.getChildren().add(aboutBtn);
	    exitBtn = new ImageView(new Image(glib+"btnexit.png"));
	    exitBtn.relocate(pSize.width-80,12);
	    exitBtn.setId("EXIT");
	    Tooltip.install(exitBtn, new Tooltip(T.get(4)));
	    exitBtn.setCursor(Cursor.HAND);
	    exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);	    
	    iconPanel.getChildren().add(exitBtn);
	    
	    B = new Board(this);
	    B.relocate(0,iconsHeight);
        this.getChildren().add(B);	    
	    // Game gets its Board reference only now, after the Board has been built.
	    G.B = B;  // short-cut
	    
        dealer = new ImageView(new Image(glib+"dealer.png"));
        dealer.relocate(238,0);
	    this.getChildren().add(dealer);

        me = new ImageView(new Image(glib+"me.png"));
        me.relocate(470,745);
        this.getChildren().add(me);	    	    
	    
        cover = new ImageView(new Image(glib+"holder.png"));
        cover.relocate(885,308);
        this.getChildren().add(cover);

        message = new Label();
        message.setPrefSize(950,30);
        message.relocate(15,pSize.height-40);
        message.getStyleClass().add("bevelLow");
        message.setFont(textFont);
        message.setPadding(new Insets(0,0,0,10));
        this.getChildren().add(message);

        logo = new ImageView(new Image(glib+"name.png"));
        logo.relocate(1025,900);
        this.getChildren().add(logo);
        
        log = new LogFrame(this);
        
        blackImg = new ImageView(new Image(glib+"blackjack.png"));
        blackImg.relocate(250,350);
        blackImg.setVisible(false);
        this.getChildren().add(blackImg);
        
        video = new VideoPanel(this);
        video.relocate(vPos.x,vPos.y);
        video.setVisible(false);
        this.getChildren().add(video);
        
        // Must run before setBgImage, which reads the bgThumbs array filled here.
        getBackgrounds();
        bgImage = new ImageView();
        bgImage.relocate(0,0);
        bgImage.setId("BG");
        bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);       
        setBgImage();
        this.getChildren().add(bgImage);
        // Sent behind every other child so it does not cover the table; a right-click on EXIT
        // brings it to the front and a right-click on it sends it back.
        bgImage.toBack();
        
        showMessage(T.get(0));
        
        // Startup behaviour follows Game flags: optionally open the log, and start a game at once
        // in demo mode.
        if(G.logStart) B.logClicked();
        if(G.demo) newGame();
 	}
	
	public void getBackgrounds() {
	    File f = new File(bglib);
	    // list returns null when the folder does not exist, which the next line handles.
	    bgThumbs = f.list(new BgFilter());
	    if(bgThumbs==null) return;
        for (int i=0; i<bgThumbs.length; i++) {
            Image ibgt = new Image("file:"+ bglib + bgThumbs[i]);
            // Loading stops at the first thumbnail that fails, so bgList can be shorter than
            // bgThumbs.
            if(ibgt.isError()) break;
            bgList.add(ibgt);
        }
	}
	
	public void setBgImage() {
	    if(bgThumbs==null || bgThumbs.length==0) return;
	    // Nothing happens when the requested number equals the current one, so bgImage stays empty
	    // if they are equal on the first call.
	    if(G.newbgnr==G.bgnr) return;
	    // An out-of-range request wraps to the first background, e.g. 5 thumbnails and newbgnr 7
	    // gives 0.
	    if(G.newbgnr > bgThumbs.length-1) G.newbgnr = 0;
	    // full-size image name is the thumbnail name without its leading 't'
	    String sbg = bgThumbs[G.newbgnr].substring(1);
	    // For example the thumbnail tbg3.jpg loads res/bg/bg3.jpg.
	    bgi = new Image("file:"+ bglib + sbg);
	    bgImage.setImage(bgi);
	    bgImage.setVisible(true);
	    // Recording the shown number makes further calls no-ops until a new number is requested.
	    G.bgnr = G.newbgnr;
	}
	
	public void showOKDialog(String msg) {
       Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
       alert.setTitle(T.get(28));
       alert.setHeaderText(msg);
       // The alert is offset 475 by 335 from the window's top-left corner, as are the other alerts
       // here.
       alert.setX(stage.getX()+475);
       alert.setY(stage.getY()+335);
       // Replaces the default OK and Cancel pair with a single OK button.
       alert.getButtonTypes().setAll(OKBtn);
       alert.showAndWait();		
	}
	
	public class BgFilter implements FilenameFilter {
        public boolean accept(File dir, String name) { 
            // The whole name must match: "tbg", any digits (possibly none), one character of any
            // kind (the dot is unescaped), then "jpg".
            return  name.matches("tbg[0-9]*.jpg");
          } 	    
	}
	
    public void showMessage(String s) { message.setText(s); }
	
	public void showHelp() {
	    // Created on first use and reused; setup runs each time so the current language is
	    // applied.
	    if(help==null) help = new HelpWindow(this);
        help.setup(G.lang);
        help.show();
	}
	
	public void fadingDone(String id) {
        switch(id) {
        case "B": break;
        }
	}

    public void stopDemo() {
        // Both demo flags are cleared before newGame so the new game does not run as a demo.
        G.demo = false;
        G.stopDemo = false;
        newGame();
    }
    
	public void newGame() {
        // Only while a game is running is the current round cleaned up before restarting.
        if(G.state == Game.PLAYING) G.cleanUp();
	    G.initGame();
	}
	
	public void quitGame() {
	    // Ignored unless a game is in progress.
	    if(G.state!=Game.PLAYING) return;
	    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
          alert.setContentText(T.get(73));  	     
	      alert.setX(stage.getX()+475);
	      alert.setY(stage.getY()+335);
	      Optional<ButtonType> result = alert.showAndWait();
	      // Only the OK button quits; Cancel or closing the alert leaves the game running.
	      if (result.isPresent() && result.get() == ButtonType.OK) {
              // The board controls and Quit are hidden and Play is shown again, putting the icons
              // back in their start state.
              G.state = Game.QUITTED;
              G.cleanTable();
              B.sPanel.setVisible(false);
              B.rebetBtn.setVisible(false);
       	      B.markers.setVisible(false);
       	      quitBtn.setVisible(false);
       	      playBtn.setVisible(true);  
       	      showMessage(T.get(0));
 	      }
	}
	
    private void showStat() {
        if(statDlg==null) statDlg = new DialogStat(this);
        statDlg.setup();
        statDlg.show();       
    }

    private void showSettings() {
        if(settingsDlg==null) settingsDlg = new DialogSettings(this);
        settingsDlg.setup();
        settingsDlg.show();   
    }

    private void showAbout() {
        if(aboutDlg==null) aboutDlg = new DialogAbout(this);
        aboutDlg.setup();
        aboutDlg.show();
    }
    
	public void gameExit() {
        // Outside a game the configuration is saved and the program exits without asking.
        if(G.state != Game.PLAYING) { G.writeConfig(); System.exit(0); }
 		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setContentText(T.get(69));
 	    alert.setX(stage.getX()+475);
 	    alert.setY(stage.getY()+335);
        ButtonType yesBtn = new ButtonType(T.get(70), ButtonBar.ButtonData.YES);
        ButtonType noBtn = new ButtonType(T.get(71), ButtonBar.ButtonData.NO);
        ButtonType cancelBtn = new ButtonType(T.get(72), ButtonBar.ButtonData.CANCEL_CLOSE);
        alert.getButtonTypes().setAll(yesBtn,noBtn,cancelBtn);
        Optional<ButtonType> result = alert.showAndWait();
        if(result.isPresent()) {
            // Yes and No both save the configuration and exit; Cancel or closing the alert returns
            // to the game.
            if(result.get() == yesBtn) { G.writeConfig();  System.exit(0); }
            else if(result.get() == noBtn) { G.writeConfig(); System.exit(0); }
        }
	}

    EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {  
    	public void handle(MouseEvent e) {
      	  Node source = (Node) e.getSource();
    	  String id = source.getId();
    	  // On a multi-click the later presses are consumed and ignored, so a double-click acts
    	  // only once.
    	  if(e.getClickCount()>1 && !e.isConsumed()) {
             e.consume();
    		 return;
    	  }
          
          if(e.getButton()==MouseButton.PRIMARY) {
        	  switch (id) {
        	  case "VIDEO": video.showVideo(); break;
        	  // During a demo Play only raises G.stopDemo instead of starting a game; stopDemo()
        	  // here clears that flag and starts a new game.
        	  case "PLAY": if(G.demo) G.stopDemo = true;
        	                          else newGame();
        	               break;
        	  case "QUIT": quitGame(); break;
 			  case "SETTINGS": showSettings(); break;
	          case "ABOUT": showAbout(); break;
              case "STAT": showStat(); break;
        	  case "EXIT": gameExit(); break;
        	  }
   
    	  } else if(e.getButton()==MouseButton.SECONDARY) {
        	  // Right-clicks run Game's test functions or change whether the background lies above
        	  // or below the other children.
        	  switch (id) {
        	  case "SETTINGS": G.testFunc1(); break;
        	  case "ABOUT": G.testFunc2(); break;
        	  case "EXIT": bgImage.toFront(); break;
        	  case "BG": bgImage.toBack(); break;
        	  }
    	  }
    	}
  	};

}
