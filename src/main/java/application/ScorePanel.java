/*
 * Shows the player's cash and current bet over a score panel picture, with two captions from Texts
 * on the left and the values to their right. The constructor reads M.G, so MainPane must have
 * created its Game beforehand. The value labels start empty and change only when setValues is
 * called.
 */
package application;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class ScorePanel extends Pane {
    MainPane M;
    Game     G;
    
    ImageView panel;
    Label rub1 = new Label();
    Label rub2 = new Label();
    Label money;
    Label bet;
    Font comic16 = Font.font("Comic Sans MS", FontWeight.BOLD, 16);

    public ScorePanel(MainPane m) {
        M = m;
        G = M.G;
        init();
    }

    void init() {
        panel = new ImageView(new Image(M.glib+"scorepanel.png"));
        this.getChildren().add(panel);
        rub1.setText(M.T.get(5));
        // Captions are 130 wide and right-aligned from x 20, so they end at 150 and the values at
        // x 160 sit just after them.
        rub1.relocate(20,30);
        rub1.setPrefWidth(130);
        rub1.setAlignment(Pos.CENTER_RIGHT);
        this.getChildren().add(rub1);
        rub1.setFont(comic16);
        rub2.setText(M.T.get(6));
        rub2.relocate(20,60);
        rub2.setPrefWidth(130);
        rub2.setAlignment(Pos.CENTER_RIGHT);
        rub2.setFont(comic16);
        this.getChildren().add(rub2);
        money = new Label();
        money.relocate(160,30);
        money.setFont(comic16);
        // Cash is shown in blue and the bet below it in red.
        money.setStyle("-fx-text-fill: blue");
        this.getChildren().add(money);
        bet = new Label();
        bet.relocate(160,60);
        bet.setFont(comic16);
        bet.setStyle("-fx-text-fill: red");
        this.getChildren().add(bet);
    }
    
    void setValues() {
      // Only the first entry of G.bet is shown as the bet.
      money.setText(Integer.toString(G.cash));
      bet.setText(Integer.toString(G.bet[0]));
    }
  
}
