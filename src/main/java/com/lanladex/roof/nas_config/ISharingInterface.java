/*
 * Declares blocking and AddressFuture-returning calls that add and remove shares. Shares are
 * removed by id. The share listing is inherited from IMyShares, and CAPABILITY names the feature
 * string.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;

import app.sync.AddressFuture;

public interface ISharingInterface extends IMyShares {

    final String CAPABILITY = "com.lacie.nas_config.Sharing.v2";

    public void remove_share(int share_id)
            throws RoofException;

    public AddressFuture remove_share_async(final int share_id);

    public Share add_share(Share share)
            throws RoofException;

    public AddressFuture add_share_async(final Share share);
}
