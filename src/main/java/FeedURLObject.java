/*
 * Fetches the feed at a stored URL with the ROME library and renders it as one HTML string: a
 * header with the feed's title, link and description, then one table per entry with its title,
 * link, author and a shortened plain-text description, plus the entry's first img tag when one is
 * found. getPage drives this, running getFirstImageCode and removeHTML on each non-empty
 * description and choosing between the two createEntry overloads. Any exception while fetching or
 * parsing replaces the whole result with an error page. toString returns the name.
 */
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import java.net.URL;
import java.util.List;

public class FeedURLObject{
	
	private String name;
	private URL u;
	private boolean defaultFeed;
	
	public FeedURLObject(String name, URL u, boolean defaultFeed){
		this.name = name;
		this.u = u;
		this.defaultFeed = defaultFeed;
	}
	
	/**
	 * Same as the three-argument constructor with defaultFeed set to false.
	 */
	public FeedURLObject(String name, URL u){
		this.name = name;
		this.u = u;
		this.defaultFeed = false;
	}
	
	public String getName(){
		return name;
	}
	
	public URL getURL(){
		return u;
	}
	
	/**
	 * The result is never null: on success it is the header followed by each entry's block in feed
	 * order, and on any exception it is only the error HTML.
	 */
	public String getPage(){
		String page = "";
		
		try{
			SyndFeed feed = new SyndFeedInput().build(new XmlReader(u));
			
			String title = feed.getTitle();
			String link = feed.getLink();
			String description = feed.getDescription();
			String author;
			
			//Make sure no values are returned null
			if (title == null) title = name;
			if (link == null) link = "";
			if (description == null) description = "";
			
			page = createHeader(title, link, description);
			
			List entries = feed.getEntries();
			String entryTitle, entryLink, entryDescription;
			// Reset to null after every entry so an image found in one entry is not shown with a
			// later entry whose description is empty and skips the image lookup.
			String imageCode = null;
			
			for (int i = 0; i < entries.size(); i++){
				// An entry that is not a SyndEntryImpl throws ClassCastException here, which turns
				// the whole page into the error message.
				SyndEntryImpl temp = (SyndEntryImpl)entries.get(i);
				
				//Gather up all the information we're going to want to display
				entryTitle = temp.getTitle();
				author = temp.getAuthor();
				entryLink = temp.getLink();
				if (temp.getDescription() != null){
					entryDescription = temp.getDescription().getValue();
				}else{
					entryDescription = "";
				}
				
				//Make sure none of them are null
				if (entryTitle == null) entryTitle = "Title Unlisted";
				if (entryLink == null) entryLink = "";
				
				if ((entryDescription == null) || (entryDescription.equals(""))){
					entryDescription = "No Description Provided";
				}else{
					// The image must be taken before removeHTML runs, because stripping tags would
					// delete the img tag.
					imageCode = getFirstImageCode(entryDescription);
					entryDescription = removeHTML(entryDescription);
				}
				
				// Make sure the entry is never more than 250 characters
				if (entryDescription.length() > 250){
					// For example, a 300-character description becomes its first 250 characters
					// plus "...", 253 in all.
					entryDescription = entryDescription.substring(0, 250);
					entryDescription += "...";
				}
				
				if ((author == null) || (author.equals(""))){
					author = "Author Unlisted";
				}
				
				if (imageCode == null){
					page = page + createEntry(entryTitle, entryLink, author, entryDescription);
				}else{
					// The substring drops the last character of the tag, which is the '>' that
					// getFirstImageCode includes.
					page += createEntry(entryTitle, entryLink, author, entryDescription, imageCode.substring(0, imageCode.length()-1));
				}
				
				imageCode = null;
			}
		}catch(Exception e){
			page = "<h1><center><b>Error:</b> Didn't work...</h1>\n";
			page += e.toString();
			page += "</center>";
		}
		
		return page;
	}
	
