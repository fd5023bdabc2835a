package app.sync;

/** The root of an items tree, refreshed through its workbench's viewer (TreeRefreshTask). */
interface TreeParent {
}
