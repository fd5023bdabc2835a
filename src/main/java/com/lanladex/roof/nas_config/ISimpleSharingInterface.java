/*
 * Declares user and public-share management on top of the share listing inherited from IMyShares.
 * Each operation comes in two forms. One is a blocking method that throws RoofException. The other
 * is an _async twin that takes the same arguments and returns an AddressFuture. The List results
 * are raw types, so this contract does not fix their element type; the implementation does.
 */
package com.lanladex.roof.nas_config;

import com.lanladex.roof.exception.RoofException;

import java.util.List;

import app.sync.AddressFuture;

public interface ISimpleSharingInterface extends IMyShares {

    final String CAPABILITY = "com.lacie.nas_config.SimpleSharing.v1";

    /**
     * Takes the new password as a plain String, while set_lanladex_account takes its password as a
     * BWLanladexID object.
     */
    public SimpleUser set_user_password(int user_id, String new_password)
            throws RoofException;

    public AddressFuture set_user_password_async(final int user_id, final String new_password);
    
    public SimpleUser set_lanladex_account(int user_id, String lanladex_username,
                                        BWLanladexID lanladex_encrypted_password)
            throws RoofException;

    public AddressFuture set_lanladex_account_async(final int user_id, final String lanladex_username,
                                                 final BWLanladexID lanladex_encrypted_password);
    
    public List get_public_shares()
            throws RoofException;

    public AddressFuture get_public_shares_async();

    public Share create_public_share(final String share_name)
            throws RoofException;

    public AddressFuture create_public_share_async(final String share_name);

    public void delete_public_share(int share_id)
            throws RoofException;

    public AddressFuture delete_public_share_async(final int share_id);

    public List list_users()
            throws RoofException;

    public AddressFuture list_users_async();

    public SimpleUser modify(int user_id, SimpleUser user)
            throws RoofException;

    public AddressFuture modify_async(final int user_id, final SimpleUser user);

    /**
     * The also_remove_share flag belongs to this call alone; delete_public_share takes only an id.
     */
    public void remove_user(int user_id, boolean also_remove_share)
            throws RoofException;

    public AddressFuture remove_user_async(final int user_id, final boolean also_remove_share);

    public SimpleUser add_user(SimpleUser user)
            throws RoofException;

    public AddressFuture add_user_async(final SimpleUser user);

    /**
     * The share id and the Share value are separate parameters, as in modify for users.
     */
    public Share modify_public_share(int id, Share share)
            throws RoofException;

    public AddressFuture modify_public_share_async(final int id, final Share share);
}
