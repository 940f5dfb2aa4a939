package application;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Lets the player pick the log window's background among res/bg2.
 */
public class Bg2Chooser extends BgChooser {

	public Bg2Chooser(DialogSettings dlg) {
		super(dlg);
	}

	@Override
	Image[] images() { return M.log.bg2Array; }

	@Override
	int inUse() { return G.bg2nr; }

	@Override
	void sizePicture(ImageView pic) {
		// scaled as the settings dialog shows bg2Img
		pic.setFitWidth(58);
		pic.setFitHeight(70);
	}

	@Override
	void choose() {
		G.newbg2nr = picix;
		M.log.setBg2Image();
		settdlg.bg2Img.setImage(pics.get(picix).getImage());
	}
}
