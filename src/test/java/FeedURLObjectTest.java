/*
 * Checks the HTML page FeedURLObject builds from RSS feeds written to local files with
 * PDFeedReaderTest's file and rss helpers. One test gives full items and looks for the channel
 * header, the first image linked to its story, the author and the shortened description. The other
 * gives a bare item and a plain-text file.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/*
 * The rules FeedURLObject.getPage builds a feed's page by, on feeds written in the working directory
 */
public class FeedURLObjectTest{
	
	@Test
	public void pageHoldsTheHeaderAndEachEntryCutDown() throws Exception{
		// The first item's escaped description holds nested tags and two images; the second holds
		// 300 characters, more than the cut keeps.
		URL feed = PDFeedReaderTest.file("rules.xml", PDFeedReaderTest.rss("Rules",
			"<item><title>Pictured</title><link>http://localhost/a</link><dc:creator>Ann</dc:creator>"
			+ "<description>&lt;p&gt;Hello &lt;b&gt;world&lt;/b&gt;&lt;/p&gt;&lt;img src=\"pic.png\"&gt;&lt;img src=\"two.png\"&gt;</description></item>"
			+ "<item><title>Long</title><link>http://localhost/b</link><description>" + "x".repeat(300) + "</description></item>"));
		String page = new FeedURLObject("Rules", feed).getPage();
		assertTrue(page.contains("<a href=\"http://localhost/\">Rules</a>") && page.contains("About Rules"));
		// Only the first image is expected, wrapped in a link to the item's link; the second image
		// must not appear.
		assertTrue(page.contains("<a href=\"http://localhost/a\"><img src=\"pic.png\"</a>") && !page.contains("two.png"));
		assertTrue(page.contains("<b>Ann</b>") && page.contains("<b>Hello world</b>"));
		// 300 x's are expected to come back as the first 250 followed by "...".
		assertTrue(page.contains("<b>" + "x".repeat(250) + "...</b>"));
	}
	
	@Test
	public void missingPartsGetStandInsAndANonFeedTheErrorPage() throws Exception{
		URL feed = PDFeedReaderTest.file("bare.xml", PDFeedReaderTest.rss("Bare", "<item><title>Bare Story</title></item>"));
		String page = new FeedURLObject("Bare", feed).getPage();
		// An item without a link is expected to get an empty href around its title.
		assertTrue(page.contains("<a href=\"\">Bare Story</a>"));
		assertTrue(page.contains("Author Unlisted") && page.contains("No Description Provided"));
		// A file that does not parse as a feed is expected to yield a page containing "Didn't
		// work".
		assertTrue(new FeedURLObject("Not", PDFeedReaderTest.file("not.txt", "just text")).getPage().contains("Didn't work"));
	}
}
