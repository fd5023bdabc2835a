/*
 * Background thread that imports a list of URLs into a target, one UrlImportTask per URL, and
 * reports the outcome through the task monitor. Each URL is checked for URI syntax, given a file
 * name (host name plus ".url" for a link, otherwise the last path segment) and made unique through
 * a new UniqueNameMapper before its task runs. Most failures are wrapped in ApplicationException
 * and passed to notifyProblem; interruption and authentication failures end quietly, and
 * session.done runs whatever happens.
 */
package app.sync;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

class UrlImportThread extends Thread
{
    final ImportManager owner;
    
    private final TaskMonitor session;
    private final URL[] urls;
    private final ItemKind target;
    private final FolderNode source;
    

    UrlImportThread(ImportManager owner, TaskMonitor session, 
        URL[] urls, ItemKind target, FolderNode source)
    {
        super();
        this.owner = owner;
        this.session = session;
        this.urls = urls;
        this.target = target;
        this.source = source;
    }

    
    public void run()
    {
        try
        {
            try
            {
                for (int i = 0; i < urls.length; i++)
                {
                    URL url = urls[i];
                    // check that the URL is properly encoded
                    try
                    {
                        // The result is discarded; only the exception matters. The first bad URL
                        // stops the loop, so the URLs after it are not imported.
                        url.toURI();
                    }
                    catch (URISyntaxException e)
                    {
                        throw new ApplicationException(Messages.getString("EditPasteAction.10", url), false);
                    }
                    
                    // The flag passed to the mapper is true only when more than one URL is being
                    // imported.
                    NameMapper namer = new UniqueNameMapper(session, urls.length > 1);
                    String name;
                    if (ImportManager.isLink(url))
                    {
                        name = url.getHost() + ".url";
                    }
                    else
                    {
                        // The last segment of the path becomes the name; for example, a path
                        // ending in /docs/a.pdf gives a.pdf.
                        name = new File(url.getPath()).getName();
                    }
                    FileName fileName = namer.toFileName(name);
                    new UrlImportTask(this, session, namer, url).importTo(target, fileName);
                }
            }
            catch (final TransferException ex)
            {
                throw new ApplicationException(ex);
            }
            catch (final DeviceAccessException ex)
            {
                throw new ApplicationException(ex);
            }
            catch (RetryException retry)
            {
                // On a retry, imports again from the source folder. If the source is ready, its
                // item is added as a SharedFolder, or otherwise cast to GroupAccount; if it is not
                // ready, everything is imported into the owner's target.
                try
                {
                    if (source.isReady())
                    {
                        if (source.getItem() instanceof SharedFolder)
                        {
                            owner.addItems(owner.getTarget(), (SharedFolder) source.getItem());
                        }
                        else
                        {
                            owner.addItems(owner.getTarget(), (GroupAccount) source.getItem());
                        }
                    }
                    else
                    {
                        owner.importAll(owner.getTarget());
                    }
                }
                catch (final DeviceAccessException ex)
                {
                    // give up and report the first exception
                    throw new ApplicationException(retry);
                }
            }
            catch (InterruptedException e)
            {
                // stop silently
            }
            catch (final StorageException ex)
            {
                throw new ApplicationException(ex);
            }
            catch (final ServerException ex)
            {
                // Wrapped with false as the second argument, the same form used for the URI syntax
                // error above.
                throw new ApplicationException(ex, false);
            }
            catch (final IOException e)
            {
                throw new ApplicationException(e);
            }
        }
        catch (final AuthenticationException ex)
        {
            // no error message
        }
        catch (ApplicationException ex)
        {
            // This also catches the ApplicationExceptions thrown by the inner handlers, so each
            // failure is reported once through the monitor.
            session.notifyProblem(ex);
        }
        finally
        {
            // Runs after success, a quiet stop or a reported failure alike.
            session.done();
        }
    }
}
