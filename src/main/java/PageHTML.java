/*
 * Downloads a page's text over a URL connection and searches it with plain string matching for
 * tags, returning either the whole element HTML or the inner text of elements whose HTML contains
 * a given substring. navigateTo fills htmltext, and setHtmltext empties the listOfTags cache, so
 * after each load every tag is scanned once and later lookups are served from the cache. autoNav
 * runs a table of scripted steps for a network and command: it fetches a page, tests for markers
 * and collects up to six extracted values. The license and version checks use the same
 * fetch-then-extract path on fixed pages.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PageHTML {
	String url = "";
	String htmltext = "";
	String varResult;
	String[] varResultTab;
	/**
	 * Cache of {tag, element html, inner text} triples filled by listTag and emptied whenever
	 * htmltext is replaced.
	 */
	ArrayList<String[]> listOfTags = new ArrayList<String[]>();
	/**
	 * Connection state is kept in fields between calls, and navigateTo overwrites it on each call.
	 */
	InputStream in = null;
	URL url2 = null;
	URLConnection uc = null;
	StringBuilder build = null;
	int c = 0;
	/**
	 * Baseline that whenLicenseExpires subtracts from the six-digit number it builds.
	 */
	int datemax = 28888;
	/**
	 * Compared with the number read from the remote version page in checkForNewVersion.
	 */
	int version = 321;
	
	public PageHTML() {
		
	}
	
	public int getDatemax() {
		return datemax;
	}

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
	
	public String getHtmltext() {
		return htmltext;
	}


	/**
	 * Clearing the cache here stops listTag from returning elements of the previously loaded page.
	 */
	public void setHtmltext(String htmltext) {
		this.htmltext = htmltext;
		listOfTags.clear();
	}	
	
	public boolean navigateTo(String url)
	{
		
		Util.trace("PageHTML.navigateTo:"+url);
		// Lets URLConnection use the operating system's proxy settings; this is a JVM-wide
		// property, not per connection.
		System.setProperty("java.net.useSystemProxies", "true");
		this.url = url;
		try {
            url2 = new URL(url);
            uc = url2.openConnection();
            // Both timeouts are ten seconds in milliseconds, so an unresponsive host ends in an
            // IOException and a false result instead of a hang.
            uc.setReadTimeout(10*1000);
            uc.setConnectTimeout(10*1000);
            in = uc.getInputStream();
            InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            // Reads one UTF-8 character at a time until -1 marks the end of the stream.
            c = reader.read();
            build = new StringBuilder();        
            while (c != -1) {
                build.append((char)c);
                c = reader.read();
            }
            setHtmltext(build.toString());
            return true;
        } catch (MalformedURLException e) {           
            // On a bad URL or I/O failure, setHtmltext is never reached, so htmltext and the cache
            // still hold the previous page.
            return false;
        } catch (IOException e) {
        	
            return false;
        } finally {
            // Runs on the success and failure paths alike and closes whatever stream the field in
            // refers to.
            if (in != null) {
                try {
                	Util.trace("Closing PageHTML");
                    in.close();
                    build = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
		
	}
	
	
			
	// Returns {html, text} pairs for every occurrence of the tag; results are cached in listOfTags
	private ArrayList<String[]> listTag(String tag)
	{ 
		

		Util.trace("PageHTML.listTag("+tag+")");
		ArrayList<String[]> listTag = new ArrayList<String[]>();

		
		// A tag scanned before is answered from listOfTags without rescanning; a tag with no
		// matches adds nothing to the cache, so it is scanned again on each call.
		boolean dejaTagge = false;
		for (String[] tab:listOfTags) 
			if(tab[0].contentEquals(tag)) {
				dejaTagge = true;
				String[] tab0 = {tab[1],tab[2]};
				listTag.add(tab0);
			}			
		if (dejaTagge)
			return listTag;
		
		// Line separators are removed first, so every offset below refers to this joined string,
		// not to htmltext.
		String html = htmltext.replace(System.getProperty("line.separator"), "");
		int index = 0;
		// Matching ignores case by uppercasing both sides; the form "<TAG " with attributes is
		// tried first, and "<TAG>" is used only when no attributed form occurs anywhere.
		int debut = html.toUpperCase().indexOf("<"+tag.toUpperCase()+" ");
		if (debut == -1) {
			debut = html.toUpperCase().indexOf("<"+tag.toUpperCase()+">");
			if (debut == -1)		
				return null;
		}
		// The element ends at the first closing tag after its start; without one, it ends at the
		// next '>', which covers only the opening tag.
		int fin = html.toUpperCase().indexOf("</"+tag.toUpperCase()+">",debut);
		if (fin==-1)
			fin=html.indexOf(">",debut);
		
		while (debut>-1) {
			// debut2 and fin2 bracket the first text run after a '>'; runs of zero or one
			// character are skipped. Example: for "<p><b>Hi</b>" the gap between '>' at 2 and '<'
			// at 3 is skipped, and '>' at 5 and '<' at 8 give "Hi".
			int debut2 = html.indexOf(">",debut);
			int fin2 = html.indexOf("<",debut2);
			while ((fin2-debut2<3)&&(debut2>-1)) {
				debut2 = html.indexOf(">", debut2+1);
				if (debut2>-1)
					fin2 = html.indexOf("<",debut2);			
			}			
			// When fin points at '>' the slice ends just after it; otherwise it runs past
			// "</tag>", whose length is the tag length plus 3, e.g. 4 for "</p>".
			String resulthtml = html.substring(debut, (html.charAt(fin)=='>') ? fin+1 : fin+tag.length()+3);
			String text = "";
			// The text stays empty when no run of two or more characters follows before the end of
			// the page.
			if ((debut2>-1)&&(fin2>-1))
				text=html.substring(debut2+1, fin2);
			String[] tab = {resulthtml,text};
			listTag.add(tab);
			String[] tabcache = {tag,resulthtml,text};
			listOfTags.add(tabcache);
			
			// Searching resumes from the end of the element just recorded, and the loop stops once
			// no further opening tag is found.
			index=fin;
			debut = html.toUpperCase().indexOf("<"+tag.toUpperCase()+" ",index);
			if (debut==-1)	
				debut = html.toUpperCase().indexOf("<"+tag.toUpperCase()+">",index);
			fin = html.toUpperCase().indexOf("</"+tag.toUpperCase()+">",debut);
			if (fin==-1)
				fin=html.indexOf(">",debut);
		}
		Util.trace("PageHTML.listTag("+tag+"):Fini");
		return listTag;
	}
	
	
	public void printTag(String tag)
	{
		
		// listTag fills the cache for this tag and writes trace output at its start and end.
		ArrayList<String[]> list = listTag(tag);
		if (list==null)
			return;		
			for (String[] ss : list) {
		}
	}
	
	public boolean isInPage(String tag,String chaine)
	{
		
		ArrayList<String[]> list = listTag(tag);
		if (list==null)
			return false;
		// True when the HTML of any element of the tag, attributes included, contains chaine; a
		// tag absent from the page gives false.
		for (String[] tab:list) {
			if (tab[0].indexOf(chaine)>=0)
				return true;
		}
		return false;
	}
	
	public String getField(String tag,String chaine,String type,boolean last)
	{
		
		ArrayList<String[]> list = listTag(tag);
		String result = "";
		if (list==null)
			return result;
		for (String[] tab:list) {
			// Matches are tested on the element HTML; the type "text" selects the inner text and
			// any other type the HTML. With last set, the loop goes on and returns the final
			// match, otherwise the first; with no match the result is "".
			if (tab[0].indexOf(chaine)>=0) {
				if (type=="text")
					result=tab[1];
				else
					result=tab[0];
				if (last)
					continue;
				else return result;
			}
		}
		return result;
	}
	
	public String[] getListOfField(String tag,String chaine,String type)
	{
		return getListOfField(tag, chaine, type,"","");
	}
	
	public String[] getListOfField(String tag,String chaine,String start,String end)
	{
		return getListOfField(tag, chaine,"html",start,end);
	}
	
	public String[] getListOfField(String tag,String chaine,String type,String start,String end)
	{
		
		// Collects the matching elements as getField does, then, when start is non-empty, keeps
		// only the part between the first start and the next end. Example: <span
		// class="count">42</span> with start class="count"> and end < gives 42; a field lacking
		// either marker gives "", so the array stays aligned with the matches.
		ArrayList<String[]> list = listTag(tag);
		ArrayList<String> listoffield = new ArrayList<String>();
		if (list==null)
			;
		else
			for (String[] tab:list) {
				if (tab[0].indexOf(chaine)>=0) {
					if (type=="text")
						listoffield.add(tab[1]);
					else
						listoffield.add(tab[0]);
					
				}
			}
		// The size equals the number of matches and may be zero; a tag missing from the page gives
		// an empty array, not null.
		String[] taboffield = new String[listoffield.size()];
		if (listoffield!=null) {
			int i=0;
			for (String field:listoffield) {
				if (start=="")
					taboffield[i]=field;
				else {
				int debut = field.indexOf(start);
				int fin = field.indexOf(end,debut+start.length());
				if ((debut>=0)&&(fin>0))
					taboffield[i]=field.substring(debut+start.length(), fin);
				else
					taboffield[i]="";
				}
				i++;
			}
			return taboffield;
		}
		return taboffield;
	}
	
					
	public String getField(String tag,String chaine,String type)
	{
		
		return getField(tag,chaine,type,false);
	}
	
	
	// Each row: network, command, action, then the action's arguments
	private String[][] initNavTab(String userName, String extra)
	{
		// autoNav filters rows on the first two columns and runs them top to bottom. The columns
		// after the action depend on it: NAV holds a URL; IIP holds tag, marker, then a command to
		// jump to, or "return" and a message; GF, GFLAST and GFTEXT hold tag, marker, start and
		// end; GFSPLIT holds tag, marker, separator and index; RETURN holds a fixed value.
		String[][] tab = { 
		{"Myspace","getInfo","NAV","http://www.myspace.com/"+userName+"/classic"},
        {"Myspace","getInfo","IIP","p","BandGenres","getInfoBandProfile"},
        {"Myspace","getInfo","IIP","div","bandMusicPlayerModule","getInfoBandProfile"},
        {"Myspace","getInfo","IIP","h2","nickname","getInfoNewProfile"},
        {"Myspace","getInfo","IIP","a","userLink","getInfoNewProfile2"},        
        {"Myspace","getInfo","GF","span","nametext\">","nametext\">","<"},
        {"Myspace","getInfo","GFSPLIT","table","nametext","<br />","3"},
        {"Myspace","getInfo","GFSPLIT","table","nametext","<br />","4"},
        {"Myspace","getInfo","GFSPLIT","table","nametext","<br/>","3"},
        {"Myspace","getInfo","GFSPLIT","table","nametext","<br />","2"},
		{"Myspace","getInfo","GFLAST","span","redbtext","friendCount\">","<"},        
		{"Myspace","getInfoBandProfile","IIP","a","userLink","getInfoNewBandProfile"},
		{"Myspace","getInfoBandProfile","GF","span","nametext\">","nametext\">","<"},
		{"Myspace","getInfoBandProfile","GFSPLIT","table","nametext","<br>","5"},
		{"Myspace","getInfoBandProfile","GFSPLIT","table","nametext","<br>","6"},
		{"Myspace","getInfoBandProfile","RETURN","Band"},
		{"Myspace","getInfoBandProfile","GFSPLIT","table","nametext","\n","16"},
		{"Myspace","getInfoBandProfile","GFLAST","span","redbtext","friendCount\">","<"},
		{"Myspace","getInfoNewBandProfile","GFTEXT","a","userLink","",""},
		{"Myspace","getInfoNewBandProfile","GFTEXT","span","region","",""},
		{"Myspace","getInfoNewBandProfile","GFTEXT","span","country-name","",""},
		{"Myspace","getInfoNewBandProfile","RETURN","Band"},
		{"Myspace","getInfoNewBandProfile","GF","p","BandGenres","strong>","<"},
		{"Myspace","getInfoNewBandProfile","GF","span","class=\"count\">","class=\"count\">","<"},
		{"Myspace","getInfoPrivateProfile","GF","span","nametext\">","nametext\">","<"},
		{"Myspace","getInfoPrivateProfile","GFSPLIT","table","nametext","<br />","3"},
		{"Myspace","getInfoPrivateProfile","GFSPLIT","table","nametext","<br />","4"},
		{"Myspace","getInfoPrivateProfile","GFSPLIT","table","nametext","<br />","1"},
		{"Myspace","getInfoPrivateProfile","GFSPLIT","table","nametext","<br />","2"},		
		{"Myspace","getInfoNewProfile","GFTEXT","h2","nickname","",""},
		{"Myspace","getInfoNewProfile","GFTEXT","span","locality","",""},
		{"Myspace","getInfoNewProfile","GFTEXT","span","country-name","",""},
		{"Myspace","getInfoNewProfile","GFTEXT","span","gender","",""},
		{"Myspace","getInfoNewProfile","GFTEXT","span","class=\"age\">","",""},
		{"Myspace","getInfoNewProfile","GF","span","class=\"count\">","class=\"count\">","<"},
        {"Myspace","getInfoNewProfile2","GFTEXT","a","userLink","",""},
        {"Myspace","getInfoNewProfile2","GF","ul","moduleList","<strong>Hometown:</strong> <span>","</span>"},
        {"Myspace","getInfoNewProfile2","GFTEXT","span","country-name","",""},
        {"Myspace","getInfoNewProfile2","GF","div","vcard userInfo","gender&quot;:&quot;","&quot;"},
        {"Myspace","getInfoNewProfile2","GF","div","vcard userInfo","&quot;age&quot;:&quot;Age","&quot;"},
		{"Myspace","getInfoNewProfile2","GF","span","class=\"count\">","class=\"count\">","<"},
		{"Facebook","getInfo","GF","a",":"+userName,">","<"},
		{"YouTube","getInfo","NAV","http://www.youtube.com/user/"+userName},
		{"YouTube","getInfo","GFTEXT","div","channel_title ","",""},
		{"YouTube","getInfo","GFLAST","div","profile_show_hometown",">","<"},
		{"YouTube","getInfo","GFLAST","div","profile_show_country",">","<"},
		{"YouTube","getInfo","GFLAST","div","profile_show_gender",">","<"},
		{"YouTube","getInfo","GFLAST","div","profile_show_age",">","<"},
		{"Twitter","getInfo","NAV","http://www.twitter.com/"+userName},
		{"Twitter","getInfo","IIP","div","four-oh-four","return","Invalid FriendID!"},	
		{"Twitter","getInfo","GFTEXT","span","class=\"fn\">","",""},
		{"Twitter","getInfo","GFTEXT","span","class=\"adr\">","",""},


		};
		return tab;
		
	}
	
	public String[] autoNav(String network, String command,String userName,String extra)
	{
		
		String[][] navTab=initNavTab(userName,extra);
		
		// Six slots, all preset to "", are filled in table order, and index counts the slots each
		// extracting step uses.
		String [] result = new String[6];
		result[0]="";result[1]="";result[2]="";result[3]="";result[4]="";result[5]="";
		int index=0;
		Util.trace("PageHTML.autoNav "+network+" "+command+" "+userName+" "+extra);
		for (int i=0; i < navTab.length; i++)
		{
			if (navTab[i][0].contentEquals(network))			
				if (navTab[i][1].contentEquals(command))
				{
					
					// A failed fetch stops the run at once and puts a translated no-response
					// message in the current slot.
					if (navTab[i][2].contentEquals("NAV"))						
					{	if (!navigateTo(navTab[i][3])) {
							result[index]=Util.translate("No response");
							return result;
						}						
					}
					else if (navTab[i][2].contentEquals("IIP"))
					{
						// If the marker is found, the row either ends with a translated message or
						// reruns autoNav on another command of the same network, whose rows have
						// no NAV step and so read the page already loaded. Its result replaces any
						// values collected here; if the marker is absent, the row is skipped.
						if (isInPage(navTab[i][3],navTab[i][4]))
							if (navTab[i][5]=="return")
							{	
								result[index]=Util.translate(navTab[i][6]);
								return result;
							}
							else 
							{
								result = autoNav(network, navTab[i][5]);
								return result;
								
							}
					}					
					else if (navTab[i][2]=="GF")
					{	String[] tab = getListOfField(navTab[i][3],navTab[i][4],navTab[i][5],navTab[i][6]);
						if (tab.length==0)
							result[index]="";
						else result[index]=tab[0];
						index++;
					}
					else if (navTab[i][2]=="GFLAST")
					{	String[] tab = getListOfField(navTab[i][3],navTab[i][4],navTab[i][5],navTab[i][6]);
						if (tab.length==0)
							result[index]="";
						else result[index]=tab[tab.length-1];
						index++;
					}
					else if (navTab[i][2]=="GFSPLIT")
					{	String[] tab = getListOfField(navTab[i][3],navTab[i][4],"","");
						if  (tab.length==0)
							result[index]="";
						else 
						{
							if (tab[0].split(navTab[i][5]).length>Integer.parseInt(navTab[i][6]))
							{  result[index] = tab[0].split(navTab[i][5])[Integer.parseInt(navTab[i][6])];
								
							}
						}
						index++;
					}
					else if (navTab[i][2]=="GFTEXT")
					{	String[] tab = getListOfField(navTab[i][3],navTab[i][4],"text",navTab[i][5],navTab[i][6]);
						if (tab.length==0)
							result[index]="";
						else result[index]=tab[0];
						index++;
					}
					else if (navTab[i][2]=="GFTEXTLAST")
					{	String[] tab = getListOfField(navTab[i][3],navTab[i][4],"text",navTab[i][5],navTab[i][6]);
						if (tab.length==0)
							result[index]="";
						else result[index]=tab[tab.length-1];
						index++;
					}
					else if (navTab[i][2]=="RETURN")
					{	result[index]=navTab[i][3];
					 	index++;
					}
					
					
				}
		}
		return result;
	}
	
	public String[] autoNav(String network, String command,String userName)
	{
		return autoNav(network,command,userName,"");
	}
	
	public String[] autoNav(String network, String command)
	{
		return autoNav(network,command,"","");
	}
	   
	public boolean checkLicense(String account)
	{
		
		// Loads a fixed page and looks for the lowercased account in any mmmuser element; if the
		// fetch fails, the check runs against the page that was already loaded.
		navigateTo("http://downloads.example/licencemmm.html");			
		if (isInPage("mmmuser",account.toLowerCase()))
			return true;
		else
			return false;
	}
	
	public int whenLicenseExpires(String account)
	{   
		
		// Uses the currently loaded page and takes, from the last mmmuser element containing the
		// account, the text between "buy" and the next space; an empty extract returns 100.
		String[] dateTab = getListOfField("mmmuser",account,"buy"," ");
		String date = dateTab[dateTab.length-1];
		if (date=="")
			return 100;
		// Swaps the outer two-character groups of the first six characters, e.g. "123456" becomes
		// "563412", and then datemax is subtracted from that number.
		date = date.substring(4, 6)+date.substring(2, 4)+date.substring(0, 2);
		int dateInt = Integer.parseInt(date);
		int remaining=dateInt-datemax;
		return remaining;
	}
	
	public boolean checkForNewVersion()
	{
		navigateTo("http://downloads.example/lastversion.html");
		// The version is the text between "lastversion " and the next '>' in the first lastversion
		// element; when there is none, the user is told there is no connection and the result is
		// false.
		if (getListOfField("lastversion","lastversion","lastversion ",">").length==0) {
			Util.msgBox(Util.translate("No connection to the Internet !"));
			return false;
		}
		String lastVersion = getListOfField("lastversion","lastversion","lastversion ",">")[0];
		int lastVersionInt = Integer.parseInt(lastVersion);
		// True only when the remote number is strictly greater than version.
		if (lastVersionInt>version)
			return true;
		else
			return false;
	}
	
			
}
