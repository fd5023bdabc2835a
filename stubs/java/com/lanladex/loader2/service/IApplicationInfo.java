package com.lanladex.loader2.service;

/**
 * Stand-in for the loader's API (the loader program is missing): what the loader tells the
 * application about its installation.
 */
public interface IApplicationInfo {
  /** The folder the application is installed and keeps its data in. */
  String getBasePath();

  /** A start property, or null when it is not set. */
  String getProperty(String name);
}
