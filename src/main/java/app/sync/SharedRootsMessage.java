/*
 * Carries the owner of an admin session and the node specs of its root's children. create builds
 * it only for admin sessions, listing the unlocked root's children with Integer.MAX_VALUE as the
 * limit, and returns null otherwise. On the wire, write emits roots then owner, each only when
 * set. read dispatches on field ids, so the order does not matter.
 */
package app.sync;

import java.nio.ByteBuffer;
import java.util.Collection;

public class SharedRootsMessage
  extends Message
{
  private NodeSpec owner;
  private NodeSpec[] roots;
  
  public SharedRootsMessage(NodeSpec owner, Collection roots)
  {
    this.owner = owner;
    // Copies the collection into an array; e.g. two specs give roots of length 2, later written as
    // a count of 2 followed by both specs.
    this.roots = ((NodeSpec[])roots.toArray(new NodeSpec[roots.size()]));
  }
  
  @Override
  public short getType()
  {
    return 1418;
  }
  
  public static SharedRootsMessage create(AdminSession session, Keys keys, Tree tree)
    throws TreeException
  {
    if (session.isAdmin())
    {
      Root root = session.getRoot();
      // These asserts require the session's root to be its own base tree and the tree passed in,
      // and are checked only with assertions on.
      assert (root.getTreeId().equals(root.getBaseTreeId()));
      assert (root.getTreeId().equals(tree.getRootId()));
      return new SharedRootsMessage(session.spec(), tree.listChildren(root.unlock(keys), Integer.MAX_VALUE));
    }
    return null;
  }
  
  public SharedRootsMessage() {}
  
  @Override
  public int read(ByteBuffer buffer)
  {
    int version = super.read(buffer);
    
    // This is the number of fields; the number of roots comes from readCount inside the roots
    // field.
    int nrRoots = buffer.get();
    for (int i = 0; i < nrRoots; i++)
    {
      int length = Wire.readSize(buffer);
      int id = buffer.getInt();
      int cur = buffer.position();
      switch (id)
      {
      case 98629247: 
        this.owner = NodeSpec.read(buffer);
        break;
      case -1422235900: 
        int roots = Wire.readCount(buffer);
        this.roots = new NodeSpec[roots];
        for (int j = 0; j < roots; j++)
        {
          NodeSpec shareSpec = NodeSpec.read(buffer);
          this.roots[j] = shareSpec;
        }
        break;
      default: 
        readUnknownField(buffer, length, id, version);
      }
      afterField(buffer, cur, length, id);
    }
    return version + 1;
  }
  
  @Override
  public int write(ByteBuffer buffer)
  {
    int version = super.write(buffer);
    
    byte fields = 0;
    int folderPos = beginWrite(buffer);
    if (this.roots != null)
    {
      fields = (byte)(fields + 1);
      int start = beginField(buffer, -1422235900);
      Wire.writeCount(this.roots.length, buffer);
      for (NodeSpec root : this.roots) {
        root.toBytes(buffer);
      }
      endField(buffer, start);
    }
    if (this.owner != null)
    {
      fields = (byte)(fields + 1);
      int start = beginField(buffer, 98629247);
      this.owner.toBytes(buffer);
      endField(buffer, start);
    }
    endWrite(buffer, fields, folderPos, version);
    return version + 1;
  }
}
