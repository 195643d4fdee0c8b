/*
 * Checks a typed unlock code against the hex form of the settings' hintCount, as
 * StackMatchMIDlet.toHex produces it. If the code matches, the form stores it in the settings,
 * saves them and moves on to the name form. A blank or wrong entry shows an error alert and leaves
 * this form showing. Back returns to the Displayable passed in as previous.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class AnswerForm extends Form implements CommandListener
{
    private Command okCommand;
    private Command backCommand;
    private TextField codeField;
    private Displayable previous;
    private StackMatchMIDlet midlet;
    
    public AnswerForm(final StackMatchMIDlet midlet, final Displayable previous) {
        super(MenuStrings.getMessage(2));
        this.okCommand = new Command(MenuStrings.getMessage(8), 4, 1);
        this.backCommand = new Command(MenuStrings.getMessage(9), 2, 2);
        // The field holds up to 160 characters, and constraint 0 (TextField.ANY) allows any text.
        this.codeField = new TextField(MenuStrings.getMessage(2), "", 160, 0);
        this.midlet = midlet;
        this.previous = previous;
        this.setCommandListener(this);
        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);
        this.codeField.setString("");
        this.append(this.codeField);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == this.okCommand) {
            final String string = this.codeField.getString();
            final String trim = string.trim();
            // Blank input gets the same error as a wrong code, so it never reaches the comparison.
            if (trim.length() <= 0) {
                this.midlet.showAlert(this.getTitle(), AlertType.ERROR, MenuStrings.getMessage(10));
                return;
            }
            final String hex = StackMatchMIDlet.toHex(this.midlet.screen.settings.hintCount);
            // The check ignores case on both sides, so "1F" and "1f" both match a hex value of 1f.
            if (trim.toLowerCase().compareTo(hex.toLowerCase()) != 0) {
                this.midlet.showAlert(this.getTitle(), AlertType.ERROR, MenuStrings.getMessage(10));
                return;
            }
            // The settings keep the computed hex string, not the text the user typed, so stray
            // spaces or capitals are never stored.
            this.midlet.screen.settings.activationCode = hex;
            this.midlet.screen.settings.save();
            this.midlet.screen.showNameForm();
        }
        else if (command == this.backCommand) {
            this.midlet.setScreen(this.previous);
        }
    }
}
