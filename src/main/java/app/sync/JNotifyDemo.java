/*
 * Registers a recursive file-system watch on one fixed folder for creation, deletion, modification
 * and rename events, which are delivered to a FolderChangeListener. JNotifyException failures are
 * reported on standard output and swallowed.
 */
package app.sync;

import net.contentobjects.jnotify.JNotify;
import net.contentobjects.jnotify.JNotifyException;

public class JNotifyDemo {

	public static void watchTestFolder() throws JNotifyException {
		// Path to watch
		String path = "/home/tester/poligon/Test/moo";

		// --- Calculate bit mask
		System.out.println(System.getProperty("os.arch").indexOf("64")); 
		int mask = JNotify.FILE_CREATED |

		JNotify.FILE_DELETED |

		JNotify.FILE_MODIFIED |

		JNotify.FILE_RENAMED;

		// --- Watch
		boolean watchSubtree = true;
		try {
			JNotify.addWatch(path, mask, watchSubtree, new FolderChangeListener()  );
		} catch (Exception e) {
			// Any other exception is printed and then rethrown to the caller.
			if (!(e instanceof JNotifyException )) {
				System.out.println("oh go to hell");
				throw e;
			} else {
				System.out.println("gotcha");
			}

		}

	}

}
