package com.lanladex.roof.nas_authentication;

import com.lanladex.roof.capabilities.IRoofInterface;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.SimpleUser;

import app.sync.AddressFuture;

/**
 * Interface for nas_authentication capability
 *
 */
public interface INasAuthInterface extends IRoofInterface {

    /**
     * the capability name
     */
    public static final String CAPABILITY = "com.lacie.nas_config.nas_authentication.v1";

    /**
     * @param name       human readable name for this association
     * @param lanladexId  the LanladexID
     * saves a nas_auth_assoc with a given name and LanladexID
     */
    public void associate_lanladex_account(String name, BWLanladexID lanladexId);
    /**
     * @param name       human readable name for this association
     * @param lanladexId  the LanladexID
     * saves a nas_auth_assoc with a given name and LanladexID
     */
    public AddressFuture associate_lanladex_account_async( String name, BWLanladexID lanladexId);

    /**
     * @return a nas_auth_ticket as a string
     */
    public String get_authentication_token();
    /**
     * @return a nas_auth_ticket as a string
     */
    public AddressFuture get_authentication_token_async();

    /** 
     * @return the current user
     */
    public SimpleUser mySelf();
   
    /** 
     * @return the current user
     */
    public AddressFuture mySelf_async();

    
    /** 
     * invalidates the given authentication token
     */
     public void invalidate_token(String authToken);
    
     /** 
     * invalidates the given authentication token
     */
     public AddressFuture invalidate_token_async(String authToken);
     
     /** 
      * changes the password of the NasUser
      */
      public void change_password(String newPassword);
     
      /** 
      * changes the password of the NasUser
      */
      public AddressFuture change_password_async(String newPassword);
     

}
