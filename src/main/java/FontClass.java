import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class FontClass
{
  private byte font[];

  void FontClass()
  {
  }

  void loadFont(String fontaddress)
  {
    int bytesread=0;
    InputStream Stream=null;
    URL fntfile=null;
    // 256 glyphs of 16 rows each, one byte per row, so each glyph is 8 pixels wide.
    font=new byte[256*16];

    try
    {
      fntfile=new URL(fontaddress);
    }
    catch (MalformedURLException e)
    {
      System.out.println("URL not found: "+fntfile);
    }
  try
  {
    URLConnection urlConn=fntfile.openConnection();
    urlConn.connect();
    Stream=urlConn.getInputStream();
    do
    {
      int n=Stream.read(font, bytesread, 256*16-bytesread);
      if (n<0) break;  // stream ended early
      bytesread+=n;
    }
    while (bytesread<256*16);
  }
  catch (IOException e)
  {
    System.out.println("IO Error: "+e.getMessage());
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
  }

  void setChar(char ascii, int x, int y, int width, int[] pixels, Color c, boolean uline)
  {
    for (int height=0; height<16; height++)
    for (int bit=7; bit>=0; bit--)
    {
      // Bit 7 is the leftmost pixel. Clear bits leave the pixel as it is, except in the bottom row
      // of an underlined glyph, which is painted blue. ascii must be below 256 to stay inside the
      // table.
      if ((font[16*ascii+height] & 1<<bit)!=0)
        pixels[(y+height)*width+x+(7-bit)]=c.getRGB();
      else if (uline&&(height==15))
             pixels[(y+height)*width+x+(7-bit)]=Color.blue.getRGB();
    }
  }
}
