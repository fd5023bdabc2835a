package com.lanladex.loader2.service;

/**
 * Stand-in for the loader's API (the loader program is missing): an application the loader
 * starts and later hands typed commands to.
 */
public interface IApplication {
  void launch(IApplicationInfo info, String[] args);

  /** Runs one typed command; the loader prints what it returns. */
  String execute(String[] args);
}
