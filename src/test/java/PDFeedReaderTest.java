/*
 * Starts PDFeedReader through its main with a prepared feeds.txt, then works its Swing window from
 * the test thread. Each component access goes through edt, which runs a Callable on the event
 * dispatch thread and blocks for its result. poll repeats such a call until a window, dialog or
 * file state appears. find walks the component tree to reach the combo box, buttons, checkbox and
 * panes by type and label. Tests share state only through files in the working directory and open
 * windows, which clean and close reset around each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
 * Drives the reader's real window under Xvfb as a user does, in the tests' own working directory
 */
public class PDFeedReaderTest{
	
	/**
	 * Set by start; feeds, press and addFeed read it, so start must run first in each test.
	 */
	private Frame frame;
	
	/*
	 * Writes text to a file in the working directory and gives its file: URL
	 */
	static URL file(String name, String text) throws Exception{
		File f = new File(name);
		Files.writeString(f.toPath(), text);
		return f.toURI().toURL();
	}
	
	/*
	 * An RSS 2.0 feed holding the given <item> elements
	 */
	static String rss(String title, String items){
		// Declares the dc namespace so items may use dc:creator, and gives the channel the link
		// and "About" description that FeedURLObjectTest looks for.
		return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>" + title
			+ "</title><link>http://localhost/</link><description>About " + title + "</description>" + items + "</channel></rss>";
	}
	
	@Before
	public void clean(){
		// Removes files a previous test left so saved feeds and logged browser opens cannot leak
		// between tests.
		new File("feeds.txt").delete();
		new File("browser.log").delete();
	}
	
	@After
	public void close() throws Exception{
		// Disposes every window on the event thread, including dialogs, so the next test's waitFor
		// finds only its own frame.
		for (Window w : Window.getWindows()){
			edt(() -> { w.dispose(); return null; });
		}
	}
	
	@Test
	public void startListsTheDefaultFeedsThenTheSavedOnes() throws Exception{
		start("Mine\nfile:/tmp/mine.xml\n");
		List<FeedURLObject> feeds = feeds();
		// Two default feeds come first, then the one saved pair of name and URL lines, for 3 in
		// all.
		assertEquals(3, feeds.size());
		assertTrue(feeds.get(0).isDefault() && feeds.get(1).isDefault());
		assertEquals("Mine", feeds.get(2).getName());
		assertFalse(feeds.get(2).isDefault());
	}
	
	@Test
	public void addFeedListsAndSavesTheFeedButNotABlankName() throws Exception{
		start("");
		int before = feeds().size();
		// A name of a single space is expected to add nothing.
		addFeed(" ", "file:/tmp/blank.xml");
		assertEquals(before, feeds().size());
		addFeed("Local", "file:/tmp/local.xml");
		assertEquals(before + 1, feeds().size());
		assertEquals("Local", feeds().get(before).getName());
		// A saved feed is expected as its name line followed by its URL line.
		assertTrue(Files.readString(new File("feeds.txt").toPath()).contains("Local\nfile:/tmp/local.xml\n"));
	}
	
	@Test
	public void removeFeedKeepsTheDefaultsAndForgetsASavedFeed() throws Exception{
		start("Mine\nfile:/tmp/mine.xml\n");
		int before = feeds().size();
		// Index 0 is a default feed, so the count must stay the same.
		press(0, "Remove Feed");
		assertEquals(before, feeds().size());
		// With before at 3, index 2 is the saved feed Mine, the last entry.
		press(before - 1, "Remove Feed");
		assertEquals(before - 1, feeds().size());
		assertFalse(Files.readString(new File("feeds.txt").toPath()).contains("Mine"));
	}
	
	@Test
	public void goToFeedShowsTheFeedAsARenderedPage() throws Exception{
		URL feed = file("local.xml", rss("Local News", "<item><title>First Story</title><link>http://localhost/1</link></item>"));
		start("Local\n" + feed + "\n");
		press(2, "Go To Feed");
		Document page = find(frame, JEditorPane.class, null).getDocument();
		// The Document's text holds no markup, so the absence of "<center>" shows the feed was
		// rendered rather than shown as source.
		String text = edt(() -> page.getText(0, page.getLength()));
		assertTrue(text.contains("Local News") && text.contains("First Story"));
		assertFalse(text.contains("<center>"));
	}
	