	/**
	 * Returns the text from the first "<img" through the next '>' inclusive, so "x <img a=1> y"
	 * gives "<img a=1>". With no "<img", indexOf gives -1, substring throws, and null is returned.
	 */
	private static String getFirstImageCode(String s){
		try{
			return s.substring(s.indexOf("<img"), s.indexOf(">",s.indexOf("<img"))+1);
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Keeps a character only when the count of unclosed '<' is zero; the brackets themselves are
	 * never kept, and a stray '>' clamps the count at zero. For example "<b>hi</b>" gives "hi".
	 */
	private static String removeHTML(String s){
		String newString = "";
		String temp = "";
		int openCount = 0;
		
		// Loop through every character and see if it's a tag
		for (int i = 0; i < s.length(); i++){
			
			switch(s.charAt(i)){
				case '<':
					openCount++;
					break;
				case '>':
					openCount--;
					if (openCount < 0)
						openCount = 0;
					break;
				default:
					if (openCount == 0){
						newString += s.charAt(i);
					}
			}
		}
		
		return newString;
	}
	
	/**
	 * Title, link and description are inserted as given, without escaping.
	 */
	private String createHeader(String title, String link, String description){
		String entry = "<center><h1><b><a href=\"" + link + "\">" + title + "</a></b></h1>\n";
		entry += "<table width=\"400\" border=\"0\" cellpadding=\"2\"><tr><th scope=\"row\">" + description + "</th></tr></table></center>\n";
		entry += "<br><br>\n";
		
		return entry;
	}
	
	private String createEntry(String title, String link, String author, String description){
		String entry = "<center><b>\n";
		entry += "<table width=\"500\" border=\"0\" cellpadding=\"0\">\n";
		entry += "<tr>\n";
		entry += "<th scope=\"row\"><b><a href=\"" + link + "\">" + title + "</a></b></th>\n";
		entry += "</tr>\n";
		entry += "<tr>\n";
		entry += "<th scope=\"row\"><b>" + author + "</b></th>\n";
		entry += "</tr>\n";
		entry += "<tr>\n";
		entry += "<th scope=\"row\"><b>" + description + "</b></th>\n";
		entry += "</tr>\n";
		entry += "</table>\n";
		entry += "</center></b><br><br>\n";
		
		return entry;
	}
	
	/**
	 * The linked image sits in a left cell spanning all three rows, with title, author and
	 * description stacked in the right column.
	 */
	private String createEntry(String title, String link, String author, String description, String imageCode){
		String entry = "<center><b>\n";
		entry += "<table width=\"500\" border=\"0\" cellpadding=\"2\">\n";
		entry += "<tr>\n";
		entry += "<th width=\"110\" rowspan=\"3\" scope=\"row\"><b><a href=\"" + link + "\">" + imageCode + "</a></b></th>\n";
		entry += "<td width=\"276\"><div align=\"center\"><b><a href=\"" + link + "\">" + title + "</a></b></div></td>\n";
		entry += "</tr>\n";
		entry += "<tr>\n";
		entry += "<td><div align=\"center\"><b>" + author + "</b></div></td>\n";
		entry += "</tr>\n";
		entry += "<tr>\n";
		entry += "<td><div align=\"center\"><b>" + description + "</b></div></td>\n";
		entry += "</tr>\n";
		entry += "</table>\n";
		entry += "</center></b><br><br>\n";
		
		return entry;
	}
	
	public boolean isDefault(){
		return defaultFeed;
	}
	
	public String toString(){
		return name;
	}
	
	/**
	 * Expected output is null for "test", the img tag for the next two calls, and "test" for the
	 * stripped HTML.
	 */
	public static void main(String args[]){
		System.out.println(getFirstImageCode("test"));
		System.out.println(getFirstImageCode("garbagegarbagegarbage <img height= 100 src=\"test.jpg\"> garbage"));
		System.out.println(getFirstImageCode("garbagegarbagegarbage <img height = 100 src=\"test.jpg\" width = 200> garbage"));
		
		System.out.println(removeHTML("<html>test</html>"));
	}

}
