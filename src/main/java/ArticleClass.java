/*
 * Loads a byte file from a URL, indexes the named articles inside it, and extracts one article as
 * characters for display. Each article is stored as a name between two 0xfe bytes, followed by its
 * text up to the next 0xfe. loadArticleData must run first: it fills ArticleData and calls
 * FindLinks, which puts each name and the offset of its text into LinkVect. loadArticle then
 * copies one article into Article and counts its rows, which SearchPageBegin needs.
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

class ArticleClass
{
  public byte[] ArticleData;
  public int ArticleLength;
  public int ArtFileLength;
  public char[] Article;
  public int rows;
  public Vector LinkVect= new Vector();
  public Vector LinkKoor= new Vector();

  void ArticleClass()
  {
  }

  void loadArticleData(String datafile, String filelen)
  {
    int readed=0;
    InputStream Stream=null;
    URL datfile=null;

    try
    {
      datfile=new URL(datafile);
    }
    catch (MalformedURLException e)
    {
      System.out.println("URL not found: "+datfile);
    }

    try
    {
      // filelen is the decimal byte count to read; if it doesn't parse, nothing is read and no
      // names are indexed.
      ArtFileLength=Integer.parseInt(filelen, 10);
    }
    catch (NumberFormatException n)
    {
      return;
    }
  try
  {
    URLConnection urlConn=datfile.openConnection();
    urlConn.connect();
    Stream=urlConn.getInputStream();
    ArticleData=new byte[ArtFileLength];
    // read may return fewer bytes than asked for, so this loop repeats until ArtFileLength bytes
    // have arrived or the stream ends.
    while (readed<ArtFileLength)
    {
      int n=Stream.read(ArticleData, readed, ArtFileLength-readed);
      if (n<0) break;  // stream ended early
      readed+=n;
    }
  }
  catch (IOException e)
  {
    System.out.println("IO Error: "+e.getMessage());
    ArtFileLength=0;  // nothing usable was read: no article is found and the page stays empty
  }
  finally
  {
    try
    {
      if (Stream!=null) Stream.close();
    }
    catch (IOException e)
    {
    }
  }
  FindLinks();
  }

  // Find all links and position of links in Article-Data

  void FindLinks()
  {
    String linkname="";
    int datachar;

    for (int i=0; i<ArtFileLength; i++)
    {
      if (ArticleData[i]==(byte)0xfe)
      {
        linkname="";
        do
        {
          i++;
          // Java bytes are signed, so 256 is added to negative values to get 0..255; 0xfe reads as
          // -2 and becomes 254.
          if (ArticleData[i]<0) datachar=ArticleData[i]+256;
          else datachar=ArticleData[i];
          if (datachar==254)
          {
            // The stored offset is the byte after the closing marker, where the text starts; the
            // outer loop resumes there after its increment.
            LinkVect.addElement(new LinkIndex(linkname, i+1));
            break;
          }
          linkname+=(char)datachar;
        }
        while (true);
      }
    }
  }

  void loadArticle(String articleaddressed)
  {
    int actchar=0;
    int startart=0;
    int endart=0;
    int datachar=0;

    LinkIndex link=new LinkIndex("", 0);
    for (int i=0; i<LinkVect.size(); i++)
    {
      try
      {
        link=(LinkIndex)LinkVect.elementAt(i);
      }
      catch (ArrayIndexOutOfBoundsException aex)
      {
        System.out.println("Array out of Bounds !");
      }
      if (link.LinkString.equals(articleaddressed))
        break;
    }
    startart=link.LinkPosition;
    for (actchar=startart; actchar<ArtFileLength; actchar++)
    {
      if (ArticleData[actchar]<0) datachar=ArticleData[actchar]+256;
        else datachar=ArticleData[actchar];
      if (datachar==254) break;
    }
    if ((datachar==254)||(ArtFileLength==actchar))  endart=actchar-1; // Finden des Artikelendes
    // Example: text starting at 10 with the next marker at 25 gives endart 24 and ArticleLength
    // 15.
    ArticleLength=endart-startart+1;
    Article=new char[ArticleLength];
    for (int i=startart; i<=endart; i++)
    {
      if (ArticleData[i]<0)
        Article[i-startart]=(char)(ArticleData[i]+256);
      else
        Article[i-startart]=(char)ArticleData[i];
    }
   rows=CountRows();
 }

  int CountRows()  // ermitteln der Zeilenanzahl
  {
   int rows=0;
   for (int i=0; i<Article.length; i++)
    {
     if (Article[i]=='\n') rows++;
    }
   return rows;
  }

  int SearchPageBegin(int pagenr, int pageheight)
  {
    int aktpos=0;
    // Skips pagenr*pageheight newlines and returns the index just after the last one; page 2 with
    // height 20 skips forty lines, and page 0 returns 0.
    for (int i=0; i<(pagenr*pageheight); i++)
     while (Article[aktpos++]!='\n');
    return aktpos;
  }
}
