import java.awt.Desktop;
import java.net.URI;

public class BrowserControl{
	
	/*
	 * Opens the url in the user's web browser: through java.awt.Desktop where the platform can browse, else through xdg-open
	 */
	public static void displayURL(String url){
		try{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
				Desktop.getDesktop().browse(new URI(url));
			}else{
				// The array form hands the url to xdg-open as one argument, so spaces never split
				// it.
				Runtime.getRuntime().exec(new String[]{"xdg-open", url});
			}
		}catch(Exception e){
			System.err.println("Could not open " + url + " in the browser: " + e);
		}
	}
}
