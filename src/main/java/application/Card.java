package application;

import java.awt.Point;

import javafx.scene.image.ImageView;

public class Card extends ImageView {
	MainPane M;
	Game G;
	int dix;
	char color;
	int nr;
	int value;
	Point pos = new Point(0, 0);
	Boolean faceUp;
	int degrees = 0;

	public Card(Game g, int suit, int number) {
		G = g;
		M = G.M;
		// For example, suit 2 and number 5 give 30. Suits 0 to 3 cover 0 to 51.
		dix = suit * 13 + number - 1;
		color = G.color[suit];
		nr = number;	// 1...13
		// Ace counts 1 here; J, Q and K count 10.
		if (nr < 11) {
			value = nr;
		} else {
			value = 10;
		}
		faceUp = false;		// the card is created face down
		setImage(G.cardBack);	// later the front may be needed
	}

	public void turnCard(Boolean open) {
		if (open) {
			setImage(G.cardFronts[dix]);
			faceUp = true;
		} else {
			setImage(G.cardBack);
			faceUp = false;
		}
	}
}
