import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Main window. Each button's label is also its action command, so actionPerformed depends on these
 * exact strings.
 */
public class PDFeedReader implements ActionListener, HyperlinkListener{
	
	private JFrame frame;		//The frame all of this code will be shown in
	private JPanel panel;		//The main JPanel that the GUI uses
	private JEditorPane info;	//The JEditorPane that shows the content of a selected feed
	private JScrollPane scroll;
	
	// Required Buttons
	private JComboBox cmbFeeds;			//The JComboBox that the users will select the feeds from
	private JCheckBox openInBrowser;	//The JCheckBox that asks if the users want to open links in the browser or in a popup JEditorPane widget 
	private JButton addFeed;
	private JButton gotoFeed;
	private JButton removeFeed;

	
	/*
	 * This constructor adds all of the buttons, sets up all of the handler methods and shows the frame
	 */
	public PDFeedReader(){
		// This local panel holds the row of controls. The field this.panel is the outer
		// BorderLayout panel, and the local panel goes into its PAGE_START.
		JPanel panel = new JPanel();
		
		frame = new JFrame("Acme Feed Reader");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		//Set the layout of the main components of this code
		this.panel = new JPanel(new BorderLayout());
		
		//Initialize The Combo Box and load the values
		cmbFeeds = new JComboBox();
		// The combo box's width comes from this text, not from the longest feed name.
		cmbFeeds.setPrototypeDisplayValue("This should probably just be as long as is physically possible");
		cmbFeeds.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Has to run after cmbFeeds is created, because loadFeeds adds items to it.
		loadFeeds();
		
		gotoFeed = new JButton("Go To Feed");
		gotoFeed.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		gotoFeed.addActionListener(this);
		
		addFeed = new JButton("Add Feed");
		addFeed.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		addFeed.addActionListener(this);
		
		removeFeed = new JButton("Remove Feed");
		removeFeed.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		removeFeed.addActionListener(this);
		
		openInBrowser = new JCheckBox("Open Stories in Browser");
		
		//Add the required buttons
		panel.add(cmbFeeds);
		panel.add(gotoFeed);
		panel.add(addFeed);
		panel.add(removeFeed);
		panel.add(openInBrowser);
		
		//Make the JEditorPane, set some properties on it, and add it to the main panel
		info = new JEditorPane("text/html", "");
		info.setPreferredSize(new Dimension(650, 400));	//Arbitrary Numbers
		info.setMinimumSize(new Dimension(300, 200));
		info.setEditable(false);
		info.addHyperlinkListener(this);
		this.panel.add(panel, BorderLayout.PAGE_START);
		scroll = new JScrollPane(info);
		scroll.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.panel.add(scroll);
		
		
		frame.getContentPane().add(this.panel, BorderLayout.CENTER);

		//Make the frame show up and create it's size from its components
		JFrame.setDefaultLookAndFeelDecorated(true);
		frame.pack();
		frame.setVisible(true);
		
		//When the program first opens, we want to show the user the homepage of this site
		try{
			// If the start page fails to load, the pane just stays empty.
			info.setPage(new java.net.URL("http://acme.example/FeedReader/feedreader_home.html"));		
		}catch(Exception e){
			
		}
		
		
	}//end constructor
	
	/*
	 * This method loads the default feeds and then all of the feeds in the file, feeds.txt
	 */
	private void loadFeeds(){
		
		// First, add the Default feeds
		try{
			
			// Both sources hold lines in pairs: name, then URL. A final name with no URL line is
			// ignored, and a malformed URL skips only its own pair. If the resource is missing, u
			// is null, the exception is swallowed and no default feeds are loaded.
			URL u = PDFeedReader.class.getResource("defaultFeeds.txt");
			
			BufferedReader br = new BufferedReader(new InputStreamReader(u.openStream()));
			String name = "", url = "";
			while ((name = br.readLine()) != null){
				if ((url = br.readLine()) != null){
					try{
						cmbFeeds.addItem(new FeedURLObject(name, new URL(url), true));
					}catch(Exception e){
						
					}
				}
			}
		}catch(Exception e){
		}
		
		//Now the optional ones
		File file = new File("feeds.txt");
		if (file.exists()){
			try{
				BufferedReader br = new BufferedReader(new FileReader(file));
				String name = "", url = "";
				while ((name = br.readLine()) != null){
					if ((url = br.readLine()) != null){
						try{
							cmbFeeds.addItem(new FeedURLObject(name, new URL(url)));
						}catch(Exception e){
							
						}
					}
				}
			}catch(Exception e){
				
			}
		}
	}
	
