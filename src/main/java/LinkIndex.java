/**
 * Pairs an article name with the byte offset where its text starts.
 */
class LinkIndex
{
  public String LinkString;
  public int LinkPosition;

  public LinkIndex(String lnk_string, int lnk_pos)
  {
    LinkString=lnk_string;
    LinkPosition=lnk_pos;
  }
}