	@Test
	public void storyLinksOpenInTheFeedWindowOrInTheBrowser() throws Exception{
		URL story = file("story.html", "<html><body>The whole story</body></html>");
		start("");
		JEditorPane pane = find(frame, JEditorPane.class, null);
		// Fires an activated link event on the main pane as a click would; it is reused for both
		// clicks.
		Callable<Object> click = () -> { pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, story)); return null; };
		edt(click);
		JEditorPane window = find(waitFor("Acme Feed Window"), JEditorPane.class, null);
		// Loading may finish after the window shows, so the text is polled.
		poll(() -> window.getText().contains("The whole story"));
		edt(() -> { find(frame, JCheckBox.class, "Open Stories in Browser").doClick(); return null; });
		edt(click);
		File log = new File("browser.log");
		// Waits until browser.log holds exactly the story URL and a newline.
		poll(() -> log.exists() && Files.readString(log.toPath()).equals(story + "\n"));
	}
	
	/*
	 * Starts the reader through its main, with feeds.txt saved first, and waits for its frame
	 */
	private void start(String savedFeeds) throws Exception{
		file("feeds.txt", savedFeeds);
		PDFeedReader.main(new String[0]);
		// The frame may appear after main returns, so it is awaited by title.
		frame = (Frame)waitFor("Acme Feed Reader");
	}
	
	private List<FeedURLObject> feeds() throws Exception{
		JComboBox box = find(frame, JComboBox.class, null);
		return edt(() -> {
			List<FeedURLObject> feeds = new ArrayList<>();
			for (int i = 0; i < box.getItemCount(); i++){
				feeds.add((FeedURLObject)box.getItemAt(i));
			}
			return feeds;
		});
	}
	
	/*
	 * Selects the feed at index and presses the button
	 */
	private void press(int index, String button) throws Exception{
		edt(() -> {
			// Selecting and clicking in one event-thread task keeps other events from running
			// between the two steps.
			find(frame, JComboBox.class, null).setSelectedIndex(index);
			find(frame, JButton.class, button).doClick();
			return null;
		});
	}
	
	/*
	 * Presses Add Feed and answers its two dialogs
	 */
	private void addFeed(String name, String url) throws Exception{
		// Queued without waiting, since the click may not return while its dialogs are open;
		// waiting here would keep answer from running.
		SwingUtilities.invokeLater(() -> find(frame, JButton.class, "Add Feed").doClick());
		answer("Feed's Name", name);
		answer("Feed's URL", url);
	}
	
	private static void answer(String title, String text) throws Exception{
		Window dialog = waitFor(title);
		edt(() -> {
			find(dialog, JTextField.class, null).setText(text);
			// The OK label is taken from the look and feel, so it matches the text the dialog
			// shows.
			find(dialog, JButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
			return null;
		});
	}
	
	private static Window waitFor(String title) throws Exception{
		return poll(() -> {
			for (Window w : Window.getWindows()){
				// Only frames and dialogs carry titles; any other window gives null and never
				// matches.
				String t = (w instanceof Frame) ? ((Frame)w).getTitle() : (w instanceof Dialog) ? ((Dialog)w).getTitle() : null;
				// Checks isShowing, so hidden or disposed windows with the same title are skipped.
				if (w.isShowing() && title.equals(t)) return w;
			}
			return null;
		});
	}
	
	/*
	 * The first component of the type below c, with the given text if one is given
	 */
	private static <T extends Component> T find(Container c, Class<T> type, String text){
		for (Component k : c.getComponents()){
			// With text given, only buttons whose label equals it match; the search is
			// depth-first, so a nested match comes before later siblings.
			if (type.isInstance(k) && (text == null || ((k instanceof AbstractButton) && text.equals(((AbstractButton)k).getText())))){
				return type.cast(k);
			}
			if (k instanceof Container){
				T found = find((Container)k, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}
	
	/*
	 * Asks on the event dispatch thread until the answer is neither null nor false
	 */
	private static <T> T poll(Callable<T> c) throws Exception{
		// 100 tries with 100 ms sleeps give about ten seconds before failing.
		for (int i = 0; i < 100; i++){
			T t = edt(c);
			// Both null and Boolean.FALSE mean "not yet"; any other value, Boolean.TRUE included,
			// is returned.
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting");
	}
	
	private static <T> T edt(Callable<T> c) throws Exception{
		FutureTask<T> task = new FutureTask<>(c);
		// get blocks until the task has run and rethrows any exception from c wrapped in an
		// ExecutionException; called on the event thread itself it would never return.
		SwingUtilities.invokeLater(task);
		return task.get();
	}
}
