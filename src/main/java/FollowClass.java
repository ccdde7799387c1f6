/**
 * One history entry: an article name and the page that was showing.
 */
class FollowClass
{
  public String FollowLink;
  public int ActualPage;

  public FollowClass(String flink, int apage)
  {
    FollowLink=flink;
    ActualPage=apage;
  }
}
