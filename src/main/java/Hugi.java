/*
 * Applet that shows the articles page by page on a 640x480 surface and follows links between them.
 * init loads the font, the data and the background; start launches a thread whose run loop polls
 * the volatile flags that mouseDown sets. The thread loads articles and calls DrawPage, which
 * renders glyphs into pix and builds Buffer; paint layers Buffer over the background and adds a
 * progress bar. followLinks is a history stack of FollowClass entries.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.util.NoSuchElementException;
import java.util.Vector;

public class Hugi extends Applet implements Runnable
{
  final int WIDTH=640;
  final int HEIGHT=480;
  /**
   * Text rows per page; DrawPage stops after this many lines and mouseDown uses it to bound
   * paging.
   */
  final int PAGEHEIGHT=20;
  int XBEGIN;
  final int YBEGIN=1;

  Thread runner;
  ArticleClass Article=new ArticleClass();

  Image Buffer;
  Image BackImage;

  int pix[];

  FontClass fnt=new FontClass();
  int ActualPage;
  String followString="";
  /**
   * Written by the event thread and read by the render thread, so volatile keeps each side's
   * updates visible to the other.
   */
  volatile boolean RepaintPage=false;
  volatile boolean followLink=false;
  volatile boolean followBack=false;

  Rectangle PageDown;
  Rectangle PageUp;
  Rectangle Exit;

  Vector followLinks=new Vector();
  FollowClass FClass=new FollowClass("", 0);

  public String  getAppletInfo()
  {
    return "Hugi-Viewer 1.0\n\n"+"Code by Nightcoder";
  }

  public void run()
  {
    followString="index";
    Article.loadArticle("index");
    RepaintPage=true;
    while (true)
    {
      if (RepaintPage)
      {
        DrawPage(ActualPage);
        repaint();
        RepaintPage=false;
      }
      if (followLink)
      {
        // RepaintPage is raised before loading, so mouseDown ignores clicks until the new page is
        // drawn.
        RepaintPage=true;
        followLink=false;
        ActualPage=0;
        Article.loadArticle(followString);
      }
      if (followBack)
      {
        RepaintPage=true;
        followBack=false;
        try
        {
          // Together with removeElement below this pops the history stack; mouseDown sets
          // followBack only when the stack is not empty.
          FClass=(FollowClass)followLinks.lastElement();
        }
        catch (NoSuchElementException e)
        {
        }
        Article.loadArticle(FClass.FollowLink);
        followString=FClass.FollowLink;
        ActualPage=FClass.ActualPage;
        try
        {
          followLinks.removeElement(followLinks.lastElement());
        }
        catch (NoSuchElementException e)
        {
        }
      }
    }
  }

  public boolean mouseDown(Event evt, int x, int y)
  {
    // Clicks are ignored while a redraw is pending, so the page number and link rectangles match
    // the screen.
    if (!RepaintPage)
    {
      if ((ActualPage>0)&&(x>=PageUp.x)&&(x<=PageUp.x+PageUp.width)&&(y>=PageUp.y)&&(y<=PageUp.y+PageUp.height))
      {
        ActualPage--;
        RepaintPage=true;
        return true;
      }
      else if ((ActualPage<Article.rows/PAGEHEIGHT)&&(x>=PageDown.x)&&(x<=PageDown.x+PageDown.width)&&(y>=PageDown.y)&&(y<=PageDown.y+PageDown.height))
      {
        // The last page index is rows/PAGEHEIGHT in integer division; 45 rows give pages 0 to 2.
        ActualPage++;
        RepaintPage=true;
        return true;
      }
      else if ((x>=Exit.x)&&(x<=Exit.x+Exit.width)&&(y>=Exit.y)&&(y<=Exit.y+Exit.height))
      {
        if (followLinks.size()>0) followBack=true;
        return true;
      }
      Links links=new Links("", 0, 0, 0, 0);
      // LinkKoor holds the rectangles from the last DrawPage; a hit pushes the current article and
      // page before switching.
      for (int i=0; i<Article.LinkKoor.size(); i++)
      {
        try
        {
          links=(Links)Article.LinkKoor.elementAt(i);
        }
        catch (ArrayIndexOutOfBoundsException aex)
        {
        }
        if ((x>=links.xBegin)&&(x<=links.xEnd)&&(y>=links.yBegin)&&(y<=links.yEnd))
        {
          followLinks.addElement(new FollowClass(followString, ActualPage));
          followString=links.LinkString;
          followLink=true;
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public void paint(Graphics g)
  {
    if (BackImage!=null) g.drawImage(BackImage, 0, 0, this);
    if (Buffer!=null) g.drawImage(Buffer, 0, 0, this);
    PaintPagePos(g);
  }

  void PaintPagePos(Graphics g)
  {
    int anz=0;
    // Example: 60 rows make 3 pages, so page 0 fills 484*1/3 = 161 pixels red; with no rows the
    // whole bar is red.
    if ((((float)Article.rows)/PAGEHEIGHT)!=0)
         anz=(int)(484.0f*(ActualPage+1)/(((float)Article.rows)/PAGEHEIGHT));
    else anz=484;
    if (anz>484) anz=484;
    g.setColor(Color.red);
    g.fillRect(125, 469, anz, 3);
    g.setColor(Color.black);
    g.fillRect(125+anz, 469, 484-anz, 3);
  }

  public void DrawPage(int page)
  {
    MediaTracker tr=new MediaTracker(this);
    int x=XBEGIN;
    int y=YBEGIN;
    int linksx=0;
    int linksy=0;
    Color col=Color.white;
    String link="";
    boolean isLink=false;

    Article.LinkKoor.removeAllElements();

    showStatus("Preparing page.");
    if (Buffer!=null) Buffer.flush();

    // In the default ARGB model of MemoryImageSource, zero has zero alpha, so cleared pixels let
    // the background show through.
    for (int i=0; i<WIDTH*HEIGHT; i++)  // Alles auf Schwarz setzen
      pix[i]=0;

    for (int i=Article.SearchPageBegin(page, PAGEHEIGHT); i<Article.ArticleLength; i++)
    {
      // 0xf8 starts a control sequence: the next code 0x43 skips five more characters, 0x30 to
      // 0x35 set the colour, and 0x4c opens or closes a link.
      if (Article.Article[i]==(char)0xf8)
      {
        i++;
        switch (Article.Article[i])
        {
          case 0x43:i+=5;
                    break;
          case 0x33:col=Color.red;
                    break;
          case 0x30:col=Color.green;
                    break;
          case 0x32:col=Color.blue;
                    break;
          case 0x34:col=Color.yellow;
                    break;
          case 0x31:col=Color.cyan;
                    break;
          case 0x35:col=Color.white;
                    break;
          // After 'N' one more character is skipped and the name runs to the next 0xf8; 'K' ends
          // the rectangle at the current glyph cell.
          case 0x4c:i++;
                    if (Article.Article[i]=='N')
                    {
                      i+=2;
                      link="";
                      while (Article.Article[i]!=(char)0xf8)
                      {
                        link+=Article.Article[i];
                        i++;
                      }
                      isLink=true;
                      linksx=x;
                      linksy=y;
                    }
                    else if (Article.Article[i]=='K')
                         {
                           i++;
                           isLink=false;
                           Article.LinkKoor.addElement(new Links(link, linksx, linksy, x+8-1, y+16-1));
                         }
                    break;
        }
      }
      else if ((Article.Article[i]=='\r')||(Article.Article[i]=='\n'))
              {
                // A newline resets the colour and closes any open link, so each link rectangle
                // covers one line; '\r' is ignored.
                if (Article.Article[i]=='\n')
                {
                  col=Color.white;
                  if (isLink)
                  {
                    isLink=false;
                    Article.LinkKoor.addElement(new Links(link, linksx, linksy, x+8-1, y+16-1));
                  }
                  y+=16;
                  x=XBEGIN;
                  // y starts at 1 and grows by 16, so after the twentieth newline (y-1)/16 is 20
                  // and drawing stops.
                  if ((y-1)/16>=PAGEHEIGHT) break;
                }
              }
              else
              {
                fnt.setChar(Article.Article[i], x, y, WIDTH, pix, col, isLink);
                x+=8;
              }
    }
    // MediaTracker waits until the image is built, so Buffer is complete when paint uses it.
    Buffer=createImage(new MemoryImageSource(WIDTH, HEIGHT, pix, 0, WIDTH));
    tr.addImage(Buffer, 0);
    try
    {
      tr.waitForID(0);
    }
    catch (InterruptedException e)
    {
    }
    if (tr.isErrorID(0)) System.out.println("Fehler !!!");
    showStatus("Ready.");
  }

  public void init()
  {
    MediaTracker tr=new MediaTracker(this);
    pix=new int[WIDTH*HEIGHT];
    PageDown=new Rectangle(522, 334, 112, 51);
    PageUp=new Rectangle(396, 334, 112, 51);
    Exit=new Rectangle(523, 399, 109, 41);

    // Byte length of the data file as text; loadArticleData sizes its buffer from it.
    String fl=getParameter("filelength");

    showStatus("Loading font.");
    fnt.loadFont(getCodeBase()+"font1.fnt");
    showStatus("Loading articledata.");
    Article.loadArticleData(getCodeBase()+"hugi.dat", fl);
    showStatus("Loading background graphics.");
    BackImage=getImage(getCodeBase(), "back.jpg");
    tr.addImage(BackImage, 0);
    try
    {
      tr.waitForID(0);
    }
    catch (InterruptedException e)
    {
    }
    if (tr.isErrorID(0))
    {
      System.out.println("Fehler beim Laden des Hintergrundbildes !");
      return;
    }
  }

  public void update(Graphics g)
  {
    // Calls paint directly, skipping the default background clear, so the page isn't blanked
    // between frames.
    paint(g);
  }

  public void start()
  {
    if (runner==null)
    {
      runner=new Thread(this);
      runner.start();
    }
  }

  public void stop()
  {
    if (runner!=null)
    {
      runner.stop();
      runner=null;
    }
  }
}
