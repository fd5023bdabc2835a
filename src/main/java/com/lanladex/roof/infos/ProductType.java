package com.lanladex.roof.infos;

/**
 * The kind of product a device reports in its general infos.
 */
public enum ProductType {
    NAS
}
