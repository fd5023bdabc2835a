/*
 * Import task for a single URL that decides how its content is fetched: a link URL becomes a
 * LinkSource named after the target file, and any other URL becomes a DownloadSource that fetches
 * it. Before returning, it sets the session's subtask text; an AuthenticationException while doing
 * so is ignored, so the source is still created.
 */
package app.sync;

import java.io.IOException;
import java.net.URL;

class UrlImportTask extends BaseTask
{
    final UrlImportThread owner;
    
    private final URL url;
    
    UrlImportTask(UrlImportThread owner, ListingSession session, NameMapper namer, URL url)
    {
        super(session, namer);
        this.owner = owner;
        this.url = url;
    }

    
    /**
     * The target argument is not used; only the URL and the file name decide the source.
     */
    protected TransferSource createSource(FileName fileName, Object target)
        throws IOException
    {
        if (ImportManager.isLink(url))
        {
            try
            {
                session.setSubTask(Messages.getString("MParent.InsertingLinkTo", url));
            }
            catch (AuthenticationException ex)
            {
            }
            return new LinkSource(url, fileName.getName());
        }
        
        try
        {
            session.setSubTask(Messages.getString("MParent.DownloaingLinkName", url, fileName.getName()));
        }
        catch (AuthenticationException ex)
        {
        }
        return new DownloadSource(url, fileName.getName());
    }
}
