/*
 * Starts a backup of a folder towards a target name list. When run, it wraps the folder and target
 * in a FolderBackupTask, adds the task to the command context and stores the task's handle on the
 * folder as its backup. The target is the only serialized field: it is written as a nested message
 * when present and restored through Message.readNested.
 */
package app.sync;

import java.nio.ByteBuffer;

public class FolderBackupCommand
  extends Command
{
  private NameListsRecord target;
  
  public FolderBackupCommand(FolderContext folder, NameListsRecord target)
  {
    super(folder.getSession(), folder.getRootId());
    this.target = target;
  }
  
  @Override
  protected void execute(CommandContext ctx)
  {
    FolderContext folder = (FolderContext)ctx.getArgs()[0];
    FolderBackupTask task = new FolderBackupTask(folder, this.target);
    
    ctx.add(task);
    
    folder.setBackup(task.getHandle());
  }
  
  @Override
  public short getType()
  {
    return 246;
  }
  
  public FolderBackupCommand() {}
  
  @Override
  public int read(ByteBuffer buffer)
  {
    int version = super.read(buffer);
    
    int fieldCount = buffer.get();
    for (int i = 0; i < fieldCount; i++)
    {
      int length = Wire.readSize(buffer);
      int id = buffer.getInt();
      int cur = buffer.position();
      switch (id)
      {
      case -1553550526: 
        this.target = ((NameListsRecord)Message.readNested(buffer));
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
    int countPos = beginWrite(buffer);
    if (this.target != null)
    {
      fields = (byte)(fields + 1);
      int start = beginField(buffer, -1553550526);
      // Skipping a null target leaves the field count passed to endWrite at zero.
      this.target.toBytes(buffer);
      endField(buffer, start);
    }
    endWrite(buffer, fields, countPos, version);
    return version + 1;
  }

  /** The command on the folder of a matcher's session (SyncRegistry). */
  public FolderBackupCommand(ItemSession session, NameListsRecord target)
  {
    // Delegates to the folder constructor, so the command binds to that folder's session and root
    // id.
    this(session.getFolder(), target);
  }
}
