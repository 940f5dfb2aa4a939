/*
 * Plays win clips from res/video/ in a bordered pane, stepping through them from a random starting
 * index. showVideo toggles: when a clip is playing it stops it and hides the panel, otherwise it
 * builds a new MediaPlayer for the next clip, shows it and calls circleVideo. The stop and end
 * callbacks hide the view and dispose the player, then null the shared mediaPlayer field so the
 * next call starts a new clip.
 */
package application;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Random;

import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

public class VideoPanel extends Pane {

	MainPane M;
	Game G;
	Pane pane = this;
	final String vlib = "res/video/";
	Rectangle2D videoSize = new Rectangle2D(0, 0, 224, 128);
	Boolean videoSw = false;
	MediaPlayer mediaPlayer;
	MediaView mediaView;
	Media video;
	// Clips to play
	String[] winClips;
	int viw = 0;
	int verr;
	Random rn = new Random(System.nanoTime());	
	
	public VideoPanel(MainPane m) {
		try {
			M = m;
			G = M.G;
			Init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void Init() throws Exception {
		// Main panel for video
		setPrefSize(videoSize.getWidth() + 6, videoSize.getHeight() + 6);
		getStyleClass().add("videoPane");
		// Video screen
		mediaView = new MediaView();
		mediaView.setViewport(videoSize);
		mediaView.relocate(3, 3);
		mediaView.setVisible(false);
		// Add mouse event to stop
		mediaView.setId("VIDEO");
		mediaView.setCursor(Cursor.HAND);
		mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
		getChildren().add(mediaView);
		
		// List video to play		
		File f = new File(vlib);
		// list returns null when the folder is missing or unreadable, and showVideo then only
		// prints "No videos".
		winClips = f.list(new WinFilter());
		if (winClips != null && winClips.length > 0) {
			// Random start
			viw = rn.nextInt(winClips.length);			
		}
	}

	public void showVideo() {
		String name = vlib;
		
		if (winClips == null || winClips.length == 0) {
			System.out.println("No videos");
			return;
		}
		setVisible(true);
		if (mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING) {
			mediaPlayer.stop();
			setVisible(false);
			return;
		}			
		viw++;
		// Wraps back to the first clip after the last one.
		if (viw >= winClips.length) viw = 0;		
		name += winClips[viw];
		// Open file here
		try {			
			File vfile = new File(name);
			String url = vfile.toURI().toURL().toString();
			video = new Media(url);
		} catch (Exception e) {
			System.err.println(e.toString());
			// Without its media no clip is played, neither a stale one.
			setVisible(false);
			return;
		}

		// Releases the previous player before the field is replaced.
		if (mediaPlayer != null) mediaPlayer.dispose();
		mediaPlayer = new MediaPlayer(video);
		mediaPlayer.setAutoPlay(true);
		mediaPlayer.setCycleCount(5);
		mediaPlayer.setOnError(videoError);
		mediaPlayer.setOnStopped(videoHandler);
		mediaPlayer.setOnEndOfMedia(videoHandler);

		mediaView.setVisible(true);
		mediaView.setMediaPlayer(mediaPlayer);
		mediaView.toFront();
		circleVideo();
	}
	
	public void circleVideo() {
		G.qCnt = 0;
		G.pCnt = 0;
		G.dC = 1;
		G.playSound(Game.EFFECT, false);
		G.circleTimer.play();
	}

	Runnable videoHandler = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null) {
				// Cleanup runs on an explicit stop or when the current count equals 1.
				if (mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED || mediaPlayer.getCurrentCount() == 1) {
					mediaView.setVisible(false);
					// Released and cleared so the next showVideo starts a new player rather than
					// taking the stop branch.
					mediaPlayer.dispose();
					mediaPlayer = null;
					pane.setVisible(false);
				}
			}
		}
	};

	Runnable videoError = new Runnable() {
		@Override
		public void run() {
			MediaException mex = mediaPlayer.getError();
			System.out.println(String.format("%d Video error: %s ", verr, mex.getType().toString()));
		}
	};

	public class WinFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Whole-name match: "win07.mp4" is accepted, "win7.mp4" is not.
			return name.matches("win[0-9]{2}.mp4");
		}
	}
	
}
