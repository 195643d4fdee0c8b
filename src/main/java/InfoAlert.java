/*
 * Shows a modal alert titled with game text 4 and holding game text 38, which is read once when
 * the class loads. The alert's timeout is Alert.FOREVER, so it stays until the user dismisses it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;

public final class InfoAlert
{
    private static String message;
    
    static {
        InfoAlert.message = GameTexts.getText(38);
    }
    
    private InfoAlert() {
    }
    
    public static void showAlert(final Display display) {
        final Alert alert = new Alert(GameTexts.getText(4));
        alert.setTimeout(Alert.FOREVER);
        alert.setString(InfoAlert.message);
        display.setCurrent(alert);
    }
}
