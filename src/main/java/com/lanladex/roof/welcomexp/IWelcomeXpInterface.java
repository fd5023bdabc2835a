package com.lanladex.roof.welcomexp;

import com.lanladex.roof.capabilities.IRoofInterface;

import app.sync.AddressFuture;

/**
 * Capability interface for the welcome setup. Every operation has a blocking form and an _async
 * form. The future completes with the value the blocking form returns, or null for void
 * operations, or with the exception it throws. Getters and setters come in matching pairs for
 * product name, share name and admin.
 */
public interface IWelcomeXpInterface extends IRoofInterface
{
    /**
     * Identifier string naming this capability. It is kept as a constant so implementations and
     * callers use the same value when the interface is requested.
     */
    public static final String CAPABILITY = "com.lacie.nas_config.WelcomeXp.v2";

    /**
     * Gets product name
     * @return product name
     */
    public abstract String get_product_name();

    /**
     * Gets product name asynchronously.
     * @return a future to string.
     */
    public abstract AddressFuture get_product_name_async();

    /**
     * Marks the welcome as done
     */
    public abstract void set_welcome_done();

    /**
     * Marks the welcome as done asynchronously.
     * @return a future to void.
     */
    public abstract AddressFuture set_welcome_done_async();

    /**
     * Gets administrator name
     * @return administrator name
     */
    public abstract String get_admin_name();

    /**
     * Gets administrator name asynchronously.
     * @return a future to string.
     */
    public abstract AddressFuture get_admin_name_async();

    /**
     * Sets the product name
     * @param name device name to set
     * @return the result of the call
     */
    public abstract boolean set_product_name(String name);

    /**
     * Sets the product name asynchronously.
     * @param name device name to set
     * @return a future to boolean.
     */
    public abstract AddressFuture set_product_name_async(String name);

    /** 
     * Returns the current welcome status
     * @return the current welcome status
     */
    public abstract int welcome_status();

    /** 
     * Returns the current welcome status asynchronously.
     * @return a future to integer.
     */
    public abstract AddressFuture welcome_status_async();

    /** 
     * Returns whether the welcome is done
     * @return true if the welcome is done
     */
    public abstract boolean get_welcome_done();

    /** 
     * Returns whether the welcome is done asynchronously
     * @return a future to boolean.
     */
    public abstract AddressFuture get_welcome_done_async();

    /**
     * Sets the public share name
     * @param shareName public share name to set
     */
    public abstract void set_public_share_name(String shareName);

    /**
     * Sets the public share name asynchronously
     * @param shareName public share name to set
     * @return a future to void.
     */
    public abstract AddressFuture set_public_share_name_async(String shareName);

    /**
    * Returns the public share name
    * @return the public share name
    */
    public abstract String get_public_share_name();

    /**
     * Returns the public share name asynchronously
     * @return a future to string.
     */
    public abstract AddressFuture get_public_share_name_async();

    /**
     * Sets the admin informations
     * @param admin_name The admin name to set
     * @param admin_password The admin password to set
     */
    public abstract void set_admin(String admin_name, String admin_password);

    /**
     * Sets the admin informations asynchronously
     * @param admin_name The admin name to set
     * @param admin_password The admin password to set
     * @return a future to void.
     */
    public abstract AddressFuture set_admin_async(String admin_name, String admin_password);

}
