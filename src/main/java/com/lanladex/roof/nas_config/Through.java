package com.lanladex.roof.nas_config;

/**
 * How a user reaches a share: as its own (DIRECT) or as a public share.
 */
public enum Through {
    DIRECT, PUBLIC
}
