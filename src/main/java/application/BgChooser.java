/*
 * Builds a modal window of clickable thumbnails in a grid, with a yellow frame behind the selected
 * one and an OK button below. Init lays the window out once from images() and sizePicture().
 * setup() moves it beside the settings dialog and frames inUse(). A press on a picture moves the
 * frame and stores the picture's index in picix, and OK hands picix to choose() and hides the
 * window. Subclasses such as Bg2Chooser override only these four hooks.
 */
package application;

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
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Lets the player pick the table background among the thumbnails MainPane loaded.
 */
public class BgChooser extends Stage {

	MainPane M;
	Game G;
	Stage stage;
	Pane pane = new Pane();
	int wWidth = 450;
	DialogSettings settdlg;
	Label header;
	Label txt1;
	Button OKButton;
	Rectangle marker = new Rectangle();
	Font comic14 = Font.font("Comic Sans MS",FontWeight.NORMAL,14);
	Font comic22 = Font.font("Comic Sans MS",FontWeight.NORMAL,22);
	ArrayList<ImageView> pics = new ArrayList<ImageView>();
	/**
	 * Index of the framed picture; only OK applies it, so closing the window any other way leaves
	 * the current background as it was.
	 */
	int picix;

	public BgChooser(DialogSettings dlg) {
		super(StageStyle.UTILITY);
		settdlg = dlg;
		M = settdlg.M;
		G = settdlg.G;
		stage = this;
		try {
			// Init calls the overridable hooks from inside this constructor, so an override may
			// only use fields set before this line, such as M and G, and not fields of its own
			// subclass.
			Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void Init() {
		setTitle(M.T.get(43));
		setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		header = new Label(M.T.get(47));
		header.setPrefWidth(wWidth-20);
		header.setAlignment(Pos.CENTER);
		header.relocate(10, 5);
		header.setFont(comic22);
		pane.getChildren().add(header);

		// The frame is a rectangle behind the picture in use, 5 px wider on each side.
		marker.setFill(Color.YELLOW);
		// Added before the pictures, so in the pane's drawing order it lies under them.
		pane.getChildren().add(marker);

		Image[] images = images();
		int y = 50;
		for (int i=0; i<images.length; i++) {
			ImageView pic = new ImageView(images[i]);
			sizePicture(pic);
			pic.setCursor(Cursor.HAND);
			// The id is the picture's index, which the handler parses back.
			pic.setId(Integer.toString(i));
			pic.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
			double w = pic.getBoundsInLocal().getWidth();
			double h = pic.getBoundsInLocal().getHeight();
			// Counts the columns that fit the window with a 15 px gap: for 100 px wide pictures,
			// (450-15)/(100+15) gives 3, so picture 4 lands in row 1, column 1, at x 15+115 = 130.
			int cols = (int)((wWidth-15) / (w+15));
			int top = 50 + (int)((i/cols) * (h+15));
			pic.relocate(15 + (i%cols) * (w+15), top);
			pane.getChildren().add(pic);
			pics.add(pic);
			// With no pictures y stays 50, and the text and button sit just under the header.
			y = top + (int)h + 15;		// below the pictures so far
		}

		txt1 = new Label(M.T.get(39));
		txt1.setPrefWidth(wWidth-20);
		txt1.setAlignment(Pos.CENTER);
		txt1.relocate(10, y);
		txt1.setFont(comic14);
		pane.getChildren().add(txt1);

		OKButton = new Button(M.T.get(48));
		OKButton.relocate(wWidth/2-30, y+30);
		OKButton.setPrefWidth(60);
		OKButton.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		OKButton.setCursor(Cursor.HAND);
		OKButton.setId("OK");
		pane.getChildren().add(OKButton);

		// The window height grows with the rows, leaving room under the text for the button placed
		// 30 px lower.
		Scene scene = new Scene(pane, wWidth, y+70);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene);
	}

	/**
	 * Offsets the window from the settings dialog and frames the picture in use.
	 */
	public void setup() {
		setX(settdlg.getX()+170);
		setY(settdlg.getY()+60);
		// Runs on every opening, so the frame starts on the index inUse() gives now and not on the
		// last one pressed.
		mark(inUse());
	}

	Image[] images() { return M.bgList.toArray(new Image[0]); }

	int inUse() { return G.bgnr; }

	void sizePicture(ImageView pic) { }		// thumbnails keep their size

	void choose() {
		// The new index is written to newbgnr before MainPane applies it, and the settings
		// dialog's preview takes the same image as the thumbnail.
		G.newbgnr = picix;
		M.setBgImage();
		settdlg.bgImg.setImage(pics.get(picix).getImage());
	}

	void mark(int ix) {
		picix = ix;
		ImageView pic = pics.get(ix);
		marker.setWidth(pic.getBoundsInLocal().getWidth() + 10);
		marker.setHeight(pic.getBoundsInLocal().getHeight() + 10);
		// A 100 × 60 picture at (15, 50), for example, gets a 110 × 70 frame at (10, 45).
		marker.relocate(pic.getLayoutX()-5, pic.getLayoutY()-5);
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			// Ids are either "OK" or a picture index set in Init, so the default branch only
			// parses numbers.
			switch(id) {
			case "OK":
				choose();
				stage.hide();
				break;
			default:
				mark(Integer.parseInt(id));
			}
		}
	};

} //class BgChooser
