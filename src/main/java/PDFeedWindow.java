import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Separate window showing one URL in an HTML pane. Links clicked inside it are passed to
 * BrowserControl.displayURL.
 */
public class PDFeedWindow implements HyperlinkListener{
	
	private JFrame frame;		//The frame all of this code will be shown in
	private JPanel panel;		//The main JPanel that the GUI uses
	private JEditorPane info;	//The JEditorPane that shows the content of a selected feed
	private JScrollPane scroll;

	public PDFeedWindow(URL url){
		
		frame = new JFrame("Acme Feed Window");
		// Closing this window disposes only this window. The main window uses EXIT_ON_CLOSE.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		//Set the layout of the main components of this code
		panel = new JPanel(new BorderLayout());
		
		//Make the JEditorPane, set some properties on it, and add it to the main panel
		info = new JEditorPane("text/html", "");
		info.setPreferredSize(new Dimension(800, 600));	//Arbitrary Numbers
		info.setEditable(false);
		info.addHyperlinkListener(this);
		scroll = new JScrollPane(info);
		scroll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(scroll);
		
		frame.getContentPane().add(panel, BorderLayout.CENTER);

		//Make the frame show up and create it's size from its components
		JFrame.setDefaultLookAndFeelDecorated(true);
		frame.pack();
		frame.setVisible(true);
		
		try{
			// If loading throws, the error message is shown in place of the page.
			info.setPage(url);
		}catch(Exception e){
			info.setText("<h1><br><B><Center>Error: Could not load URL</Center></B></h1>");
		}
	}
	
	public void hyperlinkUpdate(HyperlinkEvent evt){
		if (evt.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)){
			BrowserControl.displayURL(evt.getURL().toString());
		}
	}
	
	/**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.  
     */
	public static void createAndShowGUI() {
		PDFeedWindow frame;
		try{
			frame = new PDFeedWindow(new URL("http://www.google.com"));
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Standalone start that opens the window on one fixed address. Any failure is ignored.
	 */
	public static void main(String args[]) {
        //Schedule a job for the event dispatch thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });

    }

}
