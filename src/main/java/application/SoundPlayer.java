package application;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays the sound effects <folder><name>.wav, each on a thread of its own.
 */
public class SoundPlayer {
	String folder;
	String[] names;

	public SoundPlayer(String folder, String[] names) {
		this.folder = folder;
		this.names = names;
	}

	/**
	 * Starts sound number type at volume decibels (0 is full, -Infinity the lowest) and returns
	 * its thread; with wait true it returns when the sound has ended.
	 */
	public Thread play(int type, boolean wait, float volume) {
		final String name = folder + names[type] + ".wav";
		Thread t = new Thread(new Runnable() {
			public void run() { playFile(name, volume); }
		});
		t.start();
		if (wait) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return t;
	}

	void playFile(String name, float volume) {
		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(name))) {
			AudioFormat format = in.getFormat();
			SourceDataLine line = AudioSystem.getSourceDataLine(format);
			line.open(format);
			// The gain is held inside the line's range, so the slider at 0 gives its lowest gain.
			FloatControl gain = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
			gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), volume)));
			line.start();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) line.write(buf, 0, n);
			line.drain();
			line.close();
		} catch (Exception ex) {
			System.out.println("Sound " + name + " not played: " + ex);
		}
	}
}
