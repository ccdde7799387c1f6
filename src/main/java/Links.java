/**
 * Screen rectangle of a drawn link, with inclusive pixel bounds and the article name it opens.
 */
class Links
{
  public String LinkString;
  public int xBegin, yBegin, xEnd, yEnd;

  public Links(String lnk_string, int linksx, int linksy, int linksx_end, int linksy_end)
  {
    LinkString=lnk_string;
    xBegin=linksx;
    yBegin=linksy;
    xEnd=linksx_end;
    yEnd=linksy_end;
  }
}
