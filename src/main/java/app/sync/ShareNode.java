package app.sync;

import com.lanladex.roof.nas_config.ShareAccessThrough;

/**
 * The top node of a share, which knows how the user reaches the share.
 */
public interface ShareNode {

    ShareAccessThrough getAccessThrough();
}