	/*
	 * When the user presses the gotoFeed Button...
	 */
	private void gotoFeedPressed(){
		// The feed is downloaded here on the event thread, so the window does not respond until it
		// finishes. With nothing selected, f is null and the catch shows the error text.
		String feed = "";
		FeedURLObject f;
		f = (FeedURLObject)cmbFeeds.getSelectedItem();
		
		try{
			feed = f.getPage();
			info.setText(feed);
		}catch(Exception e){
			info.setText("<h1><br><br><b><center>Error: The Following Exception was thrown</b></h1><br><br>" + e.toString() + "</center>"); 
		}
		// Moves the view back to the top of the new page.
		info.moveCaretPosition(0);
		
	}//end gotoFeedPressed() method
	
	/*
	 * This method pops up the add a feed dialog boxes when the addFeed button is pressed 
	 */
	private void addFeedPressed(){
		String name = "";
		String url = "";
		
		// Cancelling either dialog returns null. Blank or cancelled input adds nothing, and a
		// malformed URL is dropped silently. The list is saved in every case.
		name = JOptionPane.showInputDialog(frame, "Please enter the feed's name", "Feed's Name", JOptionPane.QUESTION_MESSAGE);
		url = JOptionPane.showInputDialog(frame, "Please enter the Feed's URL (must start with protocol (\"http://\", \"ftp://\")", "Feed's URL", JOptionPane.QUESTION_MESSAGE);
		
		if (name != null && url != null && !name.trim().equals("") && !url.trim().equals("")){
			try{
				cmbFeeds.addItem(new FeedURLObject(name, new URL(url)));
			}catch(Exception e){
				
			}
		}
		
		// Save the new feeds (now with the one that was just added) 
		saveFeeds();
	}
	
	private void removeFeedPressed(){
		FeedURLObject f;
		f = (FeedURLObject)cmbFeeds.getSelectedItem();
		if (f != null){
			// Default feeds cannot be removed. They come back from the resource on every start.
			if (!f.isDefault()){
				cmbFeeds.removeItem(f);
			}
		}
		
		saveFeeds();
	}
	
	/**
	 * Rewrites feeds.txt from the combo box contents. Only non-default feeds are written, as
	 * name/URL line pairs in the order loadFeeds reads them. Every error is swallowed.
	 */
	private void saveFeeds(){
		ComboBoxModel cmbModel = cmbFeeds.getModel();
		PrintWriter	pw = null;
		File file;
		
		try{
			file = new File("feeds.txt");
			
			if (file.exists()){
				file.delete();
			}
			
			file.createNewFile();
			
			pw = new PrintWriter(new FileOutputStream(file));
			
			for (int i = 0; i < cmbModel.getSize(); i++){
				FeedURLObject f = (FeedURLObject)cmbModel.getElementAt(i);
				if (!f.isDefault()){
					pw.println(f.getName());
					pw.println(f.getURL());
				}
			}
			
			pw.println("test");
			
			pw.close();
		}catch(Exception e){
			
		}
	}
	
	/*
	 * Implement the ActionListener interface here
	 */
	public void actionPerformed(ActionEvent ae){
		// Compared with the button labels, so renaming a button means changing this too.
		String actionCommand = ae.getActionCommand();
		
		if (actionCommand.equals("Go To Feed")){
			gotoFeedPressed();
		}else if (actionCommand.equals("Add Feed")){
			addFeedPressed();
		}else if (actionCommand.equals("Remove Feed")){
			removeFeedPressed();
		}
	}
	
	/*
	 * Implement the HyperlinkListener here
	 */
	public void hyperlinkUpdate(HyperlinkEvent evt){
		// Reacts only to clicks, not to the hover events the pane also sends.
		if (evt.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)){
			if (openInBrowser.isSelected()){
				BrowserControl.displayURL(evt.getURL().toString());
			}else{
				// The window shows itself from its constructor, so no reference is kept. Every
				// click opens a new window.
				PDFeedWindow pf = new PDFeedWindow(evt.getURL());
			}
			
		}
	}
	
	/**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event dispatch thread.  
     */
	public static void createAndShowGUI() {
		PDFeedReader frame = new PDFeedReader();
	}
	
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
