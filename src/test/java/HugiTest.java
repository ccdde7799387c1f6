import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs Hugi from the applet folder the way its host does: an AppletStub and AppletContext give the
 * folder as codebase and the filelength from hugi.jnlp, then init() and start() run the real runner
 * thread, and clicks arrive as mouse events. Needs a display (Xvfb).
 */
public class HugiTest
{
  static final File CODEBASE=new File("applet");

  Hugi hugi;

  static String fileLength() throws Exception
  {
    String jnlp=new String(Files.readAllBytes(new File(CODEBASE, "hugi.jnlp").toPath()), "UTF-8");
    Matcher m=Pattern.compile("name=\"filelength\" value=\"(\\d+)\"").matcher(jnlp);
    assertTrue(m.find());
    return m.group(1);
  }

  static ArticleClass loadData(String filelen) throws Exception
  {
    ArticleClass a=new ArticleClass();
    a.loadArticleData(new URL(CODEBASE.toURI().toURL(), "hugi.dat").toString(), filelen);
    return a;
  }

  @Before
  public void startHugi() throws Exception
  {
    URL codebase=CODEBASE.toURI().toURL();
    String filelength=fileLength();
    Object host=Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class[] {AppletStub.class, AppletContext.class}, (proxy, method, args) ->
      {
        switch (method.getName())
        {
          case "getCodeBase": return codebase;
          case "getParameter": return args[0].equals("filelength") ? filelength : null;
          case "getAppletContext": return proxy;
          case "getImage": return Toolkit.getDefaultToolkit().createImage((URL)args[0]);
          default: return null;
        }
      });
    hugi=new Hugi();
    hugi.setStub((AppletStub)host);
    hugi.init();
    hugi.start();
    waitFor(() -> hugi.Buffer!=null&&!hugi.RepaintPage);
    // A user looks at the page before the first click; by then the JIT has compiled the runner's loop.
    Thread.sleep(200);
  }

  @After
  public void stopHugi()
  {
    hugi.stop();
  }

  static void waitFor(BooleanSupplier done) throws InterruptedException
  {
    long end=System.currentTimeMillis()+5000;
    while (!done.getAsBoolean())
    {
      assertTrue("the runner thread did not finish in time", System.currentTimeMillis()<end);
      Thread.sleep(10);
    }
  }

  /** Clicks at (x, y) and waits until the runner has loaded and drawn what the click asked for. */
  void click(int x, int y) throws InterruptedException
  {
    hugi.dispatchEvent(new MouseEvent(hugi, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    waitFor(() -> !hugi.RepaintPage&&!hugi.followLink&&!hugi.followBack);
  }

  void click(Rectangle r) throws InterruptedException
  {
    click(r.x+r.width/2, r.y+r.height/2);
  }

  Links link(int i)
  {
    return (Links)hugi.Article.LinkKoor.elementAt(i);
  }

  void clickLink(int i) throws InterruptedException
  {
    click((link(i).xBegin+link(i).xEnd)/2, (link(i).yBegin+link(i).yEnd)/2);
  }

  void assertShows(String article, int page)
  {
    assertEquals(article, hugi.followString);
    assertEquals(page, hugi.ActualPage);
  }

  @Test
  public void startDrawsIndexPageZero()
  {
    assertShows("index", 0);
    boolean textInFirstRow=false;
    for (int i=1*640; i<17*640; i++)
      if (hugi.pix[i]!=0) textInFirstRow=true;
    assertTrue(textInFirstRow);
    assertEquals(2, hugi.Article.LinkKoor.size());
    assertEquals("about", link(0).LinkString);
    assertEquals("keys", link(1).LinkString);
    assertEquals(16, link(0).xBegin);
    assertEquals(1+5*16, link(0).yBegin);
  }

  @Test
  public void pageDownAndUpTurnPagesWithinTheArticle() throws Exception
  {
    click(hugi.PageDown);
    assertShows("index", 1);
    assertEquals(0, hugi.Article.LinkKoor.size());
    click(hugi.PageDown);
    click(hugi.PageDown);  // 45 rows: page 2 is the last
    assertShows("index", 2);
    assertEquals("about", link(0).LinkString);
    click(hugi.PageUp);
    assertShows("index", 1);
  }

  @Test
  public void followLinkOpensArticleAtPageZero() throws Exception
  {
    clickLink(1);
    assertShows("keys", 0);
    assertEquals(5, hugi.Article.rows);
    assertEquals(1, hugi.followLinks.size());
  }

  @Test
  public void exitGoesBackToArticleAndPage() throws Exception
  {
    click(hugi.PageDown);
    click(hugi.PageDown);
    clickLink(0);
    assertShows("about", 0);
    clickLink(0);
    assertShows("keys", 0);
    click(hugi.Exit);
    assertShows("about", 0);
    click(hugi.Exit);
    assertShows("index", 2);
    assertEquals("about", link(0).LinkString);
    assertEquals(0, hugi.followLinks.size());
  }

  @Test
  public void pageUpOnFirstPageAndExitWithEmptyHistoryChangeNothing() throws Exception
  {
    click(hugi.PageUp);
    click(hugi.Exit);
    assertShows("index", 0);
    assertFalse(hugi.followBack);
    assertEquals(2, hugi.Article.LinkKoor.size());
  }

  @Test
  public void pageBarGrowsWithThePageAndIsCapped() throws Exception
  {
    BufferedImage img=new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
    // 45 rows are 2.25 pages: page 0 gives 484/2.25 = 215 red pixels.
    hugi.paint(img.getGraphics());
    assertEquals(Color.red.getRGB(), img.getRGB(125+214, 470));
    assertEquals(Color.black.getRGB(), img.getRGB(125+215, 470));
    click(hugi.PageDown);
    click(hugi.PageDown);
    hugi.paint(img.getGraphics());
    assertEquals(Color.red.getRGB(), img.getRGB(125+483, 470));
  }

  @Test
  public void stopEndsRunnerAndStartMakesANewOne() throws Exception
  {
    Thread first=hugi.runner;
    hugi.stop();
    first.join(5000);
    assertFalse(first.isAlive());
    assertNull(hugi.runner);
    hugi.Buffer=null;  // so that the wait sees the new runner's first page
    hugi.start();
    assertNotSame(first, hugi.runner);
    waitFor(() -> hugi.Buffer!=null&&!hugi.RepaintPage);
    click(hugi.PageDown);
    assertShows("index", 1);
  }

  @Test
  public void articleDataRules() throws Exception
  {
    ArticleClass a=loadData(fileLength());
    // An article ends at the byte before the next 0xfe, the last one at the end of the file.
    a.loadArticle("about");
    String about=new String(a.Article);
    assertTrue(about.startsWith("\u00f80About this viewer\n"));
    assertTrue(about.endsWith(" next.\n"));
    // A name that no entry has loads the last entry.
    a.loadArticle("missing");
    String missing=new String(a.Article);
    a.loadArticle("keys");
    assertEquals(new String(a.Article), missing);
    assertTrue(missing.endsWith("Exit goes back one step.\n"));

    assertNull(loadData("717 bytes").ArticleData);
  }
}
