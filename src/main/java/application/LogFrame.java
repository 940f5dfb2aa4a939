/*
 * Provides a non-modal, borderless side window holding a read-only text area of log lines over a
 * background picture taken from a sorted folder listing. The constructor loads all backgrounds
 * once and applies the one selected in the shared Game object. setBg2Image can be called again
 * later to switch the picture together with the matching text and border colour. showLog toggles
 * the window between shown beside the main stage and hidden, while addText and clean append to or
 * empty the log.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class LogFrame extends Stage {
	
	final String bg2lib = "res/bg2/";
	
	MainPane M;
	Game G;
	Texts T;
	
	Pane pane = new Pane();
	Dimension hSize = new Dimension(250,500);
	TextArea lText;
	
	String bg2Files[];
	Image bg2Array[];
	ImageView logIV = new ImageView();
	
	int bg2lant;
	
	Font cour12b = Font.font("Courier New", FontWeight.BOLD, 12);
	
	/**
	 * Tracks visibility for showLog's toggle; the window starts hidden.
	 */
	Boolean hidden = true;
 	
	public LogFrame(MainPane m) {
		super(StageStyle.UNDECORATED);
		M = m; G = M.G; T = M.T;
		
		try {
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void init() throws Exception {
		
		Scene scene = new Scene(pane, hSize.width, hSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		pane.getStyleClass().add("logPane");
		setScene(scene);
		initModality(Modality.NONE);
		setResizable(false);

		logIV.relocate(5, 5);
		pane.getChildren().add(logIV);
		
		lText = new TextArea();
		lText.getStyleClass().add("text-area");
		lText.setPrefSize(hSize.width, hSize.height);
		lText.setMaxSize(hSize.width, hSize.height);
		lText.setFont(cour12b);
		lText.setEditable(false);
		pane.getChildren().add(lText);
		
		getBackgrounds();
		setBg2Image();
	}
	
	public void getBackgrounds() {
		File bgDir = new File(bg2lib);
		bg2Files = bgDir.list(new Bg2Filter());
		// An unlistable folder shows a message and leaves bg2Files null, which makes setBg2Image
		// do nothing.
		if (bg2Files == null) {
			M.showMessage(T.get(12));
			return;
		}
		java.util.Arrays.sort(bg2Files);
		bg2Array = new Image[bg2Files.length];
		String tbName;
		Image ibgt;
		// Index where the white-text backgrounds begin: half the file count, rounded down, so with
		// 5 files indices 0 and 1 use black text and 2 to 4 use white.
		bg2lant = bg2Files.length / 2;
		for (int i=0; i < bg2Files.length; i++) {
			tbName = "file:" + bg2lib + bg2Files[i];
			ibgt = new Image(tbName);
			// Loading stops at the first picture that fails to load, leaving it and all later
			// slots null.
			if (ibgt.isError()) {
        		break;
			}
			bg2Array[i] = ibgt;
		}
	}

	public void setBg2Image() {
		if (bg2Files == null) return;
		// Does nothing when the requested background is already the current one.
		if (G.newbg2nr == G.bg2nr) return;
		// An out-of-range request falls back to the first background.
		if (G.newbg2nr >= bg2Files.length) G.newbg2nr = 0;
    	G.bg2nr = G.newbg2nr;
    	logIV.setImage(bg2Array[G.bg2nr]);
    	// The first half of the backgrounds takes black text, the rest white
    	if (G.bg2nr < bg2lant) {
    		pane.setStyle("-fx-border-color: black");
    		lText.setStyle("-fx-text-fill: black");
    	}
    	else {
    		pane.setStyle("-fx-border-color: white");
    		lText.setStyle("-fx-text-fill: white");
    	}
	}
	
	public void showLog() {
		if (hidden) {
			// Places the log just right of the main pane, level with the main stage's top edge.
			setX(M.stage.getX() + M.pSize.width + 13);
			setY(M.stage.getY());
			show();
			hidden = false;
		}
		else {
			hide();
			hidden = true;
		}
	}
	
	public void addText(String txt) {
		lText.appendText(txt + '\n');
	}
	
	public void clean() {
		lText.setText("");
	}

	public class Bg2Filter implements FilenameFilter {
 		@Override
         public boolean accept(File dir, String name) {
             return (name.matches("bg[0-9]*.jpg"));
         }
 	}

}
