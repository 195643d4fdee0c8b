/*
 * Asks for a player name of up to 11 characters. OK stores the text, using "Player" when the field
 * is empty, then has the canvas show its main menu and makes the canvas current. getPlayerName
 * returns "Player" until OK is pressed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class PlayerNameForm extends Form implements CommandListener
{
    private String playerName;
    private Command okCommand;
    private Display display;
    private GameCanvas canvas;
    private TextField nameField;
    
    public PlayerNameForm(final Display display, final GameCanvas canvas) {
        super(GameTexts.getText(2));
        this.display = display;
        this.canvas = canvas;
        this.setCommandListener(this);
        this.playerName = "Player";
        this.nameField = new TextField(GameTexts.getText(24) + ":", "", 11, 0);
        this.append(this.nameField);
        this.nameField.setString("");
        // Command type 4 is Command.OK.
        this.okCommand = new Command(GameTexts.getText(25), 4, 1);
        this.addCommand(this.okCommand);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            this.playerName = this.nameField.getString();
            // Only a truly empty entry gets the default. Text made only of spaces is kept as
            // typed.
            if (this.playerName.length() == 0) {
                this.playerName = "Player";
            }
            this.canvas.showMainMenu();
            this.display.setCurrent(this.canvas);
        }
    }
    
    public final String getPlayerName() {
        return this.playerName;
    }
}
