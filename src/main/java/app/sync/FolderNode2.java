/*
 * Plain folder tree node with a name, an empty HashSet of entries, a parent reference and an
 * owner. children is left null.
 */
package app.sync;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class FolderNode2 {
    
    String name;
    
    Set entries;
    
    ParentNode parentRef;
    
    List children;
    
    Owner owner;

    FolderNode2(String name, Owner owner) {
        this.name = name;
        this.entries = new HashSet();
        this.owner = owner;
    }

}
