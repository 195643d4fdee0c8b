/*
 * Builds the main menu as an implicit List of six entries with icons and handles choices by
 * comparing the selected entry's text with the menu strings. The get-key entry opens a Form whose
 * two commands also come back to this listener and are matched by label. The first of these starts
 * a thread that sends an SMS containing the hintCount, and the second returns to the menu. The
 * other entries open the code form, request a web page, show the help or about alerts, or quit.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener
{
    private Command selectCommand;
    private StackMatchMIDlet midlet;
    
    public MainMenu(final StackMatchMIDlet midlet, final Displayable displayable) {
        // List type 3 is List.IMPLICIT, where selecting an entry fires a command at once.
        super(MenuStrings.getMessage(0), 3);
        this.selectCommand = new Command(MenuStrings.getMessage(17), 1, 1);
        int n = 0;
        while (true) {
            if (n >= this.size()) {
                break;
            }
            this.delete(n);
            ++n;
        }
        this.append(MenuStrings.getMessage(1), StackMatchMIDlet.loadImage("ccpicons/getkey"));
        this.append(MenuStrings.getMessage(2), StackMatchMIDlet.loadImage("ccpicons/unlock"));
        this.append(MenuStrings.getMessage(3), StackMatchMIDlet.loadImage("ccpicons/moregames"));
        this.append(MenuStrings.getMessage(4), StackMatchMIDlet.loadImage("ccpicons/help"));
        this.append(MenuStrings.getMessage(5), StackMatchMIDlet.loadImage("ccpicons/about"));
        this.append(MenuStrings.getMessage(6), StackMatchMIDlet.loadImage("ccpicons/quit"));
        this.midlet = midlet;
        this.setCommandListener(this);
        // Setting the select command makes a selection deliver this command, but the
        // SELECT_COMMAND check below is kept as well.
        this.setSelectCommand(this.selectCommand);
        this.addCommand(this.selectCommand);
    }
    
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == List.SELECT_COMMAND || command == this.selectCommand) {
            int selectedIndex;
            // An empty list gives -1, which returns without acting.
            if ((selectedIndex = this.getSelectedIndex()) < 0 || selectedIndex >= this.size()) {
                return;
            }
            final String string = this.getString(selectedIndex);
            // Entries are matched by text, not by position, so each entry string must differ from
            // the others.
            if (string.compareTo(MenuStrings.getMessage(1)) == 0) {
                final Form form = new Form(MenuStrings.getMessage(0));
                // The commands on this Form are created inline and not kept, which is why they are
                // recognised by label further down.
                form.setCommandListener(this);
                form.append(MenuStrings.getMessage(16));
                form.addCommand(new Command(MenuStrings.getMessage(14), 1, 1));
                form.addCommand(new Command(MenuStrings.getMessage(15), 1, 2));
                this.midlet.setScreen(form);
                return;
            }
            if (string.compareTo(MenuStrings.getMessage(2)) == 0) {
                this.midlet.screen.showCodeForm();
                return;
            }
            if (string.compareTo(MenuStrings.getMessage(3)) == 0) {
                try {
                    this.midlet.platformRequest("http://wap.mobilegames.example");
                }
                catch (ConnectionNotFoundException ex2) {
                    this.midlet.showAlert(MenuStrings.getMessage(0), AlertType.INFO, MenuStrings.getMessage(7));
                }
                catch (Exception ex3) {
                    this.midlet.showAlert(MenuStrings.getMessage(0), AlertType.INFO, MenuStrings.getMessage(7));
                }
                return;
            }
            if (string.compareTo(MenuStrings.getMessage(4)) == 0) {
                this.midlet.showAlert(MenuStrings.getMessage(4), AlertType.INFO, MenuStrings.getMessage(13));
                return;
            }
            if (string.compareTo(MenuStrings.getMessage(5)) == 0) {
                // getAppProperty reads the MIDlet-Version attribute from the application's
                // descriptor or manifest.
                this.midlet.showAlert(MenuStrings.getMessage(5), AlertType.INFO, String.valueOf(MenuStrings.getMessage(0)) + "\nVersion " + this.midlet.getAppProperty("MIDlet-Version") + "\nCopyright \u00a9 2008 Example Games");
                return;
            }
            if (string.compareTo(MenuStrings.getMessage(6)) == 0) {
                this.midlet.destroyApp2(false);
            }
            return;
        }
        if (command.getLabel().compareTo(MenuStrings.getMessage(14)) == 0) {
            // The send runs on its own thread so the command handler is not blocked. The menu is
            // shown again at once, without waiting for the send to finish.
            new Thread(new SmsSender("4263", "CSCD HijaiyahMatch " + this.midlet.screen.settings.hintCount, MenuStrings.getMessage(12), this.midlet)).start();
            this.midlet.setScreen(this);
            return;
        }
        if (command.getLabel().compareTo(MenuStrings.getMessage(15)) == 0) {
            this.midlet.setScreen(this);
        }
    }
}
