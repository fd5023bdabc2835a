package com.lanladex.roof.nas_config;

import com.lanladex.roof.capabilities.IRoofInterface;
import com.lanladex.roof.exception.RoofException;

import java.util.List;

import app.sync.AddressFuture;

/**
 * The shares the authenticated user can reach, as ShareAccessThrough entries.
 */
public interface IMyShares extends IRoofInterface {

    public List myShares(ListInfo list_info) throws RoofException;

    public AddressFuture myShares_async(ListInfo list_info);
}
