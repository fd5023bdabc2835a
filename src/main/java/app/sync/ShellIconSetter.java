/*
 * Sets a shell's window icons in several sizes, picking one icon set by edition. The loaded
 * holders are tied to the shell's lifetime through a dispose listener. Each holder is then
 * resolved to an SWT Image and the whole array is passed to setImages. Failures are only logged,
 * so the shell still opens with default icons.
 */
package app.sync;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShellIconSetter {
	private static Logger log = LoggerFactory.getLogger (ShellIconSetter.class);
	
	public static void setShellIcons (final Shell shell) {
		final List icons = new ArrayList();
		
		if (Product.alternateEdition) {
			icons.add(new ImageLoader("cloudbox/CloudboxIcon_16.png").load());
			icons.add(new ImageLoader("cloudbox/CloudboxIcon_24.png").load());
			icons.add(new ImageLoader("cloudbox/CloudboxIcon_32.png").load());
			icons.add(new ImageLoader("cloudbox/CloudboxIcon_48.png").load());
			icons.add(new ImageLoader("cloudbox/CloudboxIcon_128.png").load());
		} else {
			icons.add(new ImageLoader("logo/lanladex_16_red.png").load()); //$NON-NLS-1$
			icons.add(new ImageLoader("logo/lanladex_24.png").load()); //$NON-NLS-1$
			icons.add(new ImageLoader("logo/lanladex_32.png").load()); //$NON-NLS-1$
			icons.add(new ImageLoader("logo/lanladex_48.png").load()); //$NON-NLS-1$
			icons.add(new ImageLoader("logo/lanladex_48_rp.png").load());
			icons.add(new ImageLoader("logo/lanladex_128.png").load());
		}
		// The listener is registered before any image is resolved, so the holders are disposed
		// with the shell even if resolving throws partway.
		shell.addDisposeListener(new IconDisposeListener(icons));
		
		final Image[] shellIcons = new Image[icons.size()];
		try {
			for (int i = 0; i < icons.size(); i++) {
				shellIcons[i] = ((ImageHolder) icons.get(i)).getImage();
			}
			shell.setImages(shellIcons);
		} catch (final Exception e) {
			log.error ("error setting shell icons", e); //$NON-NLS-1$
		} catch (final SWTError e) {
			log.error ("error setting shell icons", e); //$NON-NLS-1$
		}
	}
}
